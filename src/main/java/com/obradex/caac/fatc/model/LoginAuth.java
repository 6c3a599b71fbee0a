/*
 * The login answer type itself declares no fields.
 */
package com.obradex.caac.fatc.model;

/**
 * The answer of the login call.
 */
public class LoginAuth {

    public static class DataBean {

        /**
         * Read by getCrewBasicInfo.
         */
        private CrewBasicInfo crewBasicInfo;

        public CrewBasicInfo getCrewBasicInfo() {
            return crewBasicInfo;
        }
    }
}
