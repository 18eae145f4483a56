/*
 * Holds one stage row with a begin time, an end time, a mode value and a duration. Its night's
 * SleepData finds it only by an equal sleepDetailTimestamp, so that field must carry the summary's
 * key.
 */
package com.belvinor.www.fireboltt.bean.dao;

/**
 * One sleep stage; sleepDetailTimestamp joins it to its night's SleepData.
 * Table "sleepDetailTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class SleepDetailData {

    private Long id;
    private long sleepDetailTimestamp;
    private long beginTime;
    private int sleepBeginMode;
    /**
     * endTime and beginTime are independent fields; nothing here enforces that endTime comes after
     * beginTime.
     */
    private long endTime;
    /**
     * Stored rather than derived from endTime minus beginTime, so a caller that edits either time
     * must update this value too.
     */
    private long sleepDuration;

    /**
     * Arguments follow the field order; the no-argument constructor leaves id null and every
     * number at 0.
     */
    public SleepDetailData(Long id, long sleepDetailTimestamp, long beginTime, int sleepBeginMode, long endTime, long sleepDuration) {
        this.id = id;
        this.sleepDetailTimestamp = sleepDetailTimestamp;
        this.beginTime = beginTime;
        this.sleepBeginMode = sleepBeginMode;
        this.endTime = endTime;
        this.sleepDuration = sleepDuration;
    }

    public SleepDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getSleepBeginMode() {
        return sleepBeginMode;
    }

    public void setSleepBeginMode(int sleepBeginMode) {
        this.sleepBeginMode = sleepBeginMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(long sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

}
