/*
 * Wraps a server reply made of a status flag, a message and two lists of CrewPlanTrainListBean
 * entries, one for training results and one for plans. clone deep-copies both lists by cloning
 * each bean. Each bean in turn clones its detail map and training items, so the copy can be
 * changed without touching the original.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员训练+计划聚合
 */
@Keep
public class CrewPlanTrainResponse implements Cloneable{
    /**
     * 返回状态
     */
    private Boolean state;
    /**
     * 返回消息
     */
    private String message;

    /**
     * 训练结果列表
     */
    private List<CrewPlanTrainListBean> trainingList;

    /**
     * 计划结果列表
     */
    private List<CrewPlanTrainListBean> planList;

    public Boolean getState() {
        return state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CrewPlanTrainListBean> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<CrewPlanTrainListBean> trainingList) {
        this.trainingList = trainingList;
    }

    public List<CrewPlanTrainListBean> getPlanList() {
        return planList;
    }

    public void setPlanList(List<CrewPlanTrainListBean> planList) {
        this.planList = planList;
    }

    @Override
    public CrewPlanTrainResponse clone() {
        CrewPlanTrainResponse t = null;
        try {
            t = (CrewPlanTrainResponse) super.clone();
            if (this.trainingList != null) {
                // A trainingList of 2 beans becomes a new list of 2 cloned beans; a null list
                // stays null.
                List<CrewPlanTrainListBean> trainingListCopy = new ArrayList<>(this.trainingList.size());
                for (CrewPlanTrainListBean a:this.trainingList) {
                    trainingListCopy.add((CrewPlanTrainListBean) a.clone());
                }
                t.trainingList = trainingListCopy;
            }
            if (this.planList != null) {
                List<CrewPlanTrainListBean> planListCopy = new ArrayList<>(this.planList.size());
                for (CrewPlanTrainListBean a:this.planList) {
                    planListCopy.add((CrewPlanTrainListBean) a.clone());
                }
                t.planList = planListCopy;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return t;
    }
}
