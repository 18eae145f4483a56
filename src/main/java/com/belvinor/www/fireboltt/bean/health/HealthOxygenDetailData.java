/*
 * Plain holder for the oxygen detail page with no logic. Each field is stored as given, and
 * nothing checks that the average lies between min and max or matches data.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.ColumnChartView;

import java.util.List;

/**
 * Blood oxygen of a day, week or month for its detail page (chart points in data).
 */
public class HealthOxygenDetailData {

    private String date;
    private int count;
    /**
     * The average is an int, so a fractional mean must be rounded or truncated by the caller.
     */
    private int avgOxygen;
    private int maxOxygen;
    private int minOxygen;
    /**
     * Independent of the summary fields and never derived from them here.
     */
    private int oxygen;
    /**
     * Held by reference and null until set.
     */
    private List<ColumnChartView.ValueBean> data;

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

    public List<ColumnChartView.ValueBean> getData() {
        return data;
    }

    public void setData(List<ColumnChartView.ValueBean> data) {
        this.data = data;
    }
}
