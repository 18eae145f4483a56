/*
 * Plain holder for the sleep detail page. It carries two chart lists of different entry types, one
 * for a single night and one for a range, and either may be null when only the other view applies.
 * It has no logic, so the totals and the lists are kept consistent only by whoever fills them.
 */
package com.belvinor.www.fireboltt.bean.health;

import com.belvinor.www.fireboltt.widgets.SleepChartView;
import com.belvinor.www.fireboltt.widgets.SleepHistogramView;

import java.util.List;

/**
 * Sleep of a night, week or month for the sleep detail page, in minutes (stages of a night in chartDataList, nights of a range in histogramDataList).
 */
public class HealthSleepDetailData {

    private String date;
    private int count;
    /**
     * Each duration is a whole number of minutes, and 0 when unset.
     */
    private int deepSleep;
    private int lightSleep;
    private int awakeTime;
    /**
     * Stored on its own and not computed here from deep, light and awake time, so it can differ
     * from their sum.
     */
    private int sleepTime;
    /**
     * Held by reference, not copied, and null until set.
     */
    private List<SleepChartView.SleepChartEntry> chartDataList;
    private List<SleepHistogramView.SleepHistogramEntry> histogramDataList;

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

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public List<SleepChartView.SleepChartEntry> getChartDataList() {
        return chartDataList;
    }

    public void setChartDataList(List<SleepChartView.SleepChartEntry> chartDataList) {
        this.chartDataList = chartDataList;
    }

    public List<SleepHistogramView.SleepHistogramEntry> getHistogramDataList() {
        return histogramDataList;
    }

    public void setHistogramDataList(List<SleepHistogramView.SleepHistogramEntry> histogramDataList) {
        this.histogramDataList = histogramDataList;
    }
}
