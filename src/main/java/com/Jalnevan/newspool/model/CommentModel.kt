/*
 * Holds one comment tied to a news item through newsId; the no-argument constructor sets every
 * field to an empty string.
 */
package com.Jalnevan.newspool.model

class CommentModel(val id: String, val newsId: String, val comment: String, val date: String) {
    constructor() : this("", "", "", "")
}
