/*
 * Keeps the app's values in one private preferences file named "app_preferences". Strings and
 * flags are stored directly, while objects go through one shared Gson instance as JSON strings by
 * way of read and write. The selected store, the temporary store, the temporary currency and the
 * cart each sit under their own key. getWooCommerceSettingsList has no key of its own and is
 * derived from the saved store. getInstance returns null until init has run.
 */
package com.galrivel.app95426.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrivel.app95426.ModelClasses.StoreModel.Currency;
import com.galrivel.app95426.ModelClasses.StoreModel.StoreData;
import com.galrivel.app95426.ModelClasses.WooCommerceSettings;
import com.galrivel.app95426.ModelClasses.products.Product;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's saved values: plain strings and flags, and the store, cart and settings as JSON.
 * The application creates it once with {@link #init(Context)}.
 */
public class SharedPreference {
    private static final String SELECTED_STORE = "selectedStore";
    private static final String TEMP_SELECTED_STORE = "tempSelectedStore";
    private static final String TEMP_SELECTED_CURRENCY = "tempSelectedCurrency";
    private static final String CART_PRODUCTS = "cartProducts";

    /**
     * Null until init runs; a second init replaces it with a new wrapper over the same preferences
     * file.
     */
    public static SharedPreference instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private SharedPreference(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Taking the application context keeps this static instance from holding on to the
        // activity or service that called init.
        instance = new SharedPreference(context.getApplicationContext());
    }

    public static SharedPreference getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        // apply commits to disk in the background, but the in-memory value is visible to the next
        // getString at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key that was never written reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public StoreData getSelectedStore() {
        return read(SELECTED_STORE, StoreData.class);
    }

    public void setSelectedStore(StoreData store) {
        write(SELECTED_STORE, store);
    }

    public StoreData getTempSelectedStore() {
        return read(TEMP_SELECTED_STORE, StoreData.class);
    }

    public void setTempSelectedStore(StoreData store) {
        write(TEMP_SELECTED_STORE, store);
    }

    public Currency getTempSelectedCurrency() {
        return read(TEMP_SELECTED_CURRENCY, Currency.class);
    }

    public void setTempSelectedCurrency(Currency currency) {
        write(TEMP_SELECTED_CURRENCY, currency);
    }

    public ArrayList<Product> getCartProductsArrayList() {
        // The anonymous TypeToken subclass carries the full generic type, so Gson builds Product
        // objects rather than a list of maps.
        return read(CART_PRODUCTS, new TypeToken<ArrayList<Product>>() {
        }.getType());
    }

    public void setCartProductsArrayList(ArrayList<Product> products) {
        write(CART_PRODUCTS, products);
    }

    /** The saved store's WooCommerce settings (its account_settings), empty with no store. */
    public ArrayList<WooCommerceSettings> getWooCommerceSettingsList() {
        StoreData store = getSelectedStore();
        // Both a missing store and a store with null account_settings give a new empty list.
        return store == null || store.getAccount_settings() == null ? new ArrayList<>() : store.getAccount_settings();
    }

    private <T> T read(String key, Type type) {
        String json = preferences.getString(key, null);
        // A key that was never written, or one cleared by write(key, null), returns null; T is
        // inferred from the caller's return type without a check.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        // Passing null to putString removes the key, so a later read of it returns null.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }
}
