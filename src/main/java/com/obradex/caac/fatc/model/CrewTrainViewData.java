/*
 * Persists a crew member's TrainListBean entries as a LitePal record. The list is held in memory
 * through the setter. getLitePalTrainingList reloads the stored entries whose crewtrainviewdata_id
 * column equals this record's id, so it only finds them once the record has been saved or loaded.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

@Keep
public class CrewTrainViewData extends LitePalSupport {

    private int id;

    private int crewId;

    private List<TrainListBean> trainingList;


    public int getCrewId() {
        return crewId;
    }

    public void setCrewId(int crewId) {
        this.crewId = crewId;
    }

    public List<TrainListBean> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<TrainListBean> trainingList) {
        this.trainingList = trainingList;
    }

    public List<TrainListBean> getLitePalTrainingList() {
        return LitePal.where("crewtrainviewdata_id = ?", String.valueOf(id)).find(TrainListBean.class);
    }
}
