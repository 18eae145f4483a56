/*
 * Stores one day's blood-oxygen figures and links them to OxygenDetailData rows that share
 * oxygenDetailTimestamp. getOxygenDetailDataList looks those rows up through the session's detail
 * DAO on first use and keeps the list. The session must therefore be attached through
 * __setDaoSession first, or the list supplied through setOxygenDetailDataList.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Blood-oxygen summary of one day (timestamp = day start, oxygen = last reading).
 * Table "oxygenTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class OxygenData {

    private Long id;
    private int mid;
    private String macAddress;
    /**
     * Join key for the detail query; editing it later does not refresh a list that is already
     * cached.
     */
    private long oxygenDetailTimestamp;
    private long timestamp;
    /**
     * avgOxygen, maxOxygen and minOxygen are stored as given; nothing here checks that min is at
     * most avg and avg at most max.
     */
    private int avgOxygen;
    private int maxOxygen;
    private int minOxygen;
    private int oxygen;

    /** Loaded from the session on first access when not set. */
    private List<OxygenDetailData> oxygenDetailDataList;

    /**
     * Unset after construction, which makes the getter throw a DaoException when the list is also
     * unset.
     */
    private transient DaoSession daoSession;

    public OxygenData(Long id, int mid, String macAddress, long oxygenDetailTimestamp, long timestamp, int avgOxygen, int maxOxygen, int minOxygen, int oxygen) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.oxygenDetailTimestamp = oxygenDetailTimestamp;
        this.timestamp = timestamp;
        this.avgOxygen = avgOxygen;
        this.maxOxygen = maxOxygen;
        this.minOxygen = minOxygen;
        this.oxygen = oxygen;
    }

    public OxygenData() {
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

    public int getAvgOxygen() {
        return avgOxygen;
    }

    public void setAvgOxygen(int avgOxygen) {
        this.avgOxygen = avgOxygen;
    }

    public int getMaxOxygen() {
        return maxOxygen;
    }

    public void setMaxOxygen(int maxOxygen) {
        this.maxOxygen = maxOxygen;
    }

    public int getMinOxygen() {
        return minOxygen;
    }

    public void setMinOxygen(int minOxygen) {
        this.minOxygen = minOxygen;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    /** The details with the same oxygenDetailTimestamp, queried once through the session. */
    public List<OxygenDetailData> getOxygenDetailDataList() {
        // Tests for null rather than emptiness, so an empty result is cached for good while a null
        // one is fetched again on the next call.
        if (oxygenDetailDataList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The fetch happens before the lock. Concurrent first calls can each query, and the
            // inner check keeps the first list stored.
            List<OxygenDetailData> loaded = daoSession.getOxygenDetailDataDao().findByOxygenDetailTimestamp(oxygenDetailTimestamp);
            synchronized (this) {
                if (oxygenDetailDataList == null) {
                    oxygenDetailDataList = loaded;
                }
            }
        }
        return oxygenDetailDataList;
    }

    /**
     * Setting null brings back lazy loading on the next getter call.
     */
    public void setOxygenDetailDataList(List<OxygenDetailData> oxygenDetailDataList) {
        this.oxygenDetailDataList = oxygenDetailDataList;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
