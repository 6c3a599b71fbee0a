/*
 * Holds one training or plan entry for a crew member as a LitePal-persisted record. A nested
 * TrainingDetailMap sorts its Training items into hide and show lists. Setters build the object
 * graph in memory, while the getLitePal methods read the saved graph back by querying each child
 * table on the owner's stored id. Those lookups therefore only find rows once the objects have
 * been saved or loaded and carry their ids. clone copies the map, and the map's clone copies both
 * lists item by item, so a cloned bean shares no lists with its source.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

@Keep
public class CrewPlanTrainListBean extends LitePalSupport implements Cloneable {
    /**
     * Nothing here assigns this field; LitePal fills it with the row id, and
     * getLitePalTrainingDetailMap filters on it.
     */
    private int id;

    private int crewId;

    private TrainingDetailMap trainingDetailMap;

    private String type;

    private String typeName;

    private int viewType;

    private int trainType;

    public CrewPlanTrainListBean() {
    }

    /**
     * Creates an entry for a view type and label with an empty TrainingDetailMap, so
     * getTrainingDetailMap is non-null at once; the map's hide and show lists stay null until they
     * are set.
     */
    public CrewPlanTrainListBean( int viewType, String typeName) {
        this.viewType = viewType;
        this.typeName = typeName;
        this.trainingDetailMap = new TrainingDetailMap();
    }



    public int getCrewId() {
        return crewId;
    }

    public void setCrewId(int crewId) {
        this.crewId = crewId;
    }

    public TrainingDetailMap getTrainingDetailMap() {
        return trainingDetailMap;
    }

    public void setTrainingDetailMap(TrainingDetailMap trainingDetailMap) {
        this.trainingDetailMap = trainingDetailMap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getTrainType() {
        return trainType;
    }

    public void setTrainType(int trainType) {
        this.trainType = trainType;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        CrewPlanTrainListBean t = (CrewPlanTrainListBean) super.clone();
        if (this.trainingDetailMap != null) {
            t.trainingDetailMap = (TrainingDetailMap) this.trainingDetailMap.clone();
        }
        return t;
    }

    /**
     * Reads the stored map, not the in-memory field, by matching the crewplantrainlistbean_id
     * column against this bean's id. It returns the first match, or null when none was saved.
     */
    public TrainingDetailMap getLitePalTrainingDetailMap() {
        return LitePal.where("crewplantrainlistbean_id = ?", String.valueOf(id)).findFirst(TrainingDetailMap.class);
    }

    @Keep
    public static class TrainingDetailMap extends LitePalSupport implements Cloneable{
        private int id;

        private int crewId;

        private List<Training> hide;

        private List<Training> show;

        public int getCrewId() {
            return crewId;
        }

        public void setCrewId(int crewId) {
            this.crewId = crewId;
        }

        public List<Training> getHide() {
            return hide;
        }

        public void setHide(List<Training> hide) {
            this.hide = hide;
        }

        public List<Training> getShow() {
            return show;
        }

        public void setShow(List<Training> show) {
            this.show = show;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            TrainingDetailMap m = (TrainingDetailMap) super.clone();
            if (this.hide != null) {
                List<Training> h = new ArrayList<>(this.hide.size());
                for (Training t : this.hide) {
                    h.add((Training) t.clone());
                }
                m.hide = h;
            }
            if (this.show != null) {
                List<Training> s = new ArrayList<>(this.show.size());
                for (Training t : this.show) {
                    s.add((Training) t.clone());
                }
                m.show = s;
            }
            return m;
        }

        /**
         * Selects Training rows whose owner column holds this map's id and whose ishide column is
         * 1. getLitePalShow below uses 0 with the same owner filter, so the two results split the
         * map's stored items by the isHide flag.
         */
        public List<Training> getLitePalHide() {
            return LitePal.where("crewplantrainlistbean$trainingdetailmap_id = ? and ishide = 1", String.valueOf(id)).find(Training.class);
        }

        public List<Training> getLitePalShow() {
            return LitePal.where("crewplantrainlistbean$trainingdetailmap_id = ? and ishide = 0", String.valueOf(id)).find(Training.class);
        }

        @Keep
        public static class Training extends LitePalSupport implements Cloneable{
            private int crewId;

            private String acType;

            private String flightTimeCount;

            private String flightNumCount;

            private String passDate;

            private String checkName;

            private String type;

            private String typeName;

            /**
             * This is the stored flag that the two map queries split on; setHide writes it under
             * the name hide.
             */
            private boolean isHide;

            private String flightDate;

            private String flightNo;

            public int getCrewId() {
                return crewId;
            }

            public void setCrewId(int crewId) {
                this.crewId = crewId;
            }

            public boolean isHide() {
                return isHide;
            }

            public void setHide(boolean hide) {
                isHide = hide;
            }

            public String getAcType() {
                return acType;
            }

            public void setAcType(String acType) {
                this.acType = acType;
            }

            public String getFlightTimeCount() {
                return flightTimeCount;
            }

            public void setFlightTimeCount(String flightTimeCount) {
                this.flightTimeCount = flightTimeCount;
            }

            public String getFlightNumCount() {
                return flightNumCount;
            }

            public void setFlightNumCount(String flightNumCount) {
                this.flightNumCount = flightNumCount;
            }

            public String getPassDate() {
                return passDate;
            }

            public void setPassDate(String passDate) {
                this.passDate = passDate;
            }

            public String getCheckName() {
                return checkName;
            }

            public void setCheckName(String checkName) {
                this.checkName = checkName;
            }

            public String getFlightDate() {
                return flightDate;
            }

            public void setFlightDate(String flightDate) {
                this.flightDate = flightDate;
            }

            public String getFlightNo() {
                return flightNo;
            }

            public void setFlightNo(String flightNo) {
                this.flightNo = flightNo;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        }
    }
}
