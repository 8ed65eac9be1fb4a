package com.galrivel.app95426.ModelClasses;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galrivel.app95426.ModelClasses.products.Product;

import java.util.ArrayList;

/**
 * Room row of the recentlyViewed table; the products are stored as JSON by DataConverter.
 */
@Entity(tableName = "recentlyViewed")
public class RecentlyViewedProducts {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private ArrayList<Product> value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public ArrayList<Product> getValue() { return value; }
    public void setValue(ArrayList<Product> value) { this.value = value; }
}
