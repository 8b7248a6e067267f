/*
 * Holds one click URL string behind a getter and setter; it is null until set.
 */
package com.obdedor.wanwupai.beans;

public class JDConvertUrlBean {

    private String clickURL;

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }
}
