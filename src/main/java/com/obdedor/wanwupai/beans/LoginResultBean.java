/*
 * Holds the signed-in user's profile, balances and linked account ids. user_token is the only
 * field with a setter, so a caller can replace the token without reparsing the rest.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * The signed-in user (user/info), also kept in the user info file.
 */
public class LoginResultBean implements Serializable {
    long id;
    String mobile;
    String nickname;
    String avatar;
    /**
     * money, non_money and all_money are kept as strings exactly as received, so any arithmetic
     * needs parsing first.
     */
    String money;
    String non_money;
    String all_money;
    String wx_id;
    String wb_id;
    String taobao_id;
    String zfb_id;
    String user_token;

    public long getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public String getNon_money() {
        return non_money;
    }

    public String getAll_money() {
        return all_money;
    }

    public String getWx_id() {
        return wx_id;
    }

    public String getWb_id() {
        return wb_id;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    public String getZfb_id() {
        return zfb_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
