package com.belvinor.www.fireboltt.http.bean;

/**
 * Current weather at a location (temperature in the requested unit, text in the requested language).
 */
public class WeatherBean {

    private String obsTime;
    private int temp;
    private String text;
    private String icon;
    private int humidity;
    private String windDir;

    @Override
    public String toString() {
        return "WeatherBean{obsTime='" + obsTime + "', temp=" + temp + ", text='" + text + "', icon='" + icon
                + "', humidity=" + humidity + ", windDir='" + windDir + "'}";
    }
}
