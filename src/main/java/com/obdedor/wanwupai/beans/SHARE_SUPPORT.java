/*
 * Choice of share SDK; the ordinals run from 0 to 3 in the declared order, starting with NONE.
 */
package com.obdedor.wanwupai.beans;

/**
 * 用户选择的SDK，包括 NONE：不提供第三方分享，WEIXIN：最终采用微信朋友分享渠道, UMENG：多家分享渠道，MOB多家分享渠道
 */
public enum SHARE_SUPPORT {
    NONE, WEIXIN, UMENG, MOB
}
