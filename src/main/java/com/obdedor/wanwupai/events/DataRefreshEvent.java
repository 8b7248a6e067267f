package com.obdedor.wanwupai.events;

/**
 * 数据刷新
 */
public class DataRefreshEvent {
}
