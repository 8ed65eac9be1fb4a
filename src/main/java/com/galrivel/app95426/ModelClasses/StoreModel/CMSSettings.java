/*
 * Wraps the one flag of the cms_settings section as a String; a null flag matches neither string
 * comparison.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

/**
 * Callers compare this flag with the strings "0" and "1".
 */
public class CMSSettings {
    private String enable_web_view_interface_bool;

    public String getEnable_web_view_interface_bool() { return enable_web_view_interface_bool; }
    public void setEnable_web_view_interface_bool(String enable_web_view_interface_bool) { this.enable_web_view_interface_bool = enable_web_view_interface_bool; }
}
