/*
 * Holds one entry of the match feed, which Gson fills from JSON keys matching these property
 * names, with the author nested inside.
 */
package com.nortarel.nwgfantasyprediction1

class PostData(
        val post_id: Int,
        val series_name: String,
        val start_time: String,
        val match_status: String,
        val team_1_name: String,
        val team_2_name: String,
        val team_1_image: String,
        val team_2_image: String,
        val author: Author
) {
}
