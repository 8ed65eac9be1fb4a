/*
 * Groups two add-ons of a theme, language and multisite support, each wrapped in the same Feature
 * type so both are read the same way.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

public class SubscriptionAddOns {
    private Feature language_support_feature;
    private Feature multisite_support_feature;

    public Feature getLanguage_support_feature() { return language_support_feature; }
    public void setLanguage_support_feature(Feature language_support_feature) { this.language_support_feature = language_support_feature; }

    public Feature getMultisite_support_feature() { return multisite_support_feature; }
    public void setMultisite_support_feature(Feature multisite_support_feature) { this.multisite_support_feature = multisite_support_feature; }

    /**
     * status 1 turns the feature on.
     */
    public static class Feature {
        /**
         * Boxed: null when the add-on's status is absent, and unboxing null throws.
         */
        private Integer status;

        public Integer getStatus() { return status; }
        public void setStatus(Integer status) { this.status = status; }
    }
}
