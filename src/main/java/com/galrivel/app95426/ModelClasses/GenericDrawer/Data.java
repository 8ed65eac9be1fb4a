package com.galrivel.app95426.ModelClasses.GenericDrawer;

import java.util.ArrayList;

/**
 * A product or blog category with its subcategories, as nested as the backend sends it.
 */
public class Data {
    private Integer id;
    private String title;
    private ArrayList<Data> sub_categories;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public ArrayList<Data> getSub_categories() { return sub_categories; }
    public void setSub_categories(ArrayList<Data> sub_categories) { this.sub_categories = sub_categories; }
}
