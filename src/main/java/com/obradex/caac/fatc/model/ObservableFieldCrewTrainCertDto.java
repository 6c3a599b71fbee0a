/*
 * Groups values for a data-bound view, each held in an ObservableField so that calling set pushes
 * the new value to any bound view. Several text fields come in pairs sharing a base name, such as
 * mBirthdayCn and mBirthdayEn, and the four Bitmap fields hold images. Every field is created when
 * the object is built, so a binding never meets a null holder, only a null value.
 */
package com.obradex.caac.fatc.model;

import android.databinding.ObservableField;
import android.graphics.Bitmap;

public class ObservableFieldCrewTrainCertDto {

    public ObservableField<String> mCrewName = new ObservableField<>();

    public ObservableField<String> mCrewNameEn = new ObservableField<>();

    public ObservableField<String> mIdCode = new ObservableField<>();

    public ObservableField<String> mSexCn = new ObservableField<>();

    public ObservableField<String> mSex = new ObservableField<>();

    public ObservableField<String> mBirthdayCn = new ObservableField<>();

    public ObservableField<String> mBirthdayEn = new ObservableField<>();

    public ObservableField<String> mNationCn = new ObservableField<>();

    public ObservableField<String> mNationEn = new ObservableField<>();

    public ObservableField<String> mRecurrentTrainDate = new ObservableField<>();

    public ObservableField<String> mNextRecurrentTrainDate = new ObservableField<>();

    public ObservableField<String> mCurrentAirInfo = new ObservableField<>();

    /**
     * Bitmap holders, unlike the String ones above, keep a reference to the whole image for as
     * long as this object lives.
     */
    public ObservableField<Bitmap> mManageSignImg = new ObservableField<>();

    public ObservableField<Bitmap> mSelfSignImg = new ObservableField<>();

    public ObservableField<Bitmap> mCheckUsedImg = new ObservableField<>();

    public ObservableField<Bitmap> mStampOfAirCarrierImg = new ObservableField<>();

    public ObservableField<String> mLastBrowseTimeStr = new ObservableField<>();
}
