/*
 * Stores one night's sleep totals and links them to SleepDetailData stage rows that share
 * sleepDetailTimestamp. getSleepDetails queries the session's detail DAO by that key on first use
 * and caches the list. The session arrives only through __setDaoSession, so an object made by
 * either constructor throws on that call unless setSleepDetails supplied a list first.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Sleep summary of one night (timestamp = start of the day it is counted for).
 * Table "sleepTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class SleepData {

    private Long id;
    private int mid;
    private String macAddress;
    /**
     * Join key for the stage query, distinct from timestamp; changing it after loading does not
     * reload the list.
     */
    private long sleepDetailTimestamp;
    private long timestamp;
    /**
     * Stored summary values; none of them is computed from the stage rows here.
     */
    private int awakeCount;
    private int awakeDuration;
    /**
     * Text rather than epoch values, unlike the long timestamps; their format is not checked here.
     */
    private String awakeTime;
    private int deepSleepDuration;
    private int lightSleepDuration;
    private String fallSleepTime;
    /**
     * Stored as given. Nothing here checks it against deepSleepDuration plus lightSleepDuration or
     * against awakeDuration, so a caller that changes one total must update the others itself.
     */
    private int totalSleepDuration;

    /** Loaded from the session on first access when not set. */
    private List<SleepDetailData> sleepDetails;

    /**
     * Null on new objects; without it the lazy getter cannot run its query.
     */
    private transient DaoSession daoSession;

    /**
     * Twelve arguments in field order. Swapping two neighbouring ints, for example awakeCount and
     * awakeDuration, still compiles, so match the order with care.
     */
    public SleepData(Long id, int mid, String macAddress, long sleepDetailTimestamp, long timestamp, int awakeCount, int awakeDuration, String awakeTime, int deepSleepDuration, int lightSleepDuration, String fallSleepTime, int totalSleepDuration) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.sleepDetailTimestamp = sleepDetailTimestamp;
        this.timestamp = timestamp;
        this.awakeCount = awakeCount;
        this.awakeDuration = awakeDuration;
        this.awakeTime = awakeTime;
        this.deepSleepDuration = deepSleepDuration;
        this.lightSleepDuration = lightSleepDuration;
        this.fallSleepTime = fallSleepTime;
        this.totalSleepDuration = totalSleepDuration;
    }

    public SleepData() {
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

    public long getSleepDetailTimestamp() {
        return sleepDetailTimestamp;
    }

    public void setSleepDetailTimestamp(long sleepDetailTimestamp) {
        this.sleepDetailTimestamp = sleepDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public int getAwakeDuration() {
        return awakeDuration;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public String getFallSleepTime() {
        return fallSleepTime;
    }

    public void setFallSleepTime(String fallSleepTime) {
        this.fallSleepTime = fallSleepTime;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    /** The details with the same sleepDetailTimestamp, queried once through the session. */
    public List<SleepDetailData> getSleepDetails() {
        // Only a null list triggers the query; an empty result is kept and not fetched again.
        if (sleepDetails == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Runs before entering the lock, so parallel first calls may each query; the inner
            // null check keeps whichever list is stored first.
            List<SleepDetailData> loaded = daoSession.getSleepDetailDataDao().findBySleepDetailTimestamp(sleepDetailTimestamp);
            synchronized (this) {
                if (sleepDetails == null) {
                    sleepDetails = loaded;
                }
            }
        }
        return sleepDetails;
    }

    /**
     * A null argument resets the cache so the next getSleepDetails queries again.
     */
    public void setSleepDetails(List<SleepDetailData> sleepDetails) {
        this.sleepDetails = sleepDetails;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
