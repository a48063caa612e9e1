/*
 * Drives the details screen's comment box end to end. A blank comment is refused. Sent comments
 * open a Comments screen that lists them with their dates, and only under their own article. New
 * database records appear while that screen is open, search there filters ignoring case, and home
 * leaves it.
 */
package com.Jalnevan.newspool

import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.EditText

import com.Jalnevan.newspool.adapter.CommentAdapter
import com.Jalnevan.newspool.fragment.CommentFragment
import com.Jalnevan.newspool.model.CommentModel
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CommentsTest : AppTest() {

    /**
     * Sending starts a new screen, which next launches and returns as a MainActivity.
     */
    private fun send(details: DetailsActivity, comment: String): MainActivity {
        details.findViewById<EditText>(R.id.editText).setText(comment)
        details.findViewById<Button>(R.id.sendCommentBtn).performClick()
        return next(details)
    }

    private fun shown(comments: MainActivity): List<String> {
        // The list gets its adapter only once the comments have loaded, so this waits for that
        // first.
        waitFor { list(comments).adapter != null }
        return (list(comments).adapter as CommentAdapter).list.map { it.comment }
    }

    @Test
    fun anEmptyCommentIsRefused() {
        val details = openArticle(chooseCountry("us"), "Study Links Daily Walks To Better Sleep")
        // Three spaces count as empty: an error is set on the field and no screen starts.
        details.findViewById<EditText>(R.id.editText).setText("   ")
        details.findViewById<Button>(R.id.sendCommentBtn).performClick()
        assertEquals("Please Enter a Comment", details.findViewById<EditText>(R.id.editText).error)
        assertNull(shadowOf(details).nextStartedActivity)
    }

    @Test
    fun commentsAreListedWithTheirDatesUnderTheirArticleOnly() {
        val main = chooseCountry("us")
        val details = openArticle(main, "Underdogs Win The Championship In Overtime")
        val first = send(details, "What a final!")
        assertEquals("Commented Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals("Comments", first.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.text)
        assertEquals(listOf("What a final!"), shown(first))
        // Kept before closing, so that later its list can be checked to have stopped growing at
        // one comment.
        val closed = (first.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter).getItem(0) as CommentFragment
        shadowOf(first).clickMenuItem(android.R.id.home)
        close(first)

        val comments = send(details, "Overtime was tense")
        assertEquals("Commented Successfully!", ShadowToast.getTextOfLatestToast())
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(listOf("What a final!", "Overtime was tense"), shown(comments))
        assertTrue((list(comments).adapter as CommentAdapter).list.all { it.date.matches(Regex("""\d\d/\d\d?/\d{4} \d\d:\d\d""")) })
        // The closed screen has stopped listening.
        assertEquals(1, closed.commentlist.size)
        // Another reader comments on the article while its comments are open: each is listed once.
        val another = FirebaseDatabase.getInstance().getReference("comments").push()
        // Written straight to the database under the details screen's url, as another reader's
        // comment would be.
        another.setValue(CommentModel(another.key!!, details.url, "Agreed", "16/12/2026 18:00"))
        idle()
        assertEquals(listOf("What a final!", "Overtime was tense", "Agreed"), shown(comments))
        details.findViewById<Button>(R.id.seeCommentsBtn).performClick()
        assertEquals(listOf("What a final!", "Overtime was tense", "Agreed"), shown(next(details)))
        // Upper-case TENSE still matches the second comment.
        search(comments, "TENSE")
        assertEquals(listOf("Overtime was tense"), shown(comments))

        val other = send(openArticle(main, "Telescope Spots Water Vapour On A Distant Planet"), "Clear skies")
        assertEquals(listOf("Clear skies"), shown(other))
        // The letter s also appears in the first article's comments, which stay out of this list.
        search(other, "s")
        assertEquals(listOf("Clear skies"), shown(other))

        shadowOf(other).clickMenuItem(android.R.id.home)
        assertTrue(other.isFinishing)
        // After home, relaunching the same intent shows the seven news tabs.
        assertEquals(7, launch(other.intent).findViewById<TabLayout>(R.id.tabs).tabCount)
    }
}
