/*
 * Wraps the single view_type string stored as DashboardItems' style.
 */
package com.galrivel.app95426.ModelClasses.DashboardModel;

public class Style {
    private String view_type;

    public String getView_type() { return view_type; }
    public void setView_type(String view_type) { this.view_type = view_type; }
}
