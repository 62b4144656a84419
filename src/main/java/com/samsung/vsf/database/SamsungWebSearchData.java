package com.samsung.vsf.database;

/**
 * A web search or site to open: the action ("Show Search Results", "Show Website", "Launch Taobao
 * Website"), its URL and the search provider (empty for a plain site).
 */
public class SamsungWebSearchData {
    private String actionName;
    private String url;
    private String provider;

    public SamsungWebSearchData(String actionName, String url, String provider) {
        this.actionName = actionName;
        this.url = url;
        this.provider = provider;
    }

    public String getActionName() {
        return actionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProvider() {
        return provider;
    }
}
