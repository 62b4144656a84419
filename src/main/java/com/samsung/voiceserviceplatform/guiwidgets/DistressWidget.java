/*
 * Fills a distress card from a ChatBotData object with up to three parts: a title, a hotline
 * number and a web address. Each part and its divider is hidden when the server value is missing.
 * onFinishInflate must run first so the views exist before initialize reads them. Tapping the
 * hotline row dials through CallClickListener, and tapping the web row opens the address through
 * WebClickListener. Both listeners use the context kept by the constructor and, after a successful
 * launch, set the launch flag on SVoiceMainActivity.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.ChatBotData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

public class DistressWidget extends Widget<Object>
{

	private static final String TAG = "DistressWidget";
	private RelativeLayout mHotlineContainer;
	private RelativeLayout mWebAddressContainer;
	
	private TextView mDistressTitle;
	private TextView mHotlineNo;
	private TextView mWebAddress;
	private View mDivider1;
	private View mDivider2;
	/**
	 * Context from the constructor; both click listeners start activities and read system services
	 * through it.
	 */
	private Context mContext;
	

	public DistressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		mDistressTitle = (TextView) findViewById(R.id.tv_distress_title);

		mHotlineContainer = (RelativeLayout) findViewById(R.id.rl_hotline_container);
		mHotlineNo = (TextView) findViewById(R.id.tv_hotline_no);

		mWebAddressContainer = (RelativeLayout) findViewById(R.id.rl_web_address_container);
		mWebAddress = (TextView) findViewById(R.id.tv_web_address);

		mDivider1 = findViewById(R.id.divider1);
		mDivider2 = findViewById(R.id.divider2);
		// Below code is to underline the url

		mWebAddress.setPaintFlags(mWebAddress.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
		
	}

	@Override
	public void initialize(Object object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
		// A null object leaves every view as inflated, with no text set and nothing hidden.
		if (null != object)
		{
			ChatBotData chatData = (ChatBotData) object;
			String title = chatData.getTitle();

			SVoiceLog.info(TAG, "Current title sent by server is " + title);
			// A value counts as absent when it is null, empty, or the literal text "null" in any
			// case; the phone number and URL use the same three-part test.
			if(title != null && !title.isEmpty() && !title.equalsIgnoreCase("null"))
			{
				mDistressTitle.setText(chatData.getTitle());
			}
			else
			{
				// Divider1 is hidden when either the title or the phone number is absent, so it
				// may be set GONE twice; the second call has no further effect.
				mDivider1.setVisibility(View.GONE);
				mDistressTitle.setVisibility(View.GONE);
			}
			
						
			String phoneNumber = chatData.getPhoneNumber();
			SVoiceLog.info(TAG, "Current phone Number sent by server is " + phoneNumber);
			if(phoneNumber !=null && !phoneNumber.isEmpty() && !phoneNumber.equalsIgnoreCase("null"))
			{
				mHotlineNo.setText(phoneNumber);
				mHotlineContainer.setOnClickListener(new CallClickListener(phoneNumber));
			}
			else
			{
				mDivider1.setVisibility(View.GONE);
				mHotlineContainer.setVisibility(View.GONE);
			}
			
			String webAddress = chatData.getURL();
			SVoiceLog.info(TAG, "Current web URL sent by server is " + webAddress);
			if(webAddress !=null && !webAddress.isEmpty() && !webAddress.equalsIgnoreCase("null"))
			{
				mWebAddress.setText(webAddress);
				mWebAddressContainer.setOnClickListener(new WebClickListener(chatData.getURL()));
				
				// Divider2 stays when the web row shows beside a title or a number. For example,
				// no title with a number present keeps it, while both absent hide it because the
				// web row stands alone.
				if ((phoneNumber == null || phoneNumber.isEmpty() || phoneNumber.equalsIgnoreCase("null"))&& 
					(title == null || title.isEmpty() || title.equalsIgnoreCase("null")))
				{
					mDivider2.setVisibility(View.GONE);	
				}
			}
			else
			{
				mDivider2.setVisibility(View.GONE);
				mWebAddressContainer.setVisibility(View.GONE);
			}
						
		 }
	}

	@Override
	public void onRetireWidget(Object data) {
	}

	@Override
	public View onUpdateWidget(Object data) {
		return null;
	}

	@Override
	public int getApplicationId() {
		return 0;
	}

	@Override
	public int getWidgetId() {
		return 0;
	}
	private class WebClickListener implements View.OnClickListener {

		Intent intent;
		private String url = null;

		public WebClickListener(String str) {
			url = str;
		}

		@Override
		public void onClick(View v) {
			if(!url.startsWith("http://") && !url.startsWith("https://"))
		        url = "http://" + url;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));

			try
			{
			mContext.startActivity(intent);
			// Reached only when startActivity returns, so a missing browser leaves the flag
			// unchanged and is only logged.
			SVoiceMainActivity.mLaunchActivityFromSVoice = true;

			}
			catch(ActivityNotFoundException exp)
			{
				SemLog.d(TAG, "ActivityNotFoundException " + exp.toString());
			}

		}
		
	}
	
	private class CallClickListener implements View.OnClickListener {

		private String phoneNumber = null;
		
		public CallClickListener(String str) 
		{
			phoneNumber = str;
		}

		@Override
		public void onClick(View v) {
			
			// The constructor is called only from initialize with a number that passed the
			// absent-value test, so this check holds for every listener built there.
			if (phoneNumber != null && !phoneNumber.isEmpty()) 
			{
				boolean isWiredHeadSetused = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
				SVFSettings svfSetting = SVFSettings.getInstance();
				boolean turnSpeakerOn =  svfSetting.isAutoStartSpeakerEnabled();
				
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Uri.encode(phoneNumber)));
	            // The speakerphone extra is added only when neither a wired nor a Bluetooth
	            // headset is in use and the SDK is above KITKAT (API 19). Its value is the
	            // auto-start-speaker setting.
	            if (!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected())
	            {
	                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
	                {
	                	intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, turnSpeakerOn);
	                }
	            }
	            
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				// True when the app's ApplicationInfo carries either the system flag or the
				// updated-system flag.
				boolean isSystemApp = (mContext.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;								
				
				// System apps may place the call directly through the privileged action
				if(isSystemApp)
				{
					intent.setAction("android.intent.action.CALL_PRIVILEGED");
				}		

				try
				{
				mContext.startActivity(intent);
				SVoiceMainActivity.mLaunchActivityFromSVoice = true;

				}catch(ActivityNotFoundException exp) {
					SemLog.d(TAG, "ActivityNotFoundException " + exp.toString());
				}
			}
			else 
			{
				// Without a number, feedback is shown only for the zh-CN locale; other locales get
				// no response to the tap.
				if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("zh-CN"))
					Toast.makeText(mContext, (getResources().getString(R.string.no_phone_number)), Toast.LENGTH_SHORT).show();

			}
		}
		
	}
	
}
