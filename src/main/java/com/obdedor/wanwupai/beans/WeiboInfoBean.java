/*
 * Holds the Weibo user's id, screen name, gender and profile picture URL; the id is text.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * Weibo users/show.json, keyed as Weibo sends it.
 */
public class WeiboInfoBean implements Serializable {
    String id;
    String screen_name;
    String gender;
    String profile_image_url;

    public String getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
