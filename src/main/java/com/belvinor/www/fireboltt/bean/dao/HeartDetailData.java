package com.belvinor.www.fireboltt.bean.dao;

/**
 * One heart-rate reading; detailTimestamp joins it to its day's HeartData.
 * Table "heartDetailTable"; the DAO binds and reads the columns in the order of the fields.
 * Readings sort by their time.
 */
public class HeartDetailData implements Comparable<HeartDetailData> {

    private Long id;
    private long detailTimestamp;
    private long timestamp;
    private String times;
    private int heart;

    public HeartDetailData(Long id, long detailTimestamp, long timestamp, String times, int heart) {
        this.id = id;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.times = times;
        this.heart = heart;
    }

    public HeartDetailData() {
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

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    @Override
    public int compareTo(HeartDetailData other) {
        return Long.compare(timestamp, other.timestamp);
    }
}
