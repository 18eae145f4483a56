/*
 * Plain holder for the step detail page with no logic. Totals and chart bars are set separately
 * and never derived from each other.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.ColumnChartView;

import java.util.List;

/**
 * Steps of a day, week or month for the step detail page (chart bars in dataList).
 */
public class HealthStepDetailData {

    private String date;
    private int count;
    /**
     * Steps are an int, while distance and calorie are doubles, so those two keep fractions.
     */
    private int step;
    private double distance;
    private double calorie;
    private int duration;
    /**
     * Set directly rather than computed from dataList, so it can disagree with the largest bar.
     */
    private int maxStep;
    /**
     * Stored by reference and null until setDataList is called.
     */
    private List<ColumnChartView.ValueBean> dataList;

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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public List<ColumnChartView.ValueBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ColumnChartView.ValueBean> dataList) {
        this.dataList = dataList;
    }
}
