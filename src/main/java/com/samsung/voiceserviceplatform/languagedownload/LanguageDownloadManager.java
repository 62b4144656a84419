/*
 * Process-wide singleton that starts, cancels and tracks language downloads for each locale and
 * relays their callbacks to one status listener. startDownload creates a LanguageDownloader and
 * stores it in downloaderMap so cancelDownload can find it; install and exception callbacks remove
 * it again. Each callback is re-posted to the Handler given at the first getInstance call and
 * dropped if no listener is registered by then. viewMap links each locale to the view added by
 * addViewToMap and to its last reported status.
 */
package com.samsung.voiceserviceplatform.languagedownload;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class LanguageDownloadManager implements OnLanguageDownloadListener{

	public static final String MESSAGE_CMD = "MESSAGE_CMD";
	public static final String CHECKSERVERDIALOG = "CHECK_SERVER_PROGRESSDIALOG";
	public static final String CHECKSERVERDIALOGOFF = "CHECK_SERVER_PROGRESSDIALOG";
	public static final String STATUS = "DOWNLOAD_STATUS";
	public static final String EXCEPTION = "UPDATE_DOWNLOAD_EXCEPTION";
	public static final String RATIO = "DOWNLOA_RATIO";
	public static final String PROGRESSUPDATE = "DOWNLODING_PROGRESS_UPDATE";
	public static final String SENDAPPSIZE = "SEND_APPSIZE";
	public static final int STATUS_ERROR_NO_CONTENTS = 0;
	public static final int STATUS_ERROR_LATEST = 1;
	public static final int STATUS_UPDATE = 2;
	public static final int STATUS_ERROR_NETWORK = 9;
	/**
	 * Context and Handler are static and set only by the first getInstance call; later calls with
	 * other arguments keep the first values.
	 */
	private static Context mContext;
	private static Handler mHandler;

	private static LanguageDownloadManager mLanguageDownloadManager = null;
	private OnLanguageDownloadStatusListener languageDownloadListener;

	private class LocaleStatus{
		private View view;
		// Last download status reported for this view
		private int status;
		public LocaleStatus(View v, int statue) {
			this.status = statue;
			this.view = v;
		}

		public View getView() {
			return this.view;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public boolean isDownloadCompleted(){
			// Statuses 2 and 3 count as completed; 2 equals STATUS_UPDATE, and 3 has no named
			// constant here.
			if (status == 2 || status == 3) {
				return true;
			}
			return false;
		}
	}

	private LanguageDownloadManager() {

	}

	/**
	 * Synchronized so that two concurrent first callers cannot create two instances.
	 */
	public static synchronized LanguageDownloadManager getInstance(Context c,Handler handler) {
		if (mLanguageDownloadManager == null) {
			mLanguageDownloadManager = new LanguageDownloadManager();
			mContext = c;
			mHandler = handler;
		}
		return mLanguageDownloadManager;
	}

	/**
	 * Each map is guarded by synchronizing on the map object itself, and every access in this
	 * class takes that lock.
	 */
	private static volatile HashMap<String, LocaleStatus> viewMap = new HashMap<String, LocaleStatus>();
	private static volatile HashMap<String, LanguageDownloader> downloaderMap = new HashMap<String, LanguageDownloader>();

	public void addViewToMap(String locale, View view) {
		Log.e("LanguageDownloadScreen", "Adding view to map : key = " + locale + " ; view = " + view);
		synchronized (viewMap) {
			// A new entry starts at status 0 and replaces any earlier view for the same locale.
			viewMap.put(locale, new LocaleStatus(view, 0));
		}
	}

	/**
	 * The downloader callbacks run on the download threads. Each is handed to the registered
	 * status listener on the handler's thread, with the view registered for the locale (null when
	 * none is).
	 */
	private View getView(String locale) {
		LocaleStatus localeStatus = getLocaleStatus(locale);
		return localeStatus == null ? null : localeStatus.getView();
	}

	private static LocaleStatus getLocaleStatus(String locale) {
		synchronized (viewMap) {
			return viewMap.get(locale);
		}
	}

	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				// The listener is checked when the Runnable runs on the handler's thread, not when
				// it is posted, so a listener registered in between still gets the event.
				if (languageDownloadListener != null) {
					r.run();
				}
			}
		});
	}

	@Override
	public void sendDownloadStatus(final String locale, final int status) {
		// The status is stored at once on the calling thread, while the view lookup happens later
		// inside the posted Runnable and uses whatever view is registered then.
		LocaleStatus localeStatus = getLocaleStatus(locale);
		if (localeStatus != null) {
			localeStatus.setStatus(status);
		}
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendDownloadStatus(locale, getView(locale), status);
			}
		});
	}

	@Override
	public void sendDownloadError(final String locale, final int error) {
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendDownloadError(locale, getView(locale), error);
			}
		});
	}

	@Override
	public void sendDownloadException(final String locale, final int exception) {
		// An exception ends this download, so its downloader is dropped, and a later
		// cancelDownload for the locale finds nothing to stop.
		synchronized (downloaderMap) {
			downloaderMap.remove(locale);
		}
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendDownloadException(locale, getView(locale), exception);
			}
		});
	}

	@Override
	public void sendDownloadRatio(final String locale, final int ratio) {
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendDownloadRatio(locale, getView(locale), ratio);
			}
		});
	}

	@Override
	public void sendDownloadProgress(final String locale, final String msg) {
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendDownloadProgress(locale, getView(locale), msg);
			}
		});
	}

	public void registerListener(OnLanguageDownloadStatusListener listener) {
		this.languageDownloadListener = listener;
	}

	public interface OnLanguageDownloadStatusListener {

		public void sendDownloadStatus(String locale, View view, int status);

		public void sendDownloadError(String locale, View view,int error);

		public void sendDownloadException(String locale, View view,int exception);

		public void sendDownloadRatio(String locale, View view,int ratio);

		public void sendDownloadProgress(String locale, View view,String msg);

		public void sendDownloadCancel(String locale, View view);
		
		public void sendLangaugeInstalled(String locale, View view, int status);

		public void sendLanguageUpdateAvailable(String locale, int status);

		public void sendServerOffError(String locale, View view, int serveroff);

		public void sendAppSize(String locale, View view, int appSize);

	}

	public void startDownload(String locale) {
		// Every call creates a new downloader, kept so that cancelDownload can stop it.
		LanguageDownloader downloader = new LanguageDownloader(mContext, mHandler, locale,this);
		synchronized (downloaderMap) {
			// If a downloader for the same locale is already stored, put replaces it, and
			// cancelDownload then reaches only the newest one.
			downloaderMap.put(locale, downloader);
		}
		downloader.startDownload();
	}
	
	
	public void checkLangaugeUpdate(String locale){
		// Update checks use a downloader that is not stored, so cancelDownload cannot stop it; the
		// current listener is passed straight to it.
		LanguageDownloader downloader = new LanguageDownloader(mContext, mHandler, locale,this);
		downloader.checkUpdate(locale, languageDownloadListener);
	}

    public void cancelDownload(String locale) {
        LanguageDownloader downloader;
        synchronized (downloaderMap) {
            downloader = downloaderMap.get(locale);
        }
        if (downloader != null) {
            downloader.cancelDownload();
        }
        // Unlike the posted callbacks, the cancel notice goes to the listener directly on the
        // caller's thread, and it is sent whether or not a downloader was found.
        languageDownloadListener.sendDownloadCancel(locale,
                getLocaleStatus(locale).getView());
    }

	@Override
	public void sendServerOffError(final String locale, final int serveroff) {
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendServerOffError(locale, getView(locale), serveroff);
			}
		});
	}

	@Override
	public void sendAppSize(final String locale, final int appSize) {
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendAppSize(locale, getView(locale), appSize);
			}
		});
	}

	@Override
	public void sendLangaugeInstalled(final String locale, final int status) {
		// Installation ends the download: the downloader is dropped and the new status stored
		// before the listener is told on the handler's thread.
		synchronized (downloaderMap) {
			downloaderMap.remove(locale);
		}
		LocaleStatus localeStatus = getLocaleStatus(locale);
		if (localeStatus != null) {
			localeStatus.setStatus(status);
		}
		post(new Runnable() {
			public void run() {
				languageDownloadListener.sendLangaugeInstalled(locale, getView(locale), status);
			}
		});
	}

	
}
