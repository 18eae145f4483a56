package com.belvinor.www.fireboltt.bean.dao;

/**
 * One blood-oxygen reading; oxygenDetailTimestamp joins it to its day's OxygenData.
 * Table "oxygenDetailTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class OxygenDetailData {

    private Long id;
    private long oxygenDetailTimestamp;
    private long timestamp;
    private int oxygen;

    public OxygenDetailData(Long id, long oxygenDetailTimestamp, long timestamp, int oxygen) {
        this.id = id;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.timestamp = timestamp;
        this.oxygen = oxygen;
    }

    public OxygenDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getOxygenDetailTimestamp() {
        return oxygenDetailTimestamp;
    }

    public void setOxygenDetailTimestamp(long oxygenDetailTimestamp) {
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

}
