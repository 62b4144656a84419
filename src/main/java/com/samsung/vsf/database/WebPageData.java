package com.samsung.vsf.database;

/**
 * A web page named by voice: the address as said (for example "example" or "example.org").
 */
public class WebPageData {
    private String address;

    public WebPageData(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
