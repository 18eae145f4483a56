/*
 * Holds one day's step totals as a stored row and links it to that day's hourly StepDetailData
 * rows through stepDetailTimestamp. An instance has no session until __setDaoSession is called.
 * After that, getStepDetails uses the session to query the detail rows once and keeps the list
 * until setStepDetails replaces it. Instances built with either constructor and never given a
 * session can read and write their plain fields, but cannot load details.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.belvinor.www.fireboltt.db.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Step totals of one day (timestamp = day start, distance in km).
 * Table "stepTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class StepData {

    private Long id;
    private int mid;
    private String macAddress;
    private int deviceType;
    /**
     * Join key for the hourly rows: only StepDetailData rows whose stepDetailTimestamp equals this
     * value are returned by getStepDetails. It is separate from timestamp, so changing one does
     * not change the other.
     */
    private long stepDetailTimestamp;
    private long timestamp;
    private int totalStep;
    private double totalCalorie;
    private double totalDistance;

    /** Loaded from the session on first access when not set. */
    private List<StepDetailData> stepDetails;

    /**
     * Marked transient, so Java serialization leaves it out. It is null until __setDaoSession
     * runs, and getStepDetails throws while it is null and no list is cached.
     */
    private transient DaoSession daoSession;

    /**
     * Arguments follow the field order. Only id is a boxed Long, so it is the only value here that
     * can be null.
     */
    public StepData(Long id, int mid, String macAddress, int deviceType, long stepDetailTimestamp, long timestamp, int totalStep, double totalCalorie, double totalDistance) {
        this.id = id;
        this.mid = mid;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.timestamp = timestamp;
        this.totalStep = totalStep;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
    }

    /**
     * Leaves the numbers at 0, and macAddress, stepDetails and daoSession null.
     */
    public StepData() {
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getStepDetailTimestamp() {
        return stepDetailTimestamp;
    }

    public void setStepDetailTimestamp(long stepDetailTimestamp) {
        this.stepDetailTimestamp = stepDetailTimestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /** The details with the same stepDetailTimestamp, queried once through the session. */
    public List<StepDetailData> getStepDetails() {
        // A cached list, including an empty one, is returned without a query. Only null triggers
        // loading, so setStepDetails(null) makes the next call query again.
        if (stepDetails == null) {
            // A detached entity fails here on first access, unless setStepDetails already supplied
            // a list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock with the current stepDetailTimestamp. Changing that
            // field after a list is cached does not reload it.
            List<StepDetailData> loaded = daoSession.getStepDetailDataDao().findByStepDetailTimestamp(stepDetailTimestamp);
            // Two threads may both run the query. The second null check keeps only the first
            // result, and both callers then return that same list.
            synchronized (this) {
                if (stepDetails == null) {
                    stepDetails = loaded;
                }
            }
        }
        return stepDetails;
    }

    /**
     * Only replaces the cached list and writes nothing to the database. Passing null forces a
     * fresh query on the next getStepDetails.
     */
    public void setStepDetails(List<StepDetailData> stepDetails) {
        this.stepDetails = stepDetails;
    }

    /** Called by the DAO when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        // Only stores the session. Details are not loaded until getStepDetails is first called.
        this.daoSession = daoSession;
    }

}
