/*
 * Request holder for a single token. open_token starts empty rather than null, so the getter
 * returns a non-null String until null is set.
 */
package com.obdedor.wanwupai.beans;

public class GetPrivacyContentRequestBean {
    private String open_token="";

    public String getOpen_token() {
        return open_token;
    }

    public void setOpen_token(String open_token) {
        this.open_token = open_token;
    }
}
