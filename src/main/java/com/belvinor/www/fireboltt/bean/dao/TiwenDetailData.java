/*
 * One temperature reading with plain fields and no logic. TiwenData.getTiwenDetails selects
 * readings for a day by an equal detailTimestamp.
 */
package com.belvinor.www.fireboltt.bean.dao;

/**
 * One temperature reading; detailTimestamp joins it to its day's TiwenData.
 * Table "tiwenDetailTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class TiwenDetailData {

    private Long id;
    /**
     * Must match the owning TiwenData's detailTimestamp, or the reading is absent from that day's
     * list.
     */
    private long detailTimestamp;
    private long timestamp;
    /**
     * Time as text, kept separately from the numeric timestamp. Nothing here ties the two
     * together.
     */
    private String times;
    /**
     * The value is text, so it must be parsed before any arithmetic.
     */
    private String tiwen;

    public TiwenDetailData(Long id, long detailTimestamp, long timestamp, String times, String tiwen) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.times = times;
        this.tiwen = tiwen;
    }

    public TiwenDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDetailTimestamp() {
        return detailTimestamp;
    }

    public void setDetailTimestamp(long detailTimestamp) {
        this.detailTimestamp = detailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTiwen() {
        return tiwen;
    }

    public void setTiwen(String tiwen) {
        this.tiwen = tiwen;
    }

}
