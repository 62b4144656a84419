/*
 * Turns a received action into an activity launch, but only when the voice engine language read at
 * construction is zh-CN, written with either separator. "Show Item Detail" launches an item by an
 * id looked up from its name, and "Install SAssistant" opens a store page for a package. On a
 * secured lock screen, an unsupported-feature popup is shown instead. The widget draws nothing
 * itself: update, retire and click handling do nothing, and both id getters return 0.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.SAssistantData;
import com.samsung.vsf.sharedlib.database.SAssistantConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class SAssistantWidget extends Widget<Object> {

	private static final String TAG = "SAssistantWidget";
	private String locale;

	public SAssistantWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Read once, so a later language change does not affect an existing widget.
		locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
	}

	private Context mContext;

	@Override
	public void initialize(Object object, WidgetDecorator decor,
			WidgetActionListener listener, int AppID) {
		SVoiceLog.info(TAG, "initialize start");
		if (object != null) {
			// Any other locale is only logged, so a non-null object there launches nothing.
			if (locale.equals("zh-CN") || locale.equals("zh_CN")) {
				launchSAssistant(object);
			} else {
				SVoiceLog.info(TAG, "locale is not zh-CN");
			}
		}
	}

	@Override
	public int getApplicationId() {
		return 0;
	}

	@Override
	public int getWidgetId() {
		return 0;
	}

	@Override
	public View onUpdateWidget(Object data) {
		return null;
	}

	@Override
	public void onRetireWidget(Object data) {
	}

	public void launchSAssistant(Object object) {
		SVoiceLog.info(TAG, "launchSAssistant start");
		if (object != null) {
			// The lock check comes before the action is read, so on a secured lock screen neither
			// action launches.
			if (SVFSettings.isSecuredLock(mContext)) {
				UnsupportedFeaturesPopUp unsupportedfeaturepopup = new UnsupportedFeaturesPopUp();
				unsupportedfeaturepopup.unSupportedFeatureOnLockScreen();

			} else {
				SAssistantData saObject = (SAssistantData) object;
				// Action names are compared case-insensitively; any other action does nothing.
				if (saObject.getActionName().equalsIgnoreCase(
						"Show Item Detail")) {
					String itemName = saObject.getItemName();
					SVoiceLog.info(TAG, "launchSAssistant value="
							+ itemName);
					Intent intent = new Intent(
							"com.samsung.android.lifeservice.action.LAUNCH");
					// The id extra comes from looking up the spoken item name in
					// SAssistantConstants.VALUE_TO_ID.
					intent.putExtra("id",
							SAssistantConstants.VALUE_TO_ID.get(itemName));
					intent.putExtra("from",
							"SVOICE");
					// NEW_TASK lets startActivity run from a non-Activity context; CLEAR_TASK
					// clears the target task before the activity starts.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					SVoiceMainActivity.mLaunchActivityFromSVoice = true;
					mContext.startActivity(intent);
				} else if (saObject.getActionName().equalsIgnoreCase(
						"Install SAssistant")) {
					Intent intent = new Intent();
					// Targets an explicit component by class name; the directcall and GUID extras
					// name the package whose page is opened.
					intent.setClassName("com.sec.android.app.samsungapps",
							"com.sec.android.app.samsungapps.Main");
					intent.putExtra("directcall", true);
					intent.putExtra("GUID",
							"com.samsung.android.app.sreminder");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					SVoiceMainActivity.mLaunchActivityFromSVoice = true;
					mContext.startActivity(intent);
				}

			}

		}

	}

	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
	}
}
