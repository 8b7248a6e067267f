package com.obdedor.wanwupai.widget.tablayout.listener;

/**
 * A tab of CommonTabLayout: its title and its selected and unselected icons.
 */
public interface CustomTabEntity extends com.flyco.tablayout.listener.CustomTabEntity {
}
