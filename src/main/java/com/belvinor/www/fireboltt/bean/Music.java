package com.belvinor.www.fireboltt.bean;

/**
 * An audio file of the phone (url = its path) and whether it is chosen for sending.
 */
public class Music {

    private final String title;
    private final String artist;
    private final long size;
    private final String url;
    private boolean selected;

    public Music(String title, String artist, long size, String url) {
        this.title = title;
        this.artist = artist;
        this.size = size;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /** Size in bytes. */
    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
