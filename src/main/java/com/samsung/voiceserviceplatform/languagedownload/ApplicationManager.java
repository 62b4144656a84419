/*
 * Installs one APK through the platform PackageInstaller, using a single session that the
 * constructor creates once for each instance. installPackage streams the file into that session
 * and commits it only if the write succeeded. The registered session callback then waits for the
 * finish event of that same session and stores a result code, 1 for success or -2 for failure. It
 * posts a message to a Handler, whose handleMessage passes the code to the OnInstalledPackaged
 * listener given to setOnInstalledPackaged.
 */
package com.samsung.voiceserviceplatform.languagedownload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Helper class for installing packages through the package installer.
 */
public class ApplicationManager {

	private static final String TAG = "AppManager";
	private final Context mContext;
	private final PackageInstaller mPackageInstaller;
	/**
	 * -1 means no session exists; while it stays -1, installPackage only checks that the file
	 * exists.
	 */
	private int mSessionId = -1;
	private OnInstalledPackaged onInstalledPackaged;
	private OnPackageDeleted onPackageDeleted;
	/**
	 * Set by writeSession when copying fails; it keeps commitSession from running and makes the
	 * session be abandoned instead of closed.
	 */
	private boolean mWriteFailed = false;

	public ApplicationManager(Context context) throws SecurityException,
			NoSuchMethodException {
		this.mContext = context;
		mPackageInstaller = mContext.getPackageManager().getPackageInstaller();
		PackageInstallSessionCallBack sessionCallBack = new PackageInstallSessionCallBack();
		// Registered before createSession so the callback can also hear about the new session. It
		// is removed again here if creation fails, or in onFinished for this session.
		mPackageInstaller
				.registerSessionCallback(sessionCallBack);
		PackageInstaller.SessionParams ssParams = new PackageInstaller.SessionParams(
				PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		// A full install kept on internal storage only.
		ssParams.setInstallLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
		try {
			// If createSession throws, mSessionId stays -1 and the callback is removed, so later
			// installPackage calls do nothing beyond the file check.
			mSessionId = mPackageInstaller.createSession(ssParams);
		} catch (IOException e) {
			e.printStackTrace();
			mPackageInstaller.unregisterSessionCallback(sessionCallBack);
		}

	}

	public void setOnInstalledPackaged(OnInstalledPackaged onInstalledPackaged) {
		this.onInstalledPackaged = onInstalledPackaged;
	}

	public void installPackage(String apkFile)
			throws IllegalArgumentException, IllegalAccessException,               
			InvocationTargetException {
		installPackage(new File(apkFile));
	}
	public void installPackage(File apkFile)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Log.w(TAG, "installPackage start!!");
		// A missing file is rejected with IllegalArgumentException before any session work.
		if (!apkFile.exists()) {
			throw new IllegalArgumentException();
		}
		// Write first, commit second; a failed write has already abandoned the session in
		// writeSession, so the commit is skipped. The install result arrives later,
		// asynchronously, through the session callback.
		if (mSessionId != -1) {
			writeSession(apkFile);
			if (!mWriteFailed) {
				commitSession();
			}
		}

		Log.w(TAG, "installPackage end!!");

	}
	
	/**
	 * Class to receive call backs from package install service
	 */
	private class PackageInstallSessionCallBack extends
			PackageInstaller.SessionCallback {

		@Override
		public void onCreated(int sessionId) {
			Log.d(TAG, "onCreated >> " + sessionId);
		}

		@Override
		public void onBadgingChanged(int sessionId) {
			Log.d(TAG, "onBadgingChanged >> " + sessionId);
		}

		@Override
		public void onActiveChanged(int sessionId, boolean active) {
			Log.d(TAG, "onActiveChanged >> " + sessionId + ", active : " + active);
		}

		@Override
		public void onProgressChanged(int sessionId, float progress) {
			Log.d(TAG, "onProgressChanged >> " + sessionId + ", progress : " + progress);
		}

		@Override
		public void onFinished(int sessionId, boolean success) {
			Log.d(TAG, "onFinished >> " + sessionId + ", success : " + success);
			// The callback can be told about other sessions; only the finish of mSessionId is
			// acted on.
			if (sessionId != mSessionId) {
				return;
			}
			mPackageInstaller.unregisterSessionCallback(this);
			if (success == true) {
				// returncode is read later by handler.handleMessage on the handler's thread: 1
				// means success, -2 means failure.
				returncode = 1;
			} else {
				returncode = -2;
			}
			// Sending a message hands the result to the handler's thread instead of calling the
			// listener from the callback.
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}
	private void commitSession() {
		Log.i(TAG, "commitSession");
		PackageInstaller.Session session = null;
		try {
			session = mPackageInstaller.openSession(mSessionId);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (session != null) {
			Intent intent = new Intent();
			// An empty intent with no flags; commit needs an IntentSender, and the outcome is
			// tracked through the session callback instead.
			int flags = 0;
			PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
					flags);
			session.commit(pi.getIntentSender());
			// Only the local handle is closed; the committed install goes on in the installer.
			session.close();
		}
	}

	private int returncode;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the listener is called on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (onInstalledPackaged != null)
				onInstalledPackaged.packageInstalled(returncode);
		}
	};
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (onPackageDeleted != null)
				onPackageDeleted.packageDeleted(returncode);
		}
	};



	private void writeSession(File apkFile) {
		Log.i(TAG, "writeSession");
		OutputStream out = null;
		InputStream in = null;
		PackageInstaller.Session session = null;
		// The file length is passed to openWrite as the declared size of the stream.
		long siezeBytes = apkFile.length();
		try {
			session = mPackageInstaller.openSession(mSessionId);
			in = new FileInputStream(apkFile);
			// The whole file is written as one named entry starting at offset 0.
			out = session.openWrite("abcd", 0, siezeBytes);

			int total = 0;
			byte[] buffer = new byte[100];
			int c;
			// Copies in 100-byte chunks until read returns -1 at end of file.
			while ((c = in.read(buffer)) != -1) {
				out.write(buffer, 0, c);
				total += c;
			}
			// fsync forces the written bytes to storage before the session is closed and later
			// committed.
			session.fsync(out);
		} catch (IOException e) {
			e.printStackTrace();
			mWriteFailed = true;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed write abandons the session so it cannot be committed; otherwise the handle
			// is closed, and commitSession reopens the session by id.
			if (session != null) {
				if (mWriteFailed) {
					session.abandon();
				} else {
					session.close();
				}
			}
		}
	}

}
