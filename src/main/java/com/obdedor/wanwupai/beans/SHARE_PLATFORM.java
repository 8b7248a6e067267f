/*
 * Four share targets; their ordinals run from 0 to 3 in the declared order.
 */
package com.obdedor.wanwupai.beans;

public enum SHARE_PLATFORM {
    WEIXIN, WEIXIN_CIRCLE, WEIBO, FACE_TO_FACE
}
