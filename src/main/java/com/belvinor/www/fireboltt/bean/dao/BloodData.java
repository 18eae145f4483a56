/*
 * Pairs a daily blood-pressure row with its readings. getBloodDetails asks the session's detail
 * DAO for rows with an equal bloodDetailTimestamp and caches the answer, so a session must be
 * attached through __setDaoSession before the first call unless setBloodDetails already filled the
 * list.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Blood-pressure summary of one day (timestamp = day start).
 * Table "bloodTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class BloodData {

    private Long id;
    private int mid;
    /**
     * Join key matched by the detail query; changing it after the list is cached does not reload
     * the list.
     */
    private long bloodDetailTimestamp;
    private String macAddress;
    private long timestamp;
    private int avgSBP;
    private int avgDBP;

    /** Loaded from the session on first access when not set. */
    private List<BloodDetailData> bloodDetails;

    /**
     * Stays null on objects made with either constructor, so on those objects getBloodDetails
     * throws until a list is set.
     */
    private transient DaoSession daoSession;

    public BloodData(Long id, int mid, long bloodDetailTimestamp, String macAddress, long timestamp, int avgSBP, int avgDBP) {
        this.id = id;
        this.mid = mid;
        this.bloodDetailTimestamp = bloodDetailTimestamp;
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.avgSBP = avgSBP;
        this.avgDBP = avgDBP;
    }

    public BloodData() {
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

    public long getBloodDetailTimestamp() {
        return bloodDetailTimestamp;
    }

    public void setBloodDetailTimestamp(long bloodDetailTimestamp) {
        this.bloodDetailTimestamp = bloodDetailTimestamp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAvgSBP() {
        return avgSBP;
    }

    public void setAvgSBP(int avgSBP) {
        this.avgSBP = avgSBP;
    }

    public int getAvgDBP() {
        return avgDBP;
    }

    public void setAvgDBP(int avgDBP) {
        this.avgDBP = avgDBP;
    }

    /** The details with the same bloodDetailTimestamp, queried once through the session. */
    public List<BloodDetailData> getBloodDetails() {
        // Only null counts as not loaded. An empty list is cached and never queried again, while a
        // null query result leads to a new query on the next call.
        if (bloodDetails == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the lock only makes
            // the first stored result stick.
            List<BloodDetailData> loaded = daoSession.getBloodDetailDataDao().findByBloodDetailTimestamp(bloodDetailTimestamp);
            synchronized (this) {
                if (bloodDetails == null) {
                    bloodDetails = loaded;
                }
            }
        }
        return bloodDetails;
    }

    /**
     * Passing null clears the cache so the next getBloodDetails queries again; a list set here is
     * returned even when no session is attached.
     */
    public void setBloodDetails(List<BloodDetailData> bloodDetails) {
        this.bloodDetails = bloodDetails;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
