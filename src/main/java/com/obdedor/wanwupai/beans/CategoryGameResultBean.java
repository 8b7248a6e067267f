package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * What a category item hands to ICategoryActionListener.onJump.
 */
public class CategoryGameResultBean implements Serializable {
}
