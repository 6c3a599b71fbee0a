package com.obradex.android.platform.provider;

import android.support.v4.content.FileProvider;

/**
 * <p>与外部交换的内容的文件安全共享</p>
 */

public class PublicFileProvider extends FileProvider {
}
