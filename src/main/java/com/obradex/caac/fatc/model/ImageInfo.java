/*
 * One photo answer, filled by Gson; photoType says which image field it fills.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

/**
 * queryPhotoByType 返回数据. code "1" means no photo of that type is on file.
 */
@Keep
public class ImageInfo {

    //照片 base64
    private String data;

    //selfSign, manageSign 或 stampOfAirCarrier
    private String photoType;

    private String code;

    public String getData() {
        return data;
    }

    public String getPhotoType() {
        return photoType;
    }

    /**
     * Compared as text: "1" is a string here, not a number.
     */
    public String getCode() {
        return code;
    }
}
