package com.galrivel.app95426.ModelClasses.StoreModel;

import java.io.Serializable;

/**
 * Handed to CurrencyFragment in a Bundle, hence Serializable.
 */
public class Currency implements Serializable {
    private boolean isSelected;

    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { isSelected = selected; }
}
