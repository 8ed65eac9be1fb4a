package com.galrivel.app95426.ModelClasses;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

/**
 * Room row of the country_codes table; the list is stored as JSON by DataConverter.
 */
@Entity(tableName = "country_codes")
public class CountryCodeArrayList {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private ArrayList<CountryCodes> countryCodes;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public ArrayList<CountryCodes> getCountryCodes() { return countryCodes; }
    public void setCountryCodes(ArrayList<CountryCodes> countryCodes) { this.countryCodes = countryCodes; }
}
