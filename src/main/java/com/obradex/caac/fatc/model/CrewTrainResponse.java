/*
 * Both lists share the TrainListBean shape.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 人员训练记录（queryCrewTrainData）
 */
@Keep
public class CrewTrainResponse {

    /**
     * 训练记录列表
     */
    private List<TrainListBean> trainingList;

    /**
     * 资格训练记录列表
     */
    private List<TrainListBean> quaTrainingList;

    /**
     * Either list is null, not empty, when the answer lacks it, since Gson leaves absent fields
     * unset.
     */
    public List<TrainListBean> getTrainingList() {
        return trainingList;
    }

    public List<TrainListBean> getQuaTrainingList() {
        return quaTrainingList;
    }
}
