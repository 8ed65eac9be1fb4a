/*
 * Builds one list row per product review, showing the reviewer name, avatar, date, star rating and
 * review text. getView inflates a new row on every call. It picks the largest non-empty avatar URL
 * and loads it with Glide, using a placeholder image both while loading and on error. The review
 * text is rendered from HTML, and the divider line is hidden on the last row. The view fields hold
 * only the row bound most recently.
 */
package com.galrivel.app95426.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrivel.app95426.ModelClasses.products.ProductReviews
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.Helper
import com.galrivel.app95426.Utils.MyAdapter_myOrder
import java.text.NumberFormat

class ReviewListViewAdapter(context: Context, internal var resource: Int, internal var reviewData: ArrayList<ProductReviews>) :
    ArrayAdapter<ProductReviews>(context, resource, reviewData) {
    private val f = NumberFormat.getNumberInstance()
    internal var context: Context = context
    internal var recyclerAdapter: MyAdapter_myOrder? = null
    internal lateinit var line: TextView
    var pos: Int = 0
    internal lateinit var userName: AppTextViewMedium
    internal lateinit var userReviewDate: AppTextViewRegular
    internal lateinit var userProfilePic: ImageView
    internal lateinit var userRating: RatingBar
    internal lateinit var userReviewContent: AppTextViewRegular

    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(resource, null, false)
        val reviews = reviewData[position]
        userName = view.findViewById(R.id.userName)
        userReviewDate = view.findViewById(R.id.userReviewDate)
        userProfilePic = view.findViewById(R.id.userProfilePic)
        userRating = view.findViewById(R.id.userRating)
        userReviewContent = view.findViewById(R.id.userReviewContent)
        line = view.findViewById(R.id.line)
        userName.text = reviews.reviewer
        // The URLs are tried from largest to smallest: 96, then 48, then 24. For example, if the
        // 96 URL is empty and the 48 URL is set, the 48 URL is loaded. If all three are empty, an
        // empty string is passed to Glide.
        val avatarUrl =
            if (reviews.reviewer_avatar_urls.nineSix != "") {
                reviews.reviewer_avatar_urls.nineSix
            } else {
                if (reviews.reviewer_avatar_urls.fourEight != "") {
                    reviews.reviewer_avatar_urls.fourEight
                } else {
                    if (reviews.reviewer_avatar_urls.twoFour != ""){
                        reviews.reviewer_avatar_urls.twoFour
                    } else {
                        ""
                    }
                }
            }
        Glide.with(context)
            .load(avatarUrl) // image url
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder) // any image in case of error
            .into(userProfilePic)
        // The "T" between date and time is replaced with a space before the value is handed to
        // Helper.ChangeDateToString.
        userReviewDate.text = Helper.ChangeDateToString(reviews.date_created.replace("T", " "))
        // Going through toString lets this work whether rating holds a number or a string. A value
        // that is not numeric throws NumberFormatException.
        userRating.rating = reviews.rating.toString().toFloat()
        userReviewContent.text = Html.fromHtml(reviews.review, Html.FROM_HTML_MODE_LEGACY)
        // Only the final review loses its divider, so the list does not end with a trailing line.
        if (position == reviewData.size - 1)
        {
            line.visibility = View.GONE
        }

        return view

    }

}
