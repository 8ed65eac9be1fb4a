/*
 * Describes one currency a store offers. StoreAndCurrency sets isSelected on each entry before
 * showing the list or handing it on.
 */
package com.galrivel.app95426.ModelClasses.StoreModel;

import java.io.Serializable;

/**
 * Handed to CurrencyFragment in a Bundle, hence Serializable.
 */
public class Currency implements Serializable {
    private String code;
    private String name;
    private String symbol;
    /**
     * Primitive, so false until set.
     */
    private boolean isSelected;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /**
     * symbol has no setter, so Java code can read it but cannot change it.
     */
    public String getSymbol() { return symbol; }

    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { isSelected = selected; }
}
