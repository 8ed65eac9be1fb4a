package com.galrivel.app95426.drawer.data;

import com.galrivel.app95426.ModelClasses.GenericDrawer.Data;

/**
 * A row of a category list: the category's title as name, its id as cat, the number of its
 * subcategories as subCat, and the category itself as data_subCat.
 */
public class BaseItem {
    private String name;
    private String cat;
    private String subCat;
    private Data data_subCat;

    public BaseItem(String name, String cat, String subCat, Data data_subCat) {
        this.name = name;
        this.cat = cat;
        this.subCat = subCat;
        this.data_subCat = data_subCat;
    }

    public String getName() { return name; }
    public String getCat() { return cat; }
    public String getSubCat() { return subCat; }
    public Data getData_subCat() { return data_subCat; }
}
