/*
 * Shows a list of Product pages as rows of a bottom menu, each with its title stripped of HTML and
 * a text direction set by the stored language code. Each bind rereads the language code from
 * SharedPreference, sets the row's color and decorations, and attaches a click listener. A row
 * whose title matches the _more string opens AllPagesReplacementActivity. Other rows open either
 * WebViewActivity, with the page's link, title, body, date and id, or CustomWebviewActivity, with
 * only the link. The selected store's CMS web view setting chooses between those two.
 */
package com.galrivel.app95426.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrivel.app95426.Home.activity.WebViewActivity
import com.galrivel.app95426.ModelClasses.StoreModel.AppSettings
import com.galrivel.app95426.ModelClasses.StoreModel.CMSSettings
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData
import com.galrivel.app95426.ModelClasses.StoreModel.Theme
import com.galrivel.app95426.ModelClasses.products.Product
import com.galrivel.app95426.NewScreens.CustomWebviewActivity
import com.galrivel.app95426.NewScreens.Fragments.AllPagesReplacementActivity
import com.galrivel.app95426.R
import com.galrivel.app95426.Utils.SharedPreference
import com.galrivel.app95426.constants.Constants

class SectionListDataAdapter_BottomMenu_list(
    private val mContext: Context,
    private val menuList: ArrayList<Product>
) :
    RecyclerView.Adapter<SectionListDataAdapter_BottomMenu_list.SingleItemRowHolder>() {

    /**
     * The language code and its two hyphen-separated halves are rewritten on every bind;
     * afterwards only first is read, to choose the text direction.
     */
    var lan: String? = null
    var first: String? = null
    var second: String? = null

    /**
     * Holds one row's title, divider line, clickable container and arrow, looked up once when the
     * row view is created.
     */
    inner class SingleItemRowHolder(view: View) : RecyclerView.ViewHolder(view) {
        var listName: TextView = view.findViewById(R.id.bottom_list_name)

        var line: TextView

        var bottom_list_linear: LinearLayout

        var arrow: ImageView

        init {
            line = view.findViewById(R.id.bottom_list_line)
            bottom_list_linear = view.findViewById(R.id.bottom_list_linear)
            arrow = view.findViewById(R.id.arrow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        // Inflating with a null parent gives the row root no layout parameters from the
        // RecyclerView.
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.dash_bottom_list_layout, null)

        return SingleItemRowHolder(v)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, i: Int) {
        try {
            // For a code like "ar-SA" this gives first = "ar" and second = "SA". A code with no
            // hyphen, such as "fa", fails on parts[1], and the catch falls back to the whole code,
            // so first = "fa". If no code is stored, lan!! throws and first becomes null.
            lan = SharedPreference.instance.getString(Constants.languageCode)
            val parts = lan!!.split("-")
            first = parts[0]
            second = parts[1]
        } catch (e: java.lang.Exception) {
            first = lan
        }
        try {
            val title = menuList[i].title
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Html.fromHtml followed by toString drops markup and decodes entities, so a
                // rendered title like "About &amp; Us" shows as "About & Us"; the flag overload is
                // used from API 24 on.
                holder.listName.text = Html.fromHtml(title!!.rendered, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                holder.listName.text = Html.fromHtml(title!!.rendered).toString()
            }
            // Only the Arabic and Farsi codes switch to right-to-left. When first is null this
            // line throws and the outer catch logs it, so the row keeps its title but gets no
            // color, no visibility changes and no click listener.
            if ((first!!.equals(("ar"))) || (first!!.equals(("fa")))) {
                holder.listName.textDirection = (TextView.TEXT_DIRECTION_RTL)
            } else {
                holder.listName.textDirection = (TextView.TEXT_DIRECTION_LTR)
            }

            // The raw rendered title, not the stripped text, is compared with the _more string to
            // pick the blue color.
            if (title!!.rendered.equals(mContext.getString(R.string._more))) {
                holder.listName.setTextColor(Color.parseColor("#0000FF"))
            } else {
                holder.listName.setTextColor(ContextCompat.getColor(mContext, R.color.innerSecondaryTxtColor))
            }
            // Both views are reset to visible first, because a recycled holder may still have them
            // GONE from a previous last row.
            holder.line.visibility = View.VISIBLE
            holder.arrow.visibility = View.VISIBLE
            // On the last row the divider is hidden, and the arrow is hidden too when that row is
            // the _more entry; with 5 items, only position 4 loses its line.
            if (i == menuList.size - 1) {
                holder.line.visibility = View.GONE
                if (holder.listName.text == mContext.getString(R.string._more)) {
                    holder.arrow.visibility = View.GONE
                }
            }
            // The shown text is captured at bind time, so the click compares against this
            // position's label.
            val label: CharSequence = holder.listName.text
            holder.bottom_list_linear.setOnClickListener(View.OnClickListener {
                if (label == mContext.getString(R.string._more)) {
                    val intent = Intent(mContext, AllPagesReplacementActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("iv_back", "yes")
                    intent.putExtra("all_pages", bundle)
                    mContext.startActivity(intent)
                } else {
                    try {
                        // The WebViewActivity branch is taken only when the store's
                        // enable_web_view_interface_bool equals "0". A missing store, theme,
                        // settings or value falls back to defaults and then to 0, which leads to
                        // the else branch, as do "1" and any other value.
                        if ((((((SharedPreference.instance.getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) != "1"
                            && !(((((SharedPreference.instance.getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0).equals(
                                null
                            )
                            && (((((SharedPreference.instance.getSelectedStore() ?: StoreData()).theme ?: Theme()).app_settings ?: AppSettings()).cms_settings ?: CMSSettings()).enable_web_view_interface_bool ?: 0) == "0"
                        ) {
                            try {
                                val intent = Intent(mContext, WebViewActivity::class.java)
                                // The same bundle is stored as the "extra" intent extra and is
                                // also passed as the start options.
                                val bundle = Bundle()
                                bundle.putString("link", menuList[i].link)
                                bundle.putString("slug", menuList[i].title!!.rendered)
                                bundle.putString("body", menuList[i].content!!.rendered)
                                bundle.putString("date", menuList.get(i).date)
                                bundle.putString("page_id", menuList.get(i).id.toString())
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(mContext, Intent(intent), bundle)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                // Only the page link is passed on this path.
                                val intent = Intent(mContext, CustomWebviewActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("link", menuList[i].link)
                                intent.putExtra("extra", bundle)
                                ContextCompat.startActivity(mContext, Intent(intent), bundle)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
