package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

/**
 * uploadPhotos 返回数据; success is all the caller needs, so no field is read.
 */
@Keep
public class UploadInfo {
}
