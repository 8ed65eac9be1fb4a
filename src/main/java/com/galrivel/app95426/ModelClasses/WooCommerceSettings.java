/*
 * Holds one setting as an id, an untyped value and an optional block of option labels; StoreData
 * keeps a list of them as account_settings.
 */
package com.galrivel.app95426.ModelClasses;

/**
 * One WooCommerce setting (id and value); the value may be a string or another JSON value.
 */
public class WooCommerceSettings {
    private String id;
    /**
     * Typed Object, so where Gson fills it, as with StoreData, a JSON string becomes a String, a
     * number a Double, an array a List and an object a Map. Check the type before casting.
     */
    private Object value;
    private Options options;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }

    public Options getOptions() { return options; }
    public void setOptions(Options options) { this.options = options; }

    /**
     * Labels of the catalog sort choices.
     */
    public static class Options {
        /**
         * Each label is null when the data leaves it out.
         */
        private String price;
        private String date;
        private String rating;
        private String popularity;
        private String menu_order;

        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }

        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }

        public String getRating() { return rating; }
        public void setRating(String rating) { this.rating = rating; }

        public String getPopularity() { return popularity; }
        public void setPopularity(String popularity) { this.popularity = popularity; }

        public String getMenu_order() { return menu_order; }
        public void setMenu_order(String menu_order) { this.menu_order = menu_order; }
    }
}
