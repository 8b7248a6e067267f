// Stand-in for the Sina Weibo SDK (not served here): the token of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String screenName;
    private final String accessToken;

    public Oauth2AccessToken(String uid, String screenName, String accessToken) {
        this.uid = uid;
        this.screenName = screenName;
        this.accessToken = accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
