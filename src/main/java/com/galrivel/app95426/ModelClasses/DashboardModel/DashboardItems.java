package com.galrivel.app95426.ModelClasses.DashboardModel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.galrivel.app95426.ModelClasses.products.Product;

import java.util.ArrayList;

/**
 * One home dashboard section: its label, its style (view_type picks the layout) and its items.
 * Room row of the dashboarditems table; style and value are stored as JSON by DataConverter.
 */
@Entity(tableName = "dashboarditems")
public class DashboardItems {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String item_type;
    private String label;
    private Style style;
    private ArrayList<Product> value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getItem_type() { return item_type; }
    public void setItem_type(String item_type) { this.item_type = item_type; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }

    public ArrayList<Product> getValue() { return value; }
    public void setValue(ArrayList<Product> value) { this.value = value; }
}
