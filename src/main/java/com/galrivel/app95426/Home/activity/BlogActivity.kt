/*
 * Pages through one blog category's posts. onCreate reads the category and title from the bundle
 * and asks NetworkCall for page 1. NetworkCall builds each request through getAPIB from the
 * current categoryId and page, and SuccessCallBack parses the reply into Product items, appends
 * them and moves page on. Binding the last row asks for the next page unless one is in flight
 * (loading) or an empty page has marked the end (lastPage). Both callbacks clear loading and hide
 * the spinner; a reply item that won't parse swaps this screen for ErrorActivity.
 */
package com.galrivel.app95426.Home.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.constants.Constants
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lists the posts of one blog category (bundle "blogs": SECTION_NAME, SECTION_NAME_LABEL,
 * CATEGORIES_ID), a page at a time: the next page is asked for when the last post is shown, until
 * a page comes back empty. A post opens PostActivity.
 */
class BlogActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack {

    private lateinit var api: API
    private lateinit var nc: NetworkCall
    /**
     * Stays empty without a bundle and is null when the bundle lacks CATEGORIES_ID; getAPIB sends
     * it as the category query.
     */
    private var categoryId: String? = ""
    private val posts = ArrayList<Product>()
    /**
     * The page the next request asks for; it moves on only after a successful reply, so after a
     * failure the same page is asked for again when the last row binds next.
     */
    private var page = 1
    /**
     * Set by loadPage and cleared by both callbacks; it keeps onBindViewHolder from starting a
     * second request while one is in flight.
     */
    private var loading = false
    /**
     * Set once a page parses to no posts; from then on no page is requested.
     */
    private var lastPage = false
    private val postsAdapter = PostsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.getBundleExtra("blogs")
        if (bundle != null) {
            categoryId = bundle.getString(Constants.CATEGORIES_ID)
            supportActionBar!!.title =
                bundle.getString(Constants.SECTION_NAME_LABEL) ?: bundle.getString(Constants.SECTION_NAME)
        }

        val recycler = findViewById<RecyclerView>(R.id.blogRecycler)!!
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = postsAdapter

        api = API.getInstance()
        nc = NetworkCall(this, this)
        loadPage()
    }

    private fun loadPage() {
        loading = true
        // The body is empty: the category and page go as query parameters added in getAPIB.
        nc.NetworkAPICall(api.API_BLOG_POSTS, false, Const.GET, JsonObject())
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        if (apitype == api.API_BLOG_POSTS) {
            // page is read as the request is built, so it must not move before the reply;
            // SuccessCallBack advances it. Any other apitype gets null.
            return Ion.with(this)
                .load(Const.GET, api.API_BLOG_POSTS)
                .addQuery("category", categoryId)
                .addQuery("page", page.toString())
                .setTimeout(15000)
        }
        return null
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype != api.API_BLOG_POSTS) return
        loading = false
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        // Unless the success field equals Const.TRUE, the reply's message goes to ErrorCallBack as
        // a toast and no posts are added.
        if (jsonstring.optString(Const.SUCCESS) != Const.TRUE) {
            ErrorCallBack(jsonstring.optString(Constants.MESSAGE), apitype)
            return
        }
        val data = jsonstring.optJSONArray(Const.DATA) ?: JSONArray()
        val gson = Helper.getGson(Product::class.java)
        val received = ArrayList<Product>()
        for (i in 0 until data.length()) {
            // One item that won't parse abandons the whole page: the error goes to Crashlytics
            // with the api type, ErrorActivity opens and this screen finishes.
            try {
                received.add(gson.fromJson(data[i].toString(), Product::class.java))
            } catch (e: JsonParseException) {
                Crashlytics.setString("requestUrl", apitype)
                Crashlytics.setString("reason", e.message + "---->" + e.cause)
                Crashlytics.logException(e)
                startActivity(Intent(this, ErrorActivity::class.java))
                finish()
                return
            }
        }
        // An empty page marks the end: if pages 1 and 2 bring posts and page 3 brings none,
        // lastPage becomes true and page becomes 4, which is never asked for.
        lastPage = received.isEmpty()
        page++
        posts.addAll(received)
        postsAdapter.notifyDataSetChanged()
        // The empty-state text shows only when no page so far has brought a post.
        findViewById<TextView>(R.id.noPosts)!!.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
        loading = false
        findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        Toast.makeText(this, jsonstring, Toast.LENGTH_SHORT).show()
    }

    private fun openPost(post: Product) {
        val intent = Intent(this, PostActivity::class.java)
        val bundle = Bundle()
        // The title goes as plain text and the id as a string, inside a bundle under Const.extra.
        bundle.putString(Constants.TITLE, plain(post.title?.rendered))
        bundle.putString(Constants.POST_ID, post.id.toString())
        intent.putExtra(Const.extra, bundle)
        startActivity(intent)
    }

    /** The title's HTML as plain text: "A &amp; B" shows as "A & B". */
    private fun plain(html: String?): String = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class PostsAdapter : RecyclerView.Adapter<PostsAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.blogPostTitle)!!
            val date: TextView = view.findViewById(R.id.blogPostDate)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.blog_post_item, parent, false))

        override fun getItemCount(): Int = posts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val post = posts[position]
            holder.title.text = plain(post.title?.rendered)
            // A date with a "T" between its date and time part gets a space there before
            // Helper.ChangeDateToString formats it; a missing date passes an empty string.
            holder.date.text = Helper.ChangeDateToString((post.date ?: "").replace("T", " "))
            holder.itemView.setOnClickListener { openPost(post) }
            // Binding the last row is what asks for the next page; the two flags keep it to one
            // request at a time and none after the end.
            if (position == posts.size - 1 && !loading && !lastPage) loadPage()
        }
    }
}
