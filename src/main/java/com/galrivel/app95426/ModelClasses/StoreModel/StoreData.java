/*
 * Models the store that SharedPreference holds as selectedStore and tempSelectedStore.
 * StoreAndCurrency shows site_url, matches currencies against currency, and on Save may overwrite
 * currency and currency_symbol. StoreFragment tells stores apart by site_url.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

import com.galrivel.app95426.ModelClasses.WooCommerceSettings;

import java.util.ArrayList;

/**
 * The store as the backend sends it; Gson fills the fields by their names.
 */
public class StoreData {
    /**
     * Changed together with currency only when Save applies a temporary currency; otherwise both
     * stay as received.
     */
    private String currency_symbol;
    /**
     * Also the key StoreFragment uses to match the temporary store, so two stores with one URL
     * count as the same.
     */
    private String site_url;
    private Integer show_site_url;
    private String service_type;
    /**
     * A currency code, compared with Currency.code to flag the shown entry.
     */
    private String currency;
    /**
     * Null when absent; StoreAndCurrency then uses an empty list.
     */
    private ArrayList<Currency> currencies;
    private ArrayList<WooCommerceSettings> account_settings;
    private Theme theme;

    public String getCurrency_symbol() { return currency_symbol; }
    public void setCurrency_symbol(String currency_symbol) { this.currency_symbol = currency_symbol; }

    public String getSite_url() { return site_url; }
    public void setSite_url(String site_url) { this.site_url = site_url; }

    public Integer getShow_site_url() { return show_site_url; }
    public void setShow_site_url(Integer show_site_url) { this.show_site_url = show_site_url; }

    public String getService_type() { return service_type; }
    public void setService_type(String service_type) { this.service_type = service_type; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public ArrayList<Currency> getCurrencies() { return currencies; }
    public void setCurrencies(ArrayList<Currency> currencies) { this.currencies = currencies; }

    public ArrayList<WooCommerceSettings> getAccount_settings() { return account_settings; }
    public void setAccount_settings(ArrayList<WooCommerceSettings> account_settings) { this.account_settings = account_settings; }

    public Theme getTheme() { return theme; }
    public void setTheme(Theme theme) { this.theme = theme; }
}
