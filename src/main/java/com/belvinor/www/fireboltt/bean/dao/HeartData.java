/*
 * Stores one day's heart-rate figures and links them to HeartDetailData rows that share
 * detailTimestamp. getHeartDetails queries the session's detail DAO by that key on first use and
 * caches the list. The session reaches the object only through __setDaoSession, so an object built
 * by hand must get its list through setHeartDetails.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Heart-rate summary of one day (timestamp = day start, heartRate = last reading).
 * Table "heartTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class HeartData {

    private Long id;
    private int mid;
    private String macAddress;
    /**
     * Join key used by the detail query; changing it after loading leaves the cached list as it
     * was.
     */
    private long detailTimestamp;
    private long timestamp;
    /**
     * Kept as text beside timestamp; nothing here keeps the two in agreement.
     */
    private String date;
    /**
     * Plain stored values; nothing here derives them from the detail readings.
     */
    private int avgHeart;
    private int maxHeart;
    private int minHeart;
    private int heartRate;

    /** Loaded from the session on first access when not set. */
    private List<HeartDetailData> heartDetails;

    /**
     * Null after either constructor, so getHeartDetails throws unless a list is already set.
     */
    private transient DaoSession daoSession;

    public HeartData(Long id, int mid, String macAddress, long detailTimestamp, long timestamp, String date, int avgHeart, int maxHeart, int minHeart, int heartRate) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.date = date;
        this.avgHeart = avgHeart;
        this.maxHeart = maxHeart;
        this.minHeart = minHeart;
        this.heartRate = heartRate;
    }

    public HeartData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /** The details with the same detailTimestamp, queried once through the session. */
    public List<HeartDetailData> getHeartDetails() {
        // Only null means not loaded, so an empty list is kept and not queried again.
        if (heartDetails == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queried outside the lock. If two threads race, both query and the first to take the
            // lock stores its list.
            List<HeartDetailData> loaded = daoSession.getHeartDetailDataDao().findByDetailTimestamp(detailTimestamp);
            synchronized (this) {
                if (heartDetails == null) {
                    heartDetails = loaded;
                }
            }
        }
        // Returned as loaded, with no sorting here; HeartDetailData compares by timestamp, so
        // Collections.sort can order the list by time.
        return heartDetails;
    }

    /**
     * Passing null clears the cache and forces a fresh query next time.
     */
    public void setHeartDetails(List<HeartDetailData> heartDetails) {
        this.heartDetails = heartDetails;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
