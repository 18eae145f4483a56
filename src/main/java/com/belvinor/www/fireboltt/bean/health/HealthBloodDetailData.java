/*
 * Plain holder with no logic: every field is set by the caller and read back unchanged. Nothing
 * checks that the averages lie between min and max, or that data and data2 have the same length.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.ColumnChartView;

import java.util.List;

/**
 * Blood pressure of a day, week or month for its detail page (systolic bars in data, diastolic in data2).
 */
public class HealthBloodDetailData {

    private String date;
    /**
     * An unset int reads as 0, which cannot be told apart from a real zero.
     */
    private int count;
    /**
     * The averages are ints, so any fraction must be dropped or rounded before setting.
     */
    private int avgSBP;
    private int avgDBP;
    private int maxSBP;
    private int maxDBP;
    private int minSBP;
    private int minDBP;
    /**
     * Separate from the avg, max and min values and never derived from them here.
     */
    private int sbp;
    private int dbp;
    /**
     * Stored by reference, not copied, and null until set, so callers must check before iterating.
     */
    private List<ColumnChartView.ValueBean> data;
    private List<ColumnChartView.ValueBean> data2;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public int getMaxSBP() {
        return maxSBP;
    }

    public void setMaxSBP(int maxSBP) {
        this.maxSBP = maxSBP;
    }

    public int getMaxDBP() {
        return maxDBP;
    }

    public void setMaxDBP(int maxDBP) {
        this.maxDBP = maxDBP;
    }

    public int getMinSBP() {
        return minSBP;
    }

    public void setMinSBP(int minSBP) {
        this.minSBP = minSBP;
    }

    public int getMinDBP() {
        return minDBP;
    }

    public void setMinDBP(int minDBP) {
        this.minDBP = minDBP;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public List<ColumnChartView.ValueBean> getData() {
        return data;
    }

    public void setData(List<ColumnChartView.ValueBean> data) {
        this.data = data;
    }

    public List<ColumnChartView.ValueBean> getData2() {
        return data2;
    }

    public void setData2(List<ColumnChartView.ValueBean> data2) {
        this.data2 = data2;
    }
}
