/*
 * Plain holder for the heart detail page with no logic. Values are stored as given, and nothing
 * relates the average, max and min to each other or to data.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.ColumnChartView;

import java.util.List;

/**
 * Heart rate of a day, week or month for the heart detail page (chart points in data).
 */
public class HealthHeartDetailData {

    private String date;
    /**
     * ints default to 0, so an unset value looks like a zero reading.
     */
    private int count;
    private int avgHeart;
    private int maxHeart;
    private int minHeart;
    /**
     * Separate from the summary values and not computed from them.
     */
    private int heart;
    /**
     * Held by reference and null until setData is called.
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

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public List<ColumnChartView.ValueBean> getData() {
        return data;
    }

    public void setData(List<ColumnChartView.ValueBean> data) {
        this.data = data;
    }
}
