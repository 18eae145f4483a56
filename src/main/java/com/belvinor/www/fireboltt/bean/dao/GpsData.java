package com.belvinor.www.fireboltt.bean.dao;

/**
 * One GPS point of a sport record (kept as JSON in SportDetailData.sportTrajectoryDetails).
 * Table "gpsTable"; the DAO binds and reads the columns in the order of the fields.
 */
public class GpsData {

    private Long id;
    private String mac;
    private long time;
    private float lat;
    private float lon;
    private int altitude;

    public GpsData(Long id, String mac, long time, float lat, float lon, int altitude) {
        this.id = id;
        this.mac = mac;
        this.time = time;
        this.lat = lat;
        this.lon = lon;
        this.altitude = altitude;
    }

    public GpsData() {
    }

    /** A point of the track at the given time. */
    public GpsData(long time, float lat, float lon, int altitude) {
        this(null, null, time, lat, lon, altitude);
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

}
