/*
 * Declares setters and getters for a client context and a provider context, which
 * ApplicationTracker implements.
 */
package com.samsung.voiceserviceplatform.gear;

import android.content.Context;

public interface IApplicationTracker {

	public void setSVoiceApp(Context ctx);

	public void setSVoiceProvider(Context ctx);

	public Context getSVoiceApp();

	public Context getSVoiceProvider();

}
