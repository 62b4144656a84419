/*
 * Holds either one app to launch or an n-Best list of candidates, filled through its constructors
 * and setters with no checks. The paging values stay as the strings given, unparsed.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.ArrayList;

/**
 * An app to launch (name, package, activity) and the launch action, or, for an "n-Best" result,
 * the list of candidate apps with the list's paging values (strings as the NLU result gives them).
 */
public class AppInfoData {
    private String appName;
    private String packageName;
    private String activityName;
    private String action;
    /**
     * Each candidate is itself an AppInfoData; null until setList is called.
     */
    private ArrayList<AppInfoData> list;
    /**
     * Kept as the result's string, so "3" is not turned into a number here.
     */
    private String listCount;
    private String currentPageIndex;
    private String pageStartIndex;
    private String pageEndIndex;

    /**
     * Leaves every field null; the setters fill it in later.
     */
    public AppInfoData() {
    }

    /**
     * Sets only name, package and action; activity, list and paging values stay null.
     */
    public AppInfoData(String appName, String packageName, String action) {
        this.appName = appName;
        this.packageName = packageName;
        this.action = action;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ArrayList<AppInfoData> getList() {
        return list;
    }

    public void setList(ArrayList<AppInfoData> list) {
        this.list = list;
    }

    public String getListCount() {
        return listCount;
    }

    public void setListCount(String listCount) {
        this.listCount = listCount;
    }

    public String getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(String currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setPageStartIndex(String pageStartIndex) {
        this.pageStartIndex = pageStartIndex;
    }

    public void setPageEndIndex(String pageEndIndex) {
        this.pageEndIndex = pageEndIndex;
    }
}
