/*
 * One hourly step row: plain fields with getters and setters, with no session and no logic.
 * StepData.getStepDetails finds the rows of a day by matching stepDetailTimestamp, so that value,
 * not timestamp, ties a row to its day.
 */
package com.belvinor.www.fireboltt.bean.dao;

/**
 * Steps of one hour; stepDetailTimestamp joins it to its day's StepData.
 * Table "stepDetailTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class StepDetailData {

    private Long id;
    /**
     * Must equal the owning StepData's stepDetailTimestamp. A row with any other value never
     * appears in that day's detail list.
     */
    private long stepDetailTimestamp;
    private long timestamp;
    private int hour;
    private int realStep;
    private double realCalorie;
    private double realDistance;

    /**
     * Arguments follow the field order. Only id is a boxed Long and can be null.
     */
    public StepDetailData(Long id, long stepDetailTimestamp, long timestamp, int hour, int realStep, double realCalorie, double realDistance) {
        this.id = id;
        this.stepDetailTimestamp = stepDetailTimestamp;
        this.timestamp = timestamp;
        this.hour = hour;
        this.realStep = realStep;
        this.realCalorie = realCalorie;
        this.realDistance = realDistance;
    }

    /**
     * Leaves every number at 0 and id null.
     */
    public StepDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getRealStep() {
        return realStep;
    }

    public void setRealStep(int realStep) {
        this.realStep = realStep;
    }

    public double getRealCalorie() {
        return realCalorie;
    }

    public void setRealCalorie(double realCalorie) {
        this.realCalorie = realCalorie;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(double realDistance) {
        this.realDistance = realDistance;
    }

}
