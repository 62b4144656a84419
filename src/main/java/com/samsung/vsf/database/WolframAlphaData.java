package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * One answer pod: its title and images, or (for the page form) the address to open.
 */
public class WolframAlphaData {
    private String title;
    private ArrayList<ImageURLData> url;
    private String launchurl;

    public WolframAlphaData(String title, ArrayList<ImageURLData> url) {
        this.title = title;
        this.url = url;
    }

    public WolframAlphaData(String launchurl) {
        this.launchurl = launchurl;
        this.url = new ArrayList<ImageURLData>();
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<ImageURLData> getUrl() {
        return url;
    }

    public String getLaunchurl() {
        return launchurl;
    }
}
