package com.obdedor.wanwupai.events;

/**
 * 登录
 */
public class LoginEvent {
}
