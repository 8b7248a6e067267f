package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A product of the classify lists.
 */
public class ProductBean implements Serializable {
}
