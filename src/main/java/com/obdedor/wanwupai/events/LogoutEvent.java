package com.obdedor.wanwupai.events;

/**
 * 登出
 */
public class LogoutEvent {
}
