/*
 * Models a crew training entry as a LitePal record with a nested TrainingDetailMap that keeps its
 * Training items in hide and show lists. It has the same layout as CrewPlanTrainListBean but
 * offers no clone. Setters build objects in memory, while the getLitePal methods read the saved
 * graph by querying each child table for rows whose owner column equals the parent's stored id.
 * CrewTrainViewData reaches these beans through its crewtrainviewdata_id lookup.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

@Keep
public class TrainListBean extends LitePalSupport {
    /**
     * This holds the row id that LitePal assigns; nothing here sets it, yet
     * getLitePalTrainingDetailMap filters on it.
     */
    private int id;

    private int crewId;

    private TrainingDetailMap trainingDetailMap;

    private String type;

    private String typeName;

    private int viewType;

    private int trainType;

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

    /**
     * Returns the first saved map whose trainlistbean_id column matches this bean's id, or null if
     * no map was stored. The in-memory trainingDetailMap field is not consulted.
     */
    public TrainingDetailMap getLitePalTrainingDetailMap() {
        return LitePal.where("trainlistbean_id = ?", String.valueOf(id)).findFirst(TrainingDetailMap.class);
    }

    @Keep
    public static class TrainingDetailMap extends LitePalSupport {
        /**
         * This is the stored row id of the map, and the two Training queries below compare their
         * owner column against it.
         */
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

        /**
         * Hidden items are the Training rows linked to this map through the
         * trainlistbean$trainingdetailmap_id column with ishide equal to 1. getLitePalShow uses 0
         * with the same owner filter, so the two results split the map's stored items by the
         * isHide flag.
         */
        public List<Training> getLitePalHide() {
            return LitePal.where("trainlistbean$trainingdetailmap_id = ? and ishide = 1", String.valueOf(id)).find(Training.class);
        }

        public List<Training> getLitePalShow() {
            return LitePal.where("trainlistbean$trainingdetailmap_id = ? and ishide = 0", String.valueOf(id)).find(Training.class);
        }

        @Keep
        public static class Training extends LitePalSupport {
            private int crewId;

            private String acType;

            private String flightTimeCount;

            private String flightNumCount;

            private String passDate;

            private String checkName;

            private String type;

            private String typeName;

            /**
             * This is the stored flag that the two map queries compare against 1 and 0; setHide is
             * its setter.
             */
            private boolean isHide;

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
        }
    }
}
