/*
 * Holds one alarm row as plain fields with getters and setters. A row is built either through the
 * all-fields constructor or empty and then filled by setters, and nothing here checks the formats
 * of time, type or cycle.
 */
package com.belvinor.www.fireboltt.bean.dao;

/**
 * One watch alarm: time "HH:mm", type "1" on / "0" off, cycle seven "0"/"1" flags Monday to Sunday.
 * Table "AlarmClockTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class AlarmClockData implements java.io.Serializable {

    /**
     * A Long object rather than a primitive, so it can be null, which is what the no-argument
     * constructor leaves it as.
     */
    private Long id;
    private String mac;
    private int mid;
    private String upload;
    private String time;
    /**
     * Text values, so test them with equals("1"), not ==. Any other string is accepted without a
     * check.
     */
    private String type;
    /**
     * Read position by position: for example "1111100" means Monday to Friday on and the weekend
     * off.
     */
    private String cycle;
    private String alarm_time;
    private String remind;

    /**
     * Arguments follow the field order one for one.
     */
    public AlarmClockData(Long id, String mac, int mid, String upload, String time, String type, String cycle, String alarm_time, String remind) {
        this.id = id;
        this.mac = mac;
        this.mid = mid;
        this.upload = upload;
        this.time = time;
        this.type = type;
        this.cycle = cycle;
        this.alarm_time = alarm_time;
        this.remind = remind;
    }

    public AlarmClockData() {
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

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

}
