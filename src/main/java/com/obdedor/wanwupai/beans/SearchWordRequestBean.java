/*
 * Serializable type with no fields, so its instances carry no data of their own.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class SearchWordRequestBean implements Serializable {
}
