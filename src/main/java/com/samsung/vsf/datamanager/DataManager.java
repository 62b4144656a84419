package com.samsung.vsf.datamanager;

import android.content.Context;
import android.util.SparseArray;

import com.samsung.vsf.database.AlarmNativeDataHandler;
import com.samsung.vsf.database.ContactsNativeDataHandler;
import com.samsung.vsf.database.MemoNativeDataHandler;
import com.samsung.vsf.database.NativeDataHandler;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.database.SamsungHFDNativeHandler;
import com.samsung.vsf.database.SettingsNativeDataHandler;
import com.samsung.vsf.database.WeatherDataHandler;
import com.samsung.vsf.database.WebSearchNativeDataHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.DataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Runs a domain's native handler for its application id. One handler per application is kept, so
 * a handler's state (the last alarm added) lasts between calls; the calendar's (211), which builds
 * its answers from lists it keeps, is made anew for each request.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static DataManager mDataManager = null;
    private final SparseArray<NativeDataHandler> mHandlers = new SparseArray<NativeDataHandler>();

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    /**
     * Runs the handler of appID on data and returns its result. An application without a handler
     * gets its data back unchanged. context may be null (the application context is used).
     */
    public Object dataActionExecutor(int appID, Object data, Context context) {
        NativeDataHandler handler = getHandler(appID, context);
        SVoiceLog.debug(TAG, "dataActionExecutor appID = " + appID + " handler = " + handler);
        if (handler == null) {
            return data;
        }
        return handler.dataActionExecutor(data);
    }

    /**
     * The handler of appID (created on first use; the calendar's on each), or null when the domain
     * has none.
     */
    public synchronized NativeDataHandler getHandler(int appID, Context context) {
        NativeDataHandler handler = appID == DataConstants.APPLICATION_CALENDAR ? null : mHandlers.get(appID);
        if (handler != null) {
            return handler;
        }
        Context ctx = context != null ? context : N66_CommonHandler.getApplicationContext();
        switch (appID) {
            case DataConstants.APPLICATION_CONTACT:
                handler = new ContactsNativeDataHandler(ctx);
                break;
            case DataConstants.APPLICATION_HFD:
                handler = new SamsungHFDNativeHandler();
                break;
            case DataConstants.APPLICATION_ALARM:
                handler = new AlarmNativeDataHandler();
                break;
            case DataConstants.APPLICATION_MEMO:
                handler = new MemoNativeDataHandler(ctx);
                break;
            case DataConstants.APPLICATION_SETTINGS:
                handler = new SettingsNativeDataHandler(ctx);
                break;
            case DataConstants.APPLICATION_CALENDAR:
                handler = new SPlannerNativeDataHandler(ctx);
                break;
            case DataConstants.APPLICATION_WEATHER:
                handler = new WeatherDataHandler();
                break;
            case DataConstants.APPLICATION_WEBSEARCH:
                handler = new WebSearchNativeDataHandler(ctx);
                break;
            default:
                return null;
        }
        mHandlers.put(appID, handler);
        return handler;
    }
}
