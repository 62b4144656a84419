/*
 * Holds help list entries, each a map from EXTRA_ keys to values. addItem resolves the title and
 * example resource ids into strings with the Context and stores every other argument as a raw
 * resource id. getItems hands out the list the class itself holds. After clearHashMap that list is
 * null.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the help list items, each one a map of extras.
 */
public class HelpData {
        private static final String TAG = "HelpData";
        private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();


        public void addItems(Context context) {

        }

        private void addItem(Context context, int mResTitle,
                        int mResExample, int mResIcon, int mResSubHeaderTitle,
                        int mResSubHeaderIcon, int mResExampleList, int mDidYouKnow) {

                SVoiceLog.info(TAG,
                                "----------------Entered addItem----------------");

                HashMap<String, Object> item = new HashMap<String, Object>();

                // Title and example are stored as text, but EXTRA_TITLE_BAR below stores the same
                // title as its resource id.
                item.put("EXTRA_LIST_TITLE",
                                context.getString(mResTitle));
                item.put("EXTRA_LIST_EXAMPLE",
                                context.getString(mResExample));

                item.put("EXTRA_LIST_ICON", mResIcon);
                item.put("EXTRA_TITLE_BAR", mResTitle);
                item.put("EXTRA_SUBTITLE", mResSubHeaderTitle);
                item.put("EXTRA_SUBTITLE_ICON", mResSubHeaderIcon);
                item.put("EXTRA_EXAMPLE_LIST", mResExampleList);
                item.put("EXTRA_DID_YOU_KNOW", mDidYouKnow);

                items.add(item);

                SVoiceLog.info(TAG,
                                "----------------Entered addItem----------------");

        }

        public List<HashMap<String, Object>> getItems() {
                return items;
        }

        /**
         * After this call items is null, so getItems returns null and a later addItem fails; the
         * object should not be reused.
         */
        public void clearHashMap() {
                items.clear();
                items = null;
        }

}
