package com.samsung.vsf.database;

/**
 * One image of an answer pod: its address and its width in pixels.
 */
public class ImageURLData {
    private String url;
    private int width;

    public ImageURLData(String url, int width) {
        this.url = url;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
