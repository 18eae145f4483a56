package com.belvinor.www.fireboltt.bean.dao;

/**
 * One heart-rate sample of a sport record (kept as JSON in SportDetailData.sportHeartRateDetails).
 * Table "rtHeartTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class RTHeartData {

    private Long id;
    private String mac;
    private long crtTime;
    private int heart;

    public RTHeartData(Long id, String mac, long crtTime, int heart) {
        this.id = id;
        this.mac = mac;
        this.crtTime = crtTime;
        this.heart = heart;
    }

    public RTHeartData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(long crtTime) {
        this.crtTime = crtTime;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

}
