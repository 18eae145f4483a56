/*
 * Plain holder for the temperature detail page with no logic. Its values are floats, while
 * TiwenData stores the same kind of summary as text.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.ColumnChartViewNew;

import java.util.List;

/**
 * Temperature of a day, week or month for the temperature detail page (chart points in data).
 */
public class HealthTiwenDetailData {

    private String date;
    /**
     * ints and floats default to 0, so unset values read as 0.
     */
    private int count;
    private float avgTiwen;
    private float maxTiwen;
    private float minTiwen;
    /**
     * Independent of the avg, max and min values and never computed from them.
     */
    private float tiwen;
    /**
     * Uses ColumnChartViewNew.ValueBean, not the ColumnChartView type of the other detail classes.
     * Null until set.
     */
    private List<ColumnChartViewNew.ValueBean> data;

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

    public float getAvgTiwen() {
        return avgTiwen;
    }

    public void setAvgTiwen(float avgTiwen) {
        this.avgTiwen = avgTiwen;
    }

    public float getMaxTiwen() {
        return maxTiwen;
    }

    public void setMaxTiwen(float maxTiwen) {
        this.maxTiwen = maxTiwen;
    }

    public float getMinTiwen() {
        return minTiwen;
    }

    public void setMinTiwen(float minTiwen) {
        this.minTiwen = minTiwen;
    }

    public float getTiwen() {
        return tiwen;
    }

    public void setTiwen(float tiwen) {
        this.tiwen = tiwen;
    }

    public List<ColumnChartViewNew.ValueBean> getData() {
        return data;
    }

    public void setData(List<ColumnChartViewNew.ValueBean> data) {
        this.data = data;
    }
}
