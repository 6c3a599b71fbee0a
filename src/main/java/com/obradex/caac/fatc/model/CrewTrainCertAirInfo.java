/*
 * Wrapper whose one field holds the certificate record; @Keep keeps the field name for Gson.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

/**
 * queryCrewTrainCertAirInfo 返回数据
 */
@Keep
public class CrewTrainCertAirInfo {

    private CrewTrainCertDto crewTrainCertDto;

    public CrewTrainCertDto getCrewTrainCertDto() {
        return crewTrainCertDto;
    }
}
