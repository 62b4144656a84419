package com.samsung.vsf.database;

import android.content.Intent;

/**
 * A domain's link to the phone's own data (contacts, messages, alarms, calendar, memos,
 * settings, location). DataManager picks the handler by application id and runs
 * dataActionExecutor with the widget's or the parser's data.
 */
public interface NativeDataHandler {

    void saveData();

    Object retrieveData();

    void launchApp();

    void updateData();

    void deleteData();

    /** The data to announce for a phone notification (incoming SMS, alarm, event), or null. */
    Object retrieveDataForNotification(Intent intent);

    /** Runs the action the data names and returns the result (often the same data, filled). */
    Object dataActionExecutor(Object data);
}
