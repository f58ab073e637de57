/*
 * Holds the feed that Gson parses in FragmentNewsList; post_data may still be null.
 */
package com.nortarel.nwgfantasyprediction1

class NewsList(
        val post_data : List<PostData>
) {
}
