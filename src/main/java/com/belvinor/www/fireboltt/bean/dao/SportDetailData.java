/*
 * Holds one workout's totals in plain fields and keeps per-point series as strings.
 * getGpsDataFromJson and getRTHeartDataFromJson turn the GPS track and the heart samples back into
 * lists by passing their string and a list type to one Gson helper. The lists are parsed again on
 * every call and are not kept, so changing a returned list does not change the stored string. The
 * other detail strings have no parser here and are stored and returned as they are.
 */
package com.belvinor.www.fireboltt.bean.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One sport record; its GPS track and heart samples are JSON lists in sportTrajectoryDetails and sportHeartRateDetails.
 * Table "sportTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class SportDetailData {

    /**
     * A nullable Long, left null by the no-argument constructor.
     */
    private Long id;
    private String mac;
    private int mid;
    private double distance;
    /**
     * A long, unlike duration, which is an int; neither value is derived from the other here.
     */
    private long sportTimes;
    private int sportType;
    private int deviceType;
    private double speed;
    private double calorie;
    private int pace;
    private int duration;
    private int stepNumber;
    /**
     * Stored as an int value; nothing here ties it to whether the detail strings are filled.
     */
    private int hasDetail;
    /**
     * altitudeDetails through speedDetails are kept as raw text; only the two fields below have
     * parsing helpers in this class.
     */
    private String altitudeDetails;
    private String heartDetails;
    private String stepFrequencyDetails;
    private String strideDetails;
    private String paceDetails;
    private String calorieDetails;
    private String speedDetails;
    /**
     * Must hold a JSON array of objects whose keys match GpsData field names such as time, lat,
     * lon and altitude; Gson leaves missing keys at 0 or null.
     */
    private String sportTrajectoryDetails;
    /**
     * The same rule applies here, with RTHeartData field names such as crtTime and heart.
     */
    private String sportHeartRateDetails;

    /**
     * Twenty-two arguments in field order. Many neighbours share a type, for example speed and
     * calorie are both double, so a swap compiles without warning.
     */
    public SportDetailData(Long id, String mac, int mid, double distance, long sportTimes, int sportType, int deviceType, double speed, double calorie, int pace, int duration, int stepNumber, int hasDetail, String altitudeDetails, String heartDetails, String stepFrequencyDetails, String strideDetails, String paceDetails, String calorieDetails, String speedDetails, String sportTrajectoryDetails, String sportHeartRateDetails) {
        this.id = id;
        this.mac = mac;
        this.mid = mid;
        this.distance = distance;
        this.sportTimes = sportTimes;
        this.sportType = sportType;
        this.deviceType = deviceType;
        this.speed = speed;
        this.calorie = calorie;
        this.pace = pace;
        this.duration = duration;
        this.stepNumber = stepNumber;
        this.hasDetail = hasDetail;
        this.altitudeDetails = altitudeDetails;
        this.heartDetails = heartDetails;
        this.stepFrequencyDetails = stepFrequencyDetails;
        this.strideDetails = strideDetails;
        this.paceDetails = paceDetails;
        this.calorieDetails = calorieDetails;
        this.speedDetails = speedDetails;
        this.sportTrajectoryDetails = sportTrajectoryDetails;
        this.sportHeartRateDetails = sportHeartRateDetails;
    }

    public SportDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getAltitudeDetails() {
        return altitudeDetails;
    }

    public void setAltitudeDetails(String altitudeDetails) {
        this.altitudeDetails = altitudeDetails;
    }

    public String getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(String heartDetails) {
        this.heartDetails = heartDetails;
    }

    public String getStepFrequencyDetails() {
        return stepFrequencyDetails;
    }

    public void setStepFrequencyDetails(String stepFrequencyDetails) {
        this.stepFrequencyDetails = stepFrequencyDetails;
    }

    public String getStrideDetails() {
        return strideDetails;
    }

    public void setStrideDetails(String strideDetails) {
        this.strideDetails = strideDetails;
    }

    public String getPaceDetails() {
        return paceDetails;
    }

    public void setPaceDetails(String paceDetails) {
        this.paceDetails = paceDetails;
    }

    public String getCalorieDetails() {
        return calorieDetails;
    }

    public void setCalorieDetails(String calorieDetails) {
        this.calorieDetails = calorieDetails;
    }

    public String getSpeedDetails() {
        return speedDetails;
    }

    public void setSpeedDetails(String speedDetails) {
        this.speedDetails = speedDetails;
    }

    public String getSportTrajectoryDetails() {
        return sportTrajectoryDetails;
    }

    public void setSportTrajectoryDetails(String sportTrajectoryDetails) {
        this.sportTrajectoryDetails = sportTrajectoryDetails;
    }

    public String getSportHeartRateDetails() {
        return sportHeartRateDetails;
    }

    public void setSportHeartRateDetails(String sportHeartRateDetails) {
        this.sportHeartRateDetails = sportHeartRateDetails;
    }

    /** The GPS track stored in sportTrajectoryDetails; empty when there is none. */
    public List<GpsData> getGpsDataFromJson() {
        // The anonymous TypeToken subclass keeps the element type at run time, so Gson builds
        // GpsData objects instead of generic maps.
        return fromJson(sportTrajectoryDetails, new TypeToken<List<GpsData>>() {}.getType());
    }

    /** The heart samples stored in sportHeartRateDetails; empty when there are none. */
    public List<RTHeartData> getRTHeartDataFromJson() {
        // Returns a new list on each call; to store edits, serialize the list and pass the text to
        // setSportHeartRateDetails.
        return fromJson(sportHeartRateDetails, new TypeToken<List<RTHeartData>>() {}.getType());
    }

    /**
     * Unchecked: T is not verified against type, so each caller must pass a Type whose element
     * class matches the list it returns.
     */
    private static <T> List<T> fromJson(String json, Type type) {
        // Null, empty or blank input skips Gson; for example "  " gives an empty list at once.
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Creates a new Gson on each call. Malformed JSON makes Gson throw JsonSyntaxException,
        // which is not caught here.
        List<T> list = new Gson().fromJson(json, type);
        // The JSON literal null parses to null, so it also ends as an empty list, and callers
        // never get null back.
        return list == null ? new ArrayList<>() : list;
    }

}
