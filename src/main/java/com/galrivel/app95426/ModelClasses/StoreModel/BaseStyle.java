/*
 * Keeps a theme's two header colours in base_style, leaving their parsing to the code that reads
 * them.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

/**
 * Header colours as colour strings.
 */
public class BaseStyle {
    /**
     * Either colour is null when the data leaves it out.
     */
    private String header_primary_color;
    private String header_secondary_color;

    public String getHeader_primary_color() { return header_primary_color; }
    public void setHeader_primary_color(String header_primary_color) { this.header_primary_color = header_primary_color; }

    public String getHeader_secondary_color() { return header_secondary_color; }
    public void setHeader_secondary_color(String header_secondary_color) { this.header_secondary_color = header_secondary_color; }
}
