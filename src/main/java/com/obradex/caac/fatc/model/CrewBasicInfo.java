/*
 * Filled by Gson from the login answer; it has only getters, so its values come only from parsing.
 */
package com.obradex.caac.fatc.model;

/**
 * The crew member's identity returned by a successful login.
 */
public class CrewBasicInfo {

    private String userName;
    private String crewCode;

    public String getUserName() {
        return userName;
    }

    public String getCrewCode() {
        return crewCode;
    }
}
