package com.belvinor.www.fireboltt.http.bean;

/**
 * A watch face offered by the server: its preview image and its package, both as URLs.
 */
public class WatchFaceBean {

    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
