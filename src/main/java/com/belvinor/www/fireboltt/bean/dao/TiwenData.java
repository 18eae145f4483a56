/*
 * Holds one day's temperature summary as a stored row and links it to that day's TiwenDetailData
 * readings through detailTimestamp. The summary values are kept as text, not numbers. Once
 * __setDaoSession has supplied a session, getTiwenDetails queries the readings once and caches the
 * list until setTiwenDetails replaces it. Without a session, only the plain fields can be used.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Temperature summary of one day (timestamp = day start, values as decimal text, tiwenRate = last reading).
 * Table "tiwenTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class TiwenData {

    private Long id;
    private int mid;
    private String macAddress;
    /**
     * Join key for the readings: getTiwenDetails returns only TiwenDetailData rows with an equal
     * detailTimestamp. It is independent of timestamp.
     */
    private long detailTimestamp;
    private long timestamp;
    /**
     * Kept as text beside the numeric timestamp. Both are set separately, and nothing here keeps
     * them consistent.
     */
    private String date;
    /**
     * The avg, max, min and rate values are Strings, so comparing or averaging them requires
     * parsing first. Each is null when built with the no-arg constructor.
     */
    private String avgTiwen;
    private String maxTiwen;
    private String minTiwen;
    private String tiwenRate;

    /** Loaded from the session on first access when not set. */
    private List<TiwenDetailData> tiwenDetails;

    /**
     * Transient, so Java serialization leaves it out. While it is null, getTiwenDetails throws
     * unless a list is already cached.
     */
    private transient DaoSession daoSession;

    /**
     * Arguments follow the field order. Only id is a boxed Long and can be null.
     */
    public TiwenData(Long id, int mid, String macAddress, long detailTimestamp, long timestamp, String date, String avgTiwen, String maxTiwen, String minTiwen, String tiwenRate) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.detailTimestamp = detailTimestamp;
        this.timestamp = timestamp;
        this.date = date;
        this.avgTiwen = avgTiwen;
        this.maxTiwen = maxTiwen;
        this.minTiwen = minTiwen;
        this.tiwenRate = tiwenRate;
    }

    /**
     * Leaves the numbers at 0 and every String, the list and the session null.
     */
    public TiwenData() {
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

    public String getAvgTiwen() {
        return avgTiwen;
    }

    public void setAvgTiwen(String avgTiwen) {
        this.avgTiwen = avgTiwen;
    }

    public String getMaxTiwen() {
        return maxTiwen;
    }

    public void setMaxTiwen(String maxTiwen) {
        this.maxTiwen = maxTiwen;
    }

    public String getMinTiwen() {
        return minTiwen;
    }

    public void setMinTiwen(String minTiwen) {
        this.minTiwen = minTiwen;
    }

    public String getTiwenRate() {
        return tiwenRate;
    }

    public void setTiwenRate(String tiwenRate) {
        this.tiwenRate = tiwenRate;
    }

    /** The details with the same detailTimestamp, queried once through the session. */
    public List<TiwenDetailData> getTiwenDetails() {
        // Any non-null list, even an empty one, is returned without a query. setTiwenDetails(null)
        // makes the next call query again.
        if (tiwenDetails == null) {
            // An entity that was built directly and never given a session fails here on first
            // access.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock with the current detailTimestamp. Changing that
            // field later does not refresh a cached list.
            List<TiwenDetailData> loaded = daoSession.getTiwenDetailDataDao().findByDetailTimestamp(detailTimestamp);
            // Two threads may both query. The inner null check keeps the first result, and both
            // return that same list.
            synchronized (this) {
                if (tiwenDetails == null) {
                    tiwenDetails = loaded;
                }
            }
        }
        return tiwenDetails;
    }

    /**
     * Changes only the in-memory cache and writes nothing to the database. null forces a reload.
     */
    public void setTiwenDetails(List<TiwenDetailData> tiwenDetails) {
        this.tiwenDetails = tiwenDetails;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        // Only stores the session. Readings load lazily on the first getTiwenDetails call.
        this.daoSession = daoSession;
    }

}
