package com.galrivel.app95426.ModelClasses.StoreModel;

/**
 * Unlike CMSSettings, callers compare this flag with the number 1.
 */
public class PostSettings {
    private Integer enable_web_view_interface_bool;

    public Integer getEnable_web_view_interface_bool() { return enable_web_view_interface_bool; }
    public void setEnable_web_view_interface_bool(Integer enable_web_view_interface_bool) { this.enable_web_view_interface_bool = enable_web_view_interface_bool; }
}
