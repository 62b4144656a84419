package com.samsung.vsf.database;

/**
 * The crisis-help card: its title, the hotline number and the help page.
 */
public class ChatBotData {

    private String title;
    private String phoneNumber;
    private String url;

    public ChatBotData(String title, String phoneNumber, String url) {
        this.title = title;
        this.phoneNumber = phoneNumber;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getURL() {
        return url;
    }
}
