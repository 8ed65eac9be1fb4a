/*
 * Groups a theme's app_settings into six sections, each with one getter and setter: general, CMS,
 * post and product settings, the menu and the bottom menu. A section the data leaves out stays
 * null. Readers therefore null-check each step of a chain such as
 * getApp_bottom_menu().getBottom_menu_items().
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

import java.util.ArrayList;

public class AppSettings {
    private GeneralSettings general_settings;
    /**
     * cms_settings and post_settings each carry a flag of the same name but of different types,
     * String and Integer.
     */
    private CMSSettings cms_settings;
    private PostSettings post_settings;
    private ProductSettings product_settings;
    private Menu menu;
    private AppBottomMenu app_bottom_menu;

    public GeneralSettings getGeneral_settings() { return general_settings; }
    public void setGeneral_settings(GeneralSettings general_settings) { this.general_settings = general_settings; }

    public CMSSettings getCms_settings() { return cms_settings; }
    public void setCms_settings(CMSSettings cms_settings) { this.cms_settings = cms_settings; }

    public PostSettings getPost_settings() { return post_settings; }
    public void setPost_settings(PostSettings post_settings) { this.post_settings = post_settings; }

    public ProductSettings getProduct_settings() { return product_settings; }
    public void setProduct_settings(ProductSettings product_settings) { this.product_settings = product_settings; }

    public Menu getMenu() { return menu; }
    public void setMenu(Menu menu) { this.menu = menu; }

    public AppBottomMenu getApp_bottom_menu() { return app_bottom_menu; }
    public void setApp_bottom_menu(AppBottomMenu app_bottom_menu) { this.app_bottom_menu = app_bottom_menu; }

    /**
     * Cart badge switch (0 hides the cart) and its colours.
     */
    public static class ProductSettings {
        /**
         * Boxed, so an absent switch is null and equals neither 0 nor 1; check for null before
         * unboxing.
         */
        private Integer enable_cart_badge;
        /**
         * Colour strings as received; nothing here checks their format.
         */
        private String cart_badge_counter_bg_colour;
        private String cart_badge_counter_text_colour;

        public Integer getEnable_cart_badge() { return enable_cart_badge; }
        public void setEnable_cart_badge(Integer enable_cart_badge) { this.enable_cart_badge = enable_cart_badge; }

        public String getCart_badge_counter_bg_colour() { return cart_badge_counter_bg_colour; }
        public void setCart_badge_counter_bg_colour(String cart_badge_counter_bg_colour) { this.cart_badge_counter_bg_colour = cart_badge_counter_bg_colour; }

        public String getCart_badge_counter_text_colour() { return cart_badge_counter_text_colour; }
        public void setCart_badge_counter_text_colour(String cart_badge_counter_text_colour) { this.cart_badge_counter_text_colour = cart_badge_counter_text_colour; }
    }

    /**
     * menu_type is a free string; this class places no limit on its values.
     */
    public static class Menu {
        private String menu_type;

        public String getMenu_type() { return menu_type; }
        public void setMenu_type(String menu_type) { this.menu_type = menu_type; }
    }

    public static class AppBottomMenu {
        /**
         * Null when the section has no list, which is not the same as an empty list; callers must
         * handle both.
         */
        private ArrayList<BottomMenuItems> bottom_menu_items;

        public ArrayList<BottomMenuItems> getBottom_menu_items() { return bottom_menu_items; }
        public void setBottom_menu_items(ArrayList<BottomMenuItems> bottom_menu_items) { this.bottom_menu_items = bottom_menu_items; }
    }

    /**
     * One bottom bar entry: its label, icon string, type and an Integer status.
     */
    public static class BottomMenuItems {
        private String item_name;
        private String item_icon;
        private String item_type;
        /**
         * Boxed like the other switches here, so null when absent.
         */
        private Integer status;

        public String getItem_name() { return item_name; }
        public void setItem_name(String item_name) { this.item_name = item_name; }

        public String getItem_icon() { return item_icon; }
        public void setItem_icon(String item_icon) { this.item_icon = item_icon; }

        public String getItem_type() { return item_type; }
        public void setItem_type(String item_type) { this.item_type = item_type; }

        public Integer getStatus() { return status; }
        public void setStatus(Integer status) { this.status = status; }
    }
}
