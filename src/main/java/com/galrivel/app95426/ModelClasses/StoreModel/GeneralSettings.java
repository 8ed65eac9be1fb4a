/*
 * Holds an Integer switch for the login and sign-up module, plus the terms and conditions page URL
 * as a string.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

public class GeneralSettings {
    /**
     * Boxed: null when absent, and unboxing null throws NullPointerException.
     */
    private Integer disable_login_signup_module;
    private String website_terms_conditions_page_url;

    public Integer getDisable_login_signup_module() { return disable_login_signup_module; }
    public void setDisable_login_signup_module(Integer disable_login_signup_module) { this.disable_login_signup_module = disable_login_signup_module; }

    public String getWebsite_terms_conditions_page_url() { return website_terms_conditions_page_url; }
    public void setWebsite_terms_conditions_page_url(String website_terms_conditions_page_url) { this.website_terms_conditions_page_url = website_terms_conditions_page_url; }
}
