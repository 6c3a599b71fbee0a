/*
 * Persists one crew member's group of CrewPlanTrainListBean entries as a LitePal record. The
 * in-memory list is set through setTrainingList. getLitePalTrainingList reloads the saved entries
 * whose crewplantrainviewdata_id column equals this record's id, which LitePal assigns when the
 * record is saved or loaded.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

@Keep
public class CrewPlanTrainViewData extends LitePalSupport {

    private int id;

    private int crewId;

    private List<CrewPlanTrainListBean> trainingList;

    public int getCrewId() {
        return crewId;
    }

    public void setCrewId(int crewId) {
        this.crewId = crewId;
    }

    public List<CrewPlanTrainListBean> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<CrewPlanTrainListBean> trainingList) {
        this.trainingList = trainingList;
    }

    public List<CrewPlanTrainListBean> getLitePalTrainingList() {
        return LitePal.where("crewplantrainviewdata_id = ?", String.valueOf(id)).find(CrewPlanTrainListBean.class);
    }

}
