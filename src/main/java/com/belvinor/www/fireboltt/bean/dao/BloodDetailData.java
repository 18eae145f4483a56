/*
 * Holds one reading row. It reaches its day's list only through BloodData's lookup by
 * bloodDetailTimestamp, so that field must equal the summary's value for the reading to appear
 * there.
 */
package com.belvinor.www.fireboltt.bean.dao;

/**
 * One blood-pressure reading; bloodDetailTimestamp joins it to its day's BloodData.
 * Table "bloodDetailTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class BloodDetailData {

    private Long id;
    private long bloodDetailTimestamp;
    /**
     * Time of this reading itself, kept apart from the join key; nothing here orders readings by
     * it.
     */
    private long timestamp;
    private int SBP;
    private int DBP;

    /**
     * Arguments follow the field order one for one; the no-argument constructor leaves id null and
     * the numbers at 0.
     */
    public BloodDetailData(Long id, long bloodDetailTimestamp, long timestamp, int SBP, int DBP) {
        this.id = id;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.timestamp = timestamp;
        this.SBP = SBP;
        this.DBP = DBP;
    }

    public BloodDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBloodDetailTimestamp() {
        return bloodDetailTimestamp;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSBP() {
        return SBP;
    }

    public void setSBP(int SBP) {
        this.SBP = SBP;
    }

    public int getDBP() {
        return DBP;
    }

    public void setDBP(int DBP) {
        this.DBP = DBP;
    }

}
