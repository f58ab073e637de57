/*
 * Author of a feed entry, nested in PostData when Gson parses the feed.
 */
package com.nortarel.nwgfantasyprediction1

class Author(
        val name : String,
        val avatar : String
) {
}
