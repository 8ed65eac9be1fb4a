/*
 * A bean holding one country code string, null until set.
 */
package com.galrivel.app95426.ModelClasses;

public class Countries {
    private String code;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
