/*
 * Fixed snapshot of a Notification.Action's icon, title, intent and remote inputs under an id
 * chosen by the caller, plus a thumbnail URI that can be set later. isValid only checks that the
 * intent is present, and hasRemoteInputs only checks that the array is not null.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;

/**
 * Our implementation of a <code>Notification.WearableExtender</code> action,
 * built from a <code>Notification.Action</code>.
 */
final class SANotificationServiceWearableAction {

	private final PendingIntent mActionIntent;
	private final int mIcon;
	private final int mId;
	private final RemoteInput[] mRemoteInputs;
	private String mThumbNailUri;
	private final String mTitle;

	public SANotificationServiceWearableAction(final int id,
            final Notification.Action __action) {
	    
		this.mId = id;
		this.mIcon = __action.icon;
		// Throws if the action has no title, because toString is called on it.
		this.mTitle = __action.title.toString();
		this.mActionIntent = __action.actionIntent;
		this.mRemoteInputs = __action.getRemoteInputs();
		this.mThumbNailUri = "";
	}

	public boolean isValid() {
		return this.mActionIntent != null;
	}

	public int getId() {
		return this.mId;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public int getIcon() {
		return this.mIcon;
	}

	public RemoteInput[] getRemoteInputs() {
		return this.mRemoteInputs;
	}

	public boolean hasRemoteInputs() {
		return this.mRemoteInputs != null;
	}

	public String getThumbNailURI() {
		return this.mThumbNailUri;
	}

	public void setThumbNailURI(final String __uri) {
        
		this.mThumbNailUri = __uri;
	}
}
