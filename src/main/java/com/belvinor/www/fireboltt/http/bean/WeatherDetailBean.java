package com.belvinor.www.fireboltt.http.bean;

/**
 * One day of the forecast (date yyyy-MM-dd, temperatures in the requested unit).
 */
public class WeatherDetailBean {

    private String fxDate;
    private int tempMax;
    private int tempMin;
    private String textDay;
    private String iconDay;

    @Override
    public String toString() {
        return "WeatherDetailBean{fxDate='" + fxDate + "', tempMax=" + tempMax + ", tempMin=" + tempMin
                + ", textDay='" + textDay + "', iconDay='" + iconDay + "'}";
    }
}
