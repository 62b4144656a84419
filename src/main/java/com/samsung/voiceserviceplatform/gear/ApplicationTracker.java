/*
 * Holds, in one process-wide instance, the client and provider contexts that the other gear
 * classes read to reach the app. Callers set each context before reading it. getSvoiceApplication
 * then builds a new N66SamsungPackageInfo from the client context. deleteTracker drops the
 * instance, so the next getInstance makes a new one with both contexts empty.
 */
package com.samsung.voiceserviceplatform.gear;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class ApplicationTracker implements IApplicationTracker {

	public static final String PROVIDER_NAME = "com.samsung.voiceserviceplatform.database.SettingsValueDB";
	public static final String URL = "content://" + PROVIDER_NAME
			+ "/SettingsValueTable";
	public static final Uri CONTENT_URI = Uri.parse(URL);
	public static final String FIELD_NAME = "field_name";
	public static final String VALUE = "value";

	protected static ApplicationTracker instance = null;
	private Context clientCtx = null;
	private Context providerCtx = null;

	N66SamsungPackageInfo packageInfo = null;

	private ApplicationTracker() {
	}

	public static synchronized ApplicationTracker getInstance() {
		if (instance == null)
			synchronized (ApplicationTracker.class) {
				if (instance == null)
					instance = new ApplicationTracker();
			}
		return instance;
	}

	public static void deleteTracker() {
		if (instance != null)
			instance = null;
	}

	@Override
	public void setSVoiceApp(Context ctx) {
		clientCtx = ctx;
	}

	@Override
	public void setSVoiceProvider(Context ctx) {
		providerCtx = ctx;
	}

	@Override
	public Context getSVoiceApp() {
		return clientCtx;
	}

	/**
	 * When the client context is null, no new object is built and the method returns the package
	 * info from the last successful call, or null if there was none.
	 */
	public N66SamsungPackageInfo getSvoiceApplication() {
		if (clientCtx != null) {
			packageInfo = new N66SamsungPackageInfo(clientCtx);
		} else {
			Log.d("Wren", "Client Context is Null");
		}
		return packageInfo;
	}

	@Override
	public Context getSVoiceProvider() {
		return providerCtx;
	}

}
