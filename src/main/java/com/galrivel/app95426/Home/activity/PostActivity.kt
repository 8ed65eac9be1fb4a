/*
 * Shows one post. It reads a title and a post id from the launching intent's bundle, shows the
 * title at once, and asks the server for the post body through NetworkCall. As the
 * NetworkCall.MyNetworkCallBack, the activity builds the request in getAPIB and handles the reply
 * in SuccessCallBack, which parses the data with Gson and renders its HTML content in a WebView
 * wrapped in fixed CSS. The request and requestUrl fields are set while the request is built and
 * are read again only if parsing the reply fails. initViews must run before any network call
 * because api and nc are lateinit.
 */
package com.galrivel.app95426.Home.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.galrivel.app95426.CustomViews.AppTextViewRegular
import com.galrivel.app95426.ModelClasses.post.Data
import com.galrivel.app95426.ModelClasses.post.PostData
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Const
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.Network.API
import com.galrivel.app95426.Utils.Network.NetworkCall
import com.galrivel.app95426.constants.Constants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PostActivity : AppCompatActivity(), NetworkCall.MyNetworkCallBack{

    internal lateinit var api: API
    private  var postData: Data? = null
    /**
     * These hold the last body and endpoint built in getAPIB, so a later Gson failure in
     * SuccessCallBack can attach them to the Crashlytics report.
     */
    private var request = ""
    private var requestUrl = ""

    private var post_DataArrayList: ArrayList<PostData>? = null


    /**
     * This is null when the caller sent no bundle; getArgument checks it before postTitle_ or
     * postId are read, since their b!! would throw.
     */
    private val b by lazy { intent.getBundleExtra(Const.extra) } // extras passed by the caller

    private val postTitle_ by lazy { b!!.getString(Constants.TITLE) } // post title
    private val postId by lazy { b!!.getString(Constants.POST_ID) } // post id -> later used with api call

    internal lateinit var nc: NetworkCall

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)

        // initViews comes first because getArgument's network call uses nc and api, and reading
        // either before it is assigned throws UninitializedPropertyAccessException.
        initViews()
        getArgument()
    }

    private fun getArgument() {
        if (b == null)
            // Without extras there is no post id to fetch, so the screen closes instead.
            onBackPressed()
        else {
            getPostData()
            loadPostData()
        }
    }

    private fun getPostData() {
        nc.NetworkAPICall(api.API_GET_POST_DATA, true, Const.POST, JsonObject())
    }

    private fun initViews() {
        api = API.getInstance()
        nc = NetworkCall(this, this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = null
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun ErrorCallBack(jsonstring: String, apitype: String) {
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        when {
            apitype == api.API_GET_POST_DATA -> {
                val jsonObject = JsonObject()
                jsonObject.addProperty("type", "getPostData")
                // If the bundle lacks POST_ID, postId is null and addProperty stores a JSON null
                // under "id".
                jsonObject.addProperty("id", postId)

                request = jsonObject.toString()
                requestUrl = apitype
                Log.e("REQUEST", jsonObject.toString())

                // The body is {"type":"getPostData","id":postId}, sent as JSON with a 15 second
                // timeout; any other apitype gets null from this method.
                return Ion.with(this).load(api.API_GET_POST_DATA).setTimeout(15000).setJsonObjectBody(jsonObject) as Builders.Any.B
            }
        }
        return null
    }

    @Throws(JSONException::class)
    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject){
        val gson = Gson()
        when {
            apitype == api.API_GET_POST_DATA -> {
                // Only a flag equal to Const.TRUE counts as success; optString returns an empty
                // string for a missing key, so a reply without the flag takes the else branch.
                if (jsonstring.optString(Const.SUCCESS) == Const.TRUE) {
                    // getJSONObject throws JSONException if DATA is missing or is not an object,
                    // which is why the method is marked @Throws.
                    val jsonobjectPost = jsonstring.getJSONObject(Const.DATA)
                    try { postData = gson.fromJson(jsonobjectPost.toString(), Data::class.java) } catch (e: JsonParseException){
                        e.printStackTrace()
                        Crashlytics.setString("request",request)
                        Crashlytics.setString("requestUrl", requestUrl)
                        Crashlytics.logException(e)
                        // On a parse failure the WebView is never filled.
                        return
                    }

                    // This passes null when postData or its post_content is null.
                    setUpWebView(postData?.post_content)
                }
                else {
                    val message = jsonstring.optString(Constants.MESSAGE)
                    ErrorCallBack(message, apitype)
                }
            }
        }
    }

    private fun loadPostData() {
        // The title comes from the launching bundle, not from the fetched data, so it shows before
        // the reply arrives.
        findViewById<AppTextViewRegular>(R.id.postTitle).text = postTitle_
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(postContent: String?) {


        try {
            findViewById<WebView>(R.id.postWebView).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.postWebView).settings.textSize = WebSettings.TextSize.SMALLER

            // The CSS stretches images and iframes to full width, strips side margins and padding
            // from blockquote and figure, and makes links and text black without underline; a null
            // postContent is concatenated as the text "null".
            val doc: String = "<html><head><style>" +
                    "img{width:100%!important}" +
                    "blockquote,figure{margin-left:0px!important;padding-left:0px!important;" +
                    "margin-right:0px!important;padding-right:0px!important}" +
                    "a{text-decoration:none !important;color: " + "#000000" + ";}" +
                    "iframe{width:100% !important;}" +
                    "body," +
                    "div{width:100% !important;" +
                    "font-size:" + Helper.getPixelsForDp(resources, 20) + "px !important;" +
                    "color: " + "#000000" + "; !important}" +
                    "" +
                    "</style></head><body>" +
                    "" + postContent +
                    "" + "</body></html>"

            findViewById<WebView>(R.id.postWebView).settings.useWideViewPort = true
            findViewById<WebView>(R.id.postWebView).settings.loadWithOverviewMode = true
            // With a null base URL, relative links and images in the post have nothing to resolve
            // against.
            findViewById<WebView>(R.id.postWebView).loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null)

        }
        catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    override fun onStop() {
        // The WebView is paused whenever the screen is hidden, so its page stops running in the
        // background.
        findViewById<WebView>(R.id.postWebView)!!.onPause()
        super.onStop()
    }

    override fun onPause() {
        findViewById<WebView>(R.id.postWebView)!!.onPause()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow follows the same path as the system back button, then closes the
        // keyboard.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            Helper.closeKeyboard(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }



}
