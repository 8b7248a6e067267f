/*
 * Empty subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.obdedor.wanwupai.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
