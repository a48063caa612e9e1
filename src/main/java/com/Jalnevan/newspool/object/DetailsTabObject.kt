/*
 * Process-wide holder for the details screen's comments flag, tab index and news URL.
 */
package com.Jalnevan.newspool.`object`

object DetailsTabObject {
    var isCommentsOpen = false
    var tabIndex = 0
    var newsUrl = ""
}
