/*
 * Shows one news item passed in through intent extras and lets the user open it in a web view, add
 * it to or remove it from a Room-backed watch list, and post or browse comments stored in
 * Firebase. onCreate copies the extras into fields, rebuilds the shared database handle on
 * NewslistObject, and then wires each button; the click handlers read those fields later, so the
 * fields must be filled before any button is clicked. Every other screen is reached by setting
 * flags on NewslistObject or DetailsTabObject and then starting MainActivity. Toolbar and button
 * colors follow the watch-list flag first and the tab index second.
 */
package com.Jalnevan.newspool

import android.arch.persistence.room.Room
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.Jalnevan.newspool.database.NewsDatabase
import com.Jalnevan.newspool.entity.NewsTable
import com.Jalnevan.newspool.model.CommentModel
import com.Jalnevan.newspool.`object`.DetailsTabObject
import com.Jalnevan.newspool.`object`.FirebaseDbObject
import com.Jalnevan.newspool.`object`.NewslistObject
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_details.*

import java.text.SimpleDateFormat
import java.util.Date

@Suppress("PLUGIN_WARNING")
class DetailsActivity : AppCompatActivity() {
    /**
     * Serves as the watch-list row id and as the news key attached to each comment.
     */
    var url: String =""
    var imageUrl: String =""
    // Activity already declares getTitle(): CharSequence, so the getter gets its own JVM name
    @get:JvmName("getTitle_2")
    var title: String =""
    /**
     * Set only inside the watch-list click handler, which resets it before each scan.
     */
    private var isExist = false
    /**
     * Forwarded to the web view screen; setTabColors reads the extra directly.
     */
    var tabIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        toolbar.title = resources.getString(R.string.app_name)
        setSupportActionBar(toolbar)

        // Shared reference to the "comments" node, which saveComment uses for both key generation
        // and writes.
        FirebaseDbObject.ref = FirebaseDatabase.getInstance().getReference("comments")

        // Room throws if queried on the main thread unless this is set; the DAO calls in the click
        // handlers and in decideNewslistBtnText run synchronously on the UI thread. The instance
        // that an earlier details screen built is closed first, as it is replaced.
        NewslistObject.newsDB?.close()
        NewslistObject.newsDB = Room.databaseBuilder(
            applicationContext,
            NewsDatabase::class.java,"NewsDatabase"
        )
            .allowMainThreadQueries()
            .build()

        // These fields are non-null, so an absent string extra makes the assignment throw here.
        url = intent.getStringExtra("NewsUrl")
        imageUrl = intent.getStringExtra("NewsPoster")
        title = intent.getStringExtra("NewsTitle")
        tabIndex = intent.getIntExtra("TabIndex",0)


        // The calls below run after the fields and the database are set, which
        // decideNewslistBtnText and the click handlers depend on.
        createBackbutton()
        setNewsStuffs()
        OpenWebview()
        addToNewsList()
        decideNewslistBtnText()
        seeComments()
        saveComment()
        setTabColors()
    }

    fun createBackbutton(){
        var supportActionBar = getSupportActionBar()
        // The !! relies on setSupportActionBar(toolbar) in onCreate having installed an action
        // bar.
        supportActionBar!!.setTitle("NewsPool")
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun OpenWebview(){
        goButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The category passed is always "Headline", whichever tab the item came from.
                val intent = Intent(goButton.getContext(), WebviewActivity::class.java)
                intent.putExtra("Category","Headline")
                intent.putExtra("news_url_key", url)
                intent.putExtra("tab_index", tabIndex )

                goButton.getContext().startActivity(intent)
            }

        })
    }

    fun setNewsStuffs(){
        // Reads the extras again rather than the fields; the values are the same ones onCreate
        // stored.
        val newsPoster = intent.getStringExtra("NewsPoster")
        Picasso.get()
            .load(newsPoster)
            .into(newsImage)
        newsTitle.text = intent.getStringExtra("NewsTitle")
    }

    /**
     * Scans every saved row and switches the button text to the remove label when any id equals
     * url; otherwise the layout's own text stays. The size check skips an empty list, and the loop
     * breaks on the last index, so with three rows i takes the values 0, 1 and 2.
     */
    fun decideNewslistBtnText(){
        // A null result, for example when newsDB is unset, fails this cast and throws instead of
        // yielding an empty list.
        val newsList = NewslistObject.newsDB?.newsDao()?.getNews() as List<NewsTable>
        var i=0
        if(newsList.size-1>=0) {
            while (true) {

                if (newsList[i].getId() == url) {
                    newsListBtn.setText("Remove from Watch List")
                }

                if (i == newsList.size - 1){
                    break
                }
                i++
            }
        }
    }

    fun addToNewsList(){
        newsListBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(newsListBtn.getContext(), MainActivity::class.java)

                // deleteNews receives this newly built object carrying the same id, url and title,
                // not the row read back from the database.
                var news = NewsTable()
                news.setId(url)
                news.setPath(imageUrl)
                news.setTitle(title)

                val newsList = NewslistObject.newsDB?.newsDao()?.getNews() as List<NewsTable>
                // Reset on each click so that a match found on an earlier click does not turn the
                // next click into a removal.
                isExist = false
                var i=0
                if(newsList.size-1>=0) {
                    while (true) {
                        if (newsList[i].getId() == url) {
                            isExist=true
                        }

                        if (i == newsList.size - 1){
                            break
                        }
                        i++
                    }
                }
                // One click toggles membership: a matching id removes the item, and no match adds
                // it.
                if(isExist){
                    NewslistObject.newsDB?.newsDao()?.deleteNews(news)
                    Toast.makeText(getApplicationContext(), "Removed From News List", Toast.LENGTH_LONG).show()
                }
                else{
                    NewslistObject.newsDB?.newsDao()?.addNews(news)
                    Toast.makeText(getApplicationContext(), "Added To News List", Toast.LENGTH_LONG).show()
                }
                // Stored on the shared object before MainActivity starts; setTabColors on a later
                // details screen also reads isNewslistOpen.
                NewslistObject.isNewslistOpen = true
                NewslistObject.newslistUrl = url
                NewslistObject.newslistImageUrl = imageUrl
                NewslistObject.newsListTitle = title
                // Uses goButton's context, which is this same activity.
                goButton.getContext().startActivity(intent)
            }

        })
    }

    fun seeComments(){
        seeCommentsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(seeCommentsBtn.getContext(), MainActivity::class.java)
                // The flag and url are set before the start call so that they are already in place
                // when MainActivity launches.
                DetailsTabObject.isCommentsOpen = true
                DetailsTabObject.newsUrl = url
                seeCommentsBtn.getContext().startActivity(intent)
            }

        })
    }

    fun saveComment(){
        sendCommentBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // isCommentsOpen is set even when the empty-comment check below returns early
                // without navigating.
                val intent = Intent(newsListBtn.getContext(), MainActivity::class.java)
                DetailsTabObject.isCommentsOpen = true
                val comment = editText.text.toString().trim()
                // Because of the trim above, input made only of spaces is rejected as empty.
                if (comment.isEmpty()) {
                    editText.setError("Please Enter a Comment")
                    return
                }

                // push().key builds a new child key on the client and can be null, which the
                // branch below handles.
                val id = FirebaseDbObject.ref.push().key
                // The month is not zero-padded and the hour uses a 24-hour clock, so March at
                // 14:05 formats as "…/3/… 14:05" in the device's default time zone.
                val sdf = SimpleDateFormat("dd/M/yyyy HH:mm")
                val dateCommented = sdf.format(Date())

                if (id != null) {
                    val newComment = CommentModel(id, url, comment, dateCommented )

                    // setValue is asynchronous: the toast shows once the write completes, but
                    // MainActivity is started below without waiting for it.
                    FirebaseDbObject.ref.child(id).setValue(newComment).addOnCompleteListener {
                        Toast.makeText(getApplicationContext(), "Commented Successfully!", Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Unexpected Error!", Toast.LENGTH_LONG).show()
                }
                // Runs on both the key and the no-key branch, so the comments screen opens either
                // way.
                DetailsTabObject.newsUrl = url
                sendCommentBtn.getContext().startActivity(intent)
            }

        })
    }

    /**
     * The watch-list flag takes priority over the tab index. Indices 0 to 6 each select one color,
     * and any other index leaves the layout's default colors. sendCommentBtn is not recolored.
     */
    fun setTabColors(){
        if(NewslistObject.isNewslistOpen){
            toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorNewslist))
            goButton.setTextColor(resources.getColor(R.color.colorNewslist))
            newsListBtn.setTextColor(resources.getColor(R.color.colorNewslist))
            seeCommentsBtn.setTextColor(resources.getColor(R.color.colorNewslist))
        }
        else{
            // Reads the extra again with the same default of 0 instead of using tabIndex, so a
            // missing extra picks blue.
            if (intent.getIntExtra("TabIndex", 0)==0){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorBlue))
                goButton.setTextColor(resources.getColor(R.color.colorBlue))
                newsListBtn.setTextColor(resources.getColor(R.color.colorBlue))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorBlue))
            }
            else if (intent.getIntExtra("TabIndex", 0)==1){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorGreen))
                goButton.setTextColor(resources.getColor(R.color.colorGreen))
                newsListBtn.setTextColor(resources.getColor(R.color.colorGreen))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorGreen))
            }
            else if (intent.getIntExtra("TabIndex", 0)==2){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorYellow))
                goButton.setTextColor(resources.getColor(R.color.colorYellow))
                newsListBtn.setTextColor(resources.getColor(R.color.colorYellow))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorYellow))
            }
            else if (intent.getIntExtra("TabIndex", 0)==3){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorOrange))
                goButton.setTextColor(resources.getColor(R.color.colorOrange))
                newsListBtn.setTextColor(resources.getColor(R.color.colorOrange))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorOrange))
            }
            else if (intent.getIntExtra("TabIndex", 0)==4){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPurple))
                goButton.setTextColor(resources.getColor(R.color.colorPurple))
                newsListBtn.setTextColor(resources.getColor(R.color.colorPurple))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorPurple))
            }
            else if (intent.getIntExtra("TabIndex", 0)==5){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorRed))
                goButton.setTextColor(resources.getColor(R.color.colorRed))
                newsListBtn.setTextColor(resources.getColor(R.color.colorRed))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorRed))
            }
            else if (intent.getIntExtra("TabIndex", 0)==6){
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPink))
                goButton.setTextColor(resources.getColor(R.color.colorPink))
                newsListBtn.setTextColor(resources.getColor(R.color.colorPink))
                seeCommentsBtn.setTextColor(resources.getColor(R.color.colorPink))
            }
        }
    }


}
