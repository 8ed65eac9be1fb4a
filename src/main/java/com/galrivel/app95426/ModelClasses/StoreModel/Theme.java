/*
 * Nests what a store's theme carries: header colours, app settings, ad placement and add-ons.
 * StoreData.theme holds it, and each part stays null when the data leaves it out. Readers
 * therefore check every link of a chain like getApp_monetization().getAndroid().
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

import java.util.ArrayList;

public class Theme {
    /**
     * base_style holds the header colours; app_settings holds the menus and feature switches.
     */
    private BaseStyle base_style;
    private AppSettings app_settings;
    private AppMonetization app_monetization;
    private SubscriptionAddOns subscription_add_ons;

    public BaseStyle getBase_style() { return base_style; }
    public void setBase_style(BaseStyle base_style) { this.base_style = base_style; }

    public AppSettings getApp_settings() { return app_settings; }
    public void setApp_settings(AppSettings app_settings) { this.app_settings = app_settings; }

    public AppMonetization getApp_monetization() { return app_monetization; }
    public void setApp_monetization(AppMonetization app_monetization) { this.app_monetization = app_monetization; }

    public SubscriptionAddOns getSubscription_add_ons() { return subscription_add_ons; }
    public void setSubscription_add_ons(SubscriptionAddOns subscription_add_ons) { this.subscription_add_ons = subscription_add_ons; }

    /**
     * Holds ad settings for Android only, under the android field.
     */
    public static class AppMonetization {
        private Android android;

        public Android getAndroid() { return android; }
        public void setAndroid(Android android) { this.android = android; }
    }

    /**
     * Banner ads per page: a toggle (1 shows them) and the ad entries.
     */
    public static class Android {
        /**
         * Boxed: an absent toggle is null, and unboxing it throws NullPointerException.
         */
        private Integer product_categories_page_toggle;
        /**
         * The ads for that page. The list is null when absent and is kept apart from the toggle,
         * so a list can exist while the toggle is off.
         */
        private ArrayList<Ad> product_categories_page_ads;
        /**
         * The blog categories page mirrors the product pair above: one toggle and one ad list.
         */
        private Integer blog_categories_page_toggle;
        private ArrayList<Ad> blog_categories_page_ads;

        public Integer getProduct_categories_page_toggle() { return product_categories_page_toggle; }
        public void setProduct_categories_page_toggle(Integer product_categories_page_toggle) { this.product_categories_page_toggle = product_categories_page_toggle; }

        public ArrayList<Ad> getProduct_categories_page_ads() { return product_categories_page_ads; }
        public void setProduct_categories_page_ads(ArrayList<Ad> product_categories_page_ads) { this.product_categories_page_ads = product_categories_page_ads; }

        public Integer getBlog_categories_page_toggle() { return blog_categories_page_toggle; }
        public void setBlog_categories_page_toggle(Integer blog_categories_page_toggle) { this.blog_categories_page_toggle = blog_categories_page_toggle; }

        public ArrayList<Ad> getBlog_categories_page_ads() { return blog_categories_page_ads; }
        public void setBlog_categories_page_ads(ArrayList<Ad> blog_categories_page_ads) { this.blog_categories_page_ads = blog_categories_page_ads; }
    }

    /**
     * One ad entry: its position on the page as a string and its ad unit id, both held as
     * received.
     */
    public static class Ad {
        private String ad_position;
        private String ad_unit_id;

        public String getAd_position() { return ad_position; }
        public void setAd_position(String ad_position) { this.ad_position = ad_position; }

        public String getAd_unit_id() { return ad_unit_id; }
        public void setAd_unit_id(String ad_unit_id) { this.ad_unit_id = ad_unit_id; }
    }
}
