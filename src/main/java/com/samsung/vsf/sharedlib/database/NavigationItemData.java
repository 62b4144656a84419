package com.samsung.vsf.sharedlib.database;

/**
 * Paging of a list result: how many items there are and which page is shown.
 */
public class NavigationItemData {

    private int listCount;
    private int currentPageIndex;

    public NavigationItemData(int listCount, int currentPageIndex) {
        this.listCount = listCount;
        this.currentPageIndex = currentPageIndex;
    }

    public int getListCount() {
        return listCount;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }
}
