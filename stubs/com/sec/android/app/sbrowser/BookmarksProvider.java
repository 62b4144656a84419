package com.sec.android.app.sbrowser;

import standin.TableProvider;

/**
 * Stand-in for the phone's browser's bookmarks provider (authority
 * com.sec.android.app.sbrowser.browser, table bookmarks): each bookmark with its id, title and
 * address (url), as the browser saved it.
 */
public class BookmarksProvider extends TableProvider {
    public static final String AUTHORITY = "com.sec.android.app.sbrowser.browser";

    @Override
    protected String[] schema() {
        return new String[] {"CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)"};
    }
}
