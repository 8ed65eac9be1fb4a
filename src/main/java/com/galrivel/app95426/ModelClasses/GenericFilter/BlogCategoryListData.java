package com.galrivel.app95426.ModelClasses.GenericFilter;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galrivel.app95426.ModelClasses.GenericDrawer.Data;

import java.util.ArrayList;

/**
 * Room row of the blogcategorylistdata table: the whole category tree, stored as JSON by DataConverter.
 */
@Entity(tableName = "blogcategorylistdata")
public class BlogCategoryListData {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private ArrayList<Data> data;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public ArrayList<Data> getData() { return data; }
    public void setData(ArrayList<Data> data) { this.data = data; }
}
