/*
 * Preference row for the voice feedback mode, one of three values kept in SVFSettings under
 * voice_feedback_new. The constructor reads the stored value, defaulting to the always key, writes
 * it back, and maps it to optionSelected 1, 2 or 3. onBindView shows the matching label and routes
 * taps on the row to onClick, which builds a popup menu with the current option colored. A menu
 * choice writes the new key, updates the summary and sets optionSelected. optionSelected is
 * static, so every instance of this class reads and writes the same value.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;

@SuppressLint("NewApi")
public class PopUpMenuPreference extends Preference implements View.OnClickListener,Preference.OnPreferenceClickListener {

	private static final String TAG = "PopUpMenuPreference";
	private Context mCtx;
	/**
	 * 1 means always, 2 hands-free and 3 not used. It is set by the constructor, by
	 * getVoiceFeedBackString and by a menu choice, and onClick reads it to decide which item to
	 * color.
	 */
	private static int optionSelected = 1;
	/**
	 * The row layout found in onBindView; onPreferenceClick clicks it, so it is null until the
	 * first bind.
	 */
	private View v;
	/**
	 * The menu callback updates the summary view most recently bound to this preference. It is null
	 * until onBindView has run.
	 */
	private TextView mSummary;

	public PopUpMenuPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;

		setLayoutResource(R.layout.setting_details);

		// Writing the value straight back stores the default, so after construction the key holds
		// a value even on first use.
		String mPrefereceValue = SVFSettings.getInstance().getter_string(mCtx,
				"voice_feedback_new", VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));
		SVFSettings.getInstance().setter(mCtx, "voice_feedback_new",
				mPrefereceValue);

		// The comparison ignores case. Any stored value other than the always or hands-free key
		// falls into 3, so an unknown value is treated as not used.
		if(mPrefereceValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS)))
			optionSelected = 1;
		else if(mPrefereceValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE)))
			optionSelected = 2;
		else
			optionSelected = 3;

	}

	/**
	 * Reads the stored key on every call instead of relying on optionSelected, returns the
	 * matching display label and resyncs optionSelected to it. The same fallback to not used
	 * applies as in the constructor.
	 */
	private String getVoiceFeedBackString() {

		String mPreferenceValue = SVFSettings.getInstance().getter_string(mCtx,
				"voice_feedback_new", VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));

		String voiceFeedbackText;
		if(mPreferenceValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS)))
		{
			voiceFeedbackText = VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_always);
			optionSelected = 1;
		}
		else if(mPreferenceValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
				.getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE)))
		{
			voiceFeedbackText = VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_handsFree);
			optionSelected = 2;
		}
		else
		{
			voiceFeedbackText = VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_notUsed);
			optionSelected = 3;
		}

		return voiceFeedbackText;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Each bind replaces v and mSummary with the new row's views, so later updates reach the
		// row that is currently shown.
		v = view.findViewById(R.id.voice_feedback_layout);
		mSummary = (TextView) view.findViewById(R.id.textView_summary);
		mSummary.setText(getVoiceFeedBackString());
		v.setOnClickListener(this);
		setOnPreferenceClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The popup is anchored to dummy_view inside the clicked row, which sets where the menu
		// appears.
		View dummyView = view.findViewById(R.id.dummy_view);
		PopupMenu menu;

		menu = new PopupMenu(mCtx, dummyView);
		MenuInflater inflater = menu.getMenuInflater();
		inflater.inflate(R.menu.voice_feedback_popup_menu, menu.getMenu());

		// A log entry is written each time the menu is opened, before any choice is made.
		PreloadAppLogging.insertLog(getContext(),"com.samsung.voiceserviceplatform","SSET", "VoiceFeedback");

		// Highlight the currently selected option
		if (optionSelected == 1) {
			SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_always));
			s.setSpan(new ForegroundColorSpan(VoiceServicePlatformApp.getAppContext().getResources()
					.getColor(R.color.button_text_color)), 0, s.length(), 0);
			// Items are addressed by position 0, 1 and 2, so voice_feedback_popup_menu must list
			// always, hands-free and not used in that order for the right item to be colored.
			MenuItem item = menu.getMenu().getItem(0);
			item.setTitle(s);
		} else if (optionSelected == 2) {
			SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_handsFree));
			s.setSpan(new ForegroundColorSpan(
							VoiceServicePlatformApp.getAppContext().getResources()
									.getColor(R.color.button_text_color)), 0,
					s.length(), 0);
			MenuItem item = menu.getMenu().getItem(1);
			item.setTitle(s);
		} else if (optionSelected  == 3) {
			SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
					.getString(R.string.voicefeedback_notUsed));
			s.setSpan(new ForegroundColorSpan(
							VoiceServicePlatformApp.getAppContext().getResources()
									.getColor(R.color.button_text_color)), 0,
					s.length(), 0);
			MenuItem item = menu.getMenu().getItem(2);
			item.setTitle(s);
		}

		// The choice is matched by title text against the three labels, ignoring case. A color
		// span does not change the text, so an already colored title still matches. A title that
		// matches none is ignored, and true is returned in every case.
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				String selection = item.getTitle().toString();

				if (selection.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
						.getString(R.string.voicefeedback_always))) {
					Log.d(TAG, "The option selected from popup menu is : "
							+ selection);
					// The write goes through the application context and does not depend on mCtx,
					// which onPrepareForRemoval sets to null.
					SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(), "voice_feedback_new",
							VoiceServicePlatformApp.getAppContext().getResources()
									.getString((R.string.KEY_VOICE_FEEDBACK_ALWAYS)));

					if(null != mSummary)
					 mSummary.setText(VoiceServicePlatformApp.getAppContext().getResources()
						.getString(R.string.voicefeedback_always));

					optionSelected = 1;
					SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
							.getString(R.string.voicefeedback_always));
					s.setSpan(new ForegroundColorSpan(VoiceServicePlatformApp.getAppContext().getResources()
									.getColor(R.color.button_text_color)),0, s.length(), 0);
					// Only the chosen item is recolored here; the next onClick builds a fresh menu
					// from the updated optionSelected.
					item.setTitle(s);

				} else if (selection.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
						.getString(R.string.voicefeedback_handsFree))) {
					Log.d(TAG, "The option selected from popup menu is : "+ selection);
					SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(), "voice_feedback_new",
							VoiceServicePlatformApp.getAppContext().getResources().getString((R.string.KEY_VOICE_FEEDBACK_HANDS_FREE)));
					
					if(null != mSummary)
					mSummary.setText(VoiceServicePlatformApp.getAppContext().getResources()
							.getString(R.string.voicefeedback_handsFree));

					optionSelected = 2;
					SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
							.getString(R.string.voicefeedback_handsFree));
					s.setSpan(new ForegroundColorSpan(VoiceServicePlatformApp.getAppContext().getResources()
					.getColor(R.color.button_text_color)), 0,s.length(), 0);
					item.setTitle(s);

				} else if (selection.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources()
						.getString(R.string.voicefeedback_notUsed))) {
					Log.d(TAG, "The option selected from popup menu is : "
							+ selection);
					SVFSettings.getInstance().setter(
							VoiceServicePlatformApp.getAppContext(),
							"voice_feedback_new",
							VoiceServicePlatformApp.getAppContext().getResources()
									.getString(
											(R.string.KEY_VOICE_FEEDBACK_NOT_USED)));

					if(null != mSummary)
					mSummary.setText(VoiceServicePlatformApp.getAppContext().getResources()
							.getString(R.string.voicefeedback_notUsed));

					optionSelected = 3;
					SpannableString s = new SpannableString(VoiceServicePlatformApp.getAppContext().getResources()
							.getString(R.string.voicefeedback_notUsed));
					s.setSpan(
							new ForegroundColorSpan(VoiceServicePlatformApp
									.getAppContext().getResources()
									.getColor(R.color.button_text_color)), 0,s.length(), 0);
					item.setTitle(s);
				}

				return true;
			}
		});

		menu.show();

	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {

		// Sound and haptic feedback are turned off on the row before performClick opens the menu
		// through onClick, and they stay off for later taps on the row. v must already have been
		// bound.
		v.setSoundEffectsEnabled(false);
        v.setHapticFeedbackEnabled(false);
		v.performClick();
		return true;
		
	}

	public void clearContext()
	{
		// A public entry point to onPrepareForRemoval; it has no other effect.
		onPrepareForRemoval();
	}
	@Override
	public void onPrepareForRemoval()
	{
		// Drops the held context; onClick builds its menu from mCtx, so the menu should not be
		// opened after this.
		mCtx = null;
		super.onPrepareForRemoval();
	}
}
