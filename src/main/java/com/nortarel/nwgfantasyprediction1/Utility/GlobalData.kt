/*
 * Builds endpoint addresses by appending fixed paths to a base URL that the BASE_URL system
 * property can override.
 */
package com.nortarel.nwgfantasyprediction1.Utility

class GlobalData {
    val BASE_URL = System.getProperty("BASE_URL", "https://apps.example/our-apps/AppHUB/my-perfect-11/")
    val URL_API = BASE_URL + "api/"
    val URL_FIREBASE = BASE_URL + "firebase/"
    val URL_INSERT_TOKEN = URL_FIREBASE + "insert-token.php"
    val URL_UPCOMING_MATCH = URL_API + "up_matches.php"
    val URL_COMPLETED_MATCH = URL_API + "exp_matches.php"
    val APP_LINK = "https://play.google.com/store/apps/details?id=com.nortarel.nwgfantasyprediction1"
    val URL_CONTENT = BASE_URL + "detail/webview-content.php"
    val URL_TELEGRAM = "https://telegram.me/example_channel"
/**
 * Mutable array of the two category labels, unlike the fixed URL values above.
 */
var arrayCategoryList = arrayOf("Upcoming","Completed")

}
