/*
 * Every public method funnels into getSubcategoriesForListing, which maps a category list to
 * BaseItems. getSubItems and isExpandable read the sub_categories kept on each item's Data, so a
 * tree adapter can build children only when a group opens.
 */
package com.galrivel.app95426.drawer.data;

import android.content.Context;

import com.galrivel.app95426.ModelClasses.GenericDrawer.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns product and blog categories into the rows of a MultiLevelListView: one BaseItem per
 * category, its subcategories as its sub items.
 */
public class CustomDataProvider {

    public static List<BaseItem> getSubcategoriesForListing(Context context, List<Data> categories) {
        List<BaseItem> items = new ArrayList<>();
        // A null list yields an empty list, not null.
        if (categories == null) return items;
        for (Data category : categories) {
            List<Data> sub = category.getSub_categories();
            // For example, a category with 3 subcategories gets subCat "3", and one with null
            // sub_categories gets "0".
            items.add(new BaseItem(category.getTitle(), String.valueOf(category.getId()),
                    String.valueOf(sub == null ? 0 : sub.size()), category));
        }
        return items;
    }

    public static List<BaseItem> getBlogSubcategoriesForListing(Context context, List<Data> categories) {
        return getSubcategoriesForListing(context, categories);
    }

    public static List<BaseItem> getSubItems(BaseItem item) {
        // The context is not used by the mapping, so null is passed.
        return getSubcategoriesForListing(null, item.getData_subCat().getSub_categories());
    }

    public static boolean isExpandable(BaseItem item) {
        List<Data> sub = item.getData_subCat().getSub_categories();
        // Both null and empty sub_categories count as a leaf.
        return sub != null && !sub.isEmpty();
    }
}
