package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * The token a login call returns.
 */
public class LoginTokenBean implements Serializable {
    /**
     * This holds just the token; the user data itself comes from user/info.
     */
    String token;

    public String getToken() {
        return token;
    }
}
