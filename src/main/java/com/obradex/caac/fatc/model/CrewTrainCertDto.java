/*
 * The certificate record, filled by Gson from queryCrewTrainCertAirInfo and stored through
 * LitePal. Server fields have only getters, so only parsing sets them; the four images and
 * currentAirInfos have setters because the app fills them after other calls. LitePal maps fields
 * to columns by name, and @Keep keeps those names, so renaming a field changes both the JSON it
 * reads and the table column.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

import org.litepal.crud.LitePalSupport;

/**
 * 人员训练合格证. The server sends the text fields; the images and currentAirInfos are only
 * filled and stored locally.
 */
@Keep
public class CrewTrainCertDto extends LitePalSupport {

    //登录用户名
    private String crewUserName;
    //人员编号
    private int crewId;
    //人事编号
    private String ehrId;
    //中文姓名
    private String crewName;
    //英文姓名
    private String crewNameEn;
    //证件号
    private String idCode;
    /**
     * Sex, birthday and nation each come both as the raw values and as Cn/En forms ready to show.
     */
    private String sex;
    private String sexCn;
    private String birthdayCn;
    private String birthdayEn;
    private String nationCn;
    private String nationEn;
    //复训日期
    private String recurrentTrainDate;
    //下次复训日期
    private String nextRecurrentTrainDate;
    //最后浏览时间
    private String lastBrowseTimeStr;
    //"VALID" 为有效
    private String checkValid;
    //现行机型, 服务端以 | 分隔
    private String currentAirInfoStr;
    //现行机型, 本地以 & 连接
    private String currentAirInfos;
    //头像
    private byte[] headImg;
    //管理者签字
    private byte[] manageSignImg;
    //本人签字
    private byte[] selfSignImg;
    //航空承运人印章
    private byte[] stampOfAirCarrierImg;

    /**
     * An int, so a missing crewId parses as 0, not null.
     */
    public int getCrewId() {
        return crewId;
    }

    public String getEhrId() {
        return ehrId;
    }

    public String getCrewName() {
        return crewName;
    }

    public String getCrewNameEn() {
        return crewNameEn;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getSex() {
        return sex;
    }

    public String getSexCn() {
        return sexCn;
    }

    public String getBirthdayCn() {
        return birthdayCn;
    }

    public String getBirthdayEn() {
        return birthdayEn;
    }

    public String getNationCn() {
        return nationCn;
    }

    public String getNationEn() {
        return nationEn;
    }

    public String getRecurrentTrainDate() {
        return recurrentTrainDate;
    }

    public String getNextRecurrentTrainDate() {
        return nextRecurrentTrainDate;
    }

    public String getLastBrowseTimeStr() {
        return lastBrowseTimeStr;
    }

    public String getCheckValid() {
        return checkValid;
    }

    /**
     * String.split takes a regex, so splitting on | needs the escaped form; a bare | splits
     * between every character.
     */
    public String getCurrentAirInfoStr() {
        return currentAirInfoStr;
    }

    /**
     * Filled locally through setCurrentAirInfos; null until the app has set it.
     */
    public String getCurrentAirInfos() {
        return currentAirInfos;
    }

    public void setCurrentAirInfos(String currentAirInfos) {
        this.currentAirInfos = currentAirInfos;
    }

    /**
     * The stored array itself is returned, so changing its bytes changes the record.
     */
    public byte[] getHeadImg() {
        return headImg;
    }

    /**
     * Keeps the caller's array without copying; LitePal stores it as a binary column when the
     * record is saved.
     */
    public void setHeadImg(byte[] headImg) {
        this.headImg = headImg;
    }

    public byte[] getManageSignImg() {
        return manageSignImg;
    }

    public void setManageSignImg(byte[] manageSignImg) {
        this.manageSignImg = manageSignImg;
    }

    public byte[] getSelfSignImg() {
        return selfSignImg;
    }

    public void setSelfSignImg(byte[] selfSignImg) {
        this.selfSignImg = selfSignImg;
    }

    public byte[] getStampOfAirCarrierImg() {
        return stampOfAirCarrierImg;
    }

    public void setStampOfAirCarrierImg(byte[] stampOfAirCarrierImg) {
        this.stampOfAirCarrierImg = stampOfAirCarrierImg;
    }
}
