package com.samsung.vsf.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.samsung.vsf.sharedlib.utils.PLMUtils;

/**
 * The web search domain's (235) link to the browser's bookmarks: a bookmarked site comes as its
 * PLM-encoded bookmark id ("bmk_..."), which dataActionExecutor replaces with the bookmark's
 * address.
 */
public class WebSearchNativeDataHandler implements NativeDataHandler {
    private final Context mContext;

    public WebSearchNativeDataHandler(Context context) {
        mContext = context;
    }

    @Override
    public void saveData() {
    }

    @Override
    public Object retrieveData() {
        return null;
    }

    @Override
    public void launchApp() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
    }

    @Override
    public Object retrieveDataForNotification(Intent intent) {
        return null;
    }

    /**
     * The SamsungWebSearchData with its URL set to the address of the bookmark it names; left as
     * it is when the browser has no such bookmark.
     */
    @Override
    public Object dataActionExecutor(Object object) {
        if (!(object instanceof SamsungWebSearchData)) {
            return object;
        }
        SamsungWebSearchData data = (SamsungWebSearchData) object;
        Cursor c = mContext.getContentResolver().query(PLMUtils.BOOKMARKS_CONTENT_URI,
                new String[] { "url" }, "_id = ?", new String[] { PLMUtils.decodedId(data.getUrl()) },
                null);
        try {
            if (c != null && c.moveToFirst()) {
                data.setUrl(c.getString(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return data;
    }
}
