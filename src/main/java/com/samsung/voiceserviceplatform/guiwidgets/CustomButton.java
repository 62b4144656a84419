/*
 * Button that, when constructed, switches to an alternate background if the system
 * "show_button_background" setting is positive.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.Button;

import com.samsung.voiceserviceplatform.R;

public class CustomButton extends Button{
	private Context mContext;

	public CustomButton(Context context) {
		super(context);
		mContext = context;
		changeButtonBackground();
	}
	
	public CustomButton(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		changeButtonBackground();
	}
	
	private void changeButtonBackground(){
		// The setting is read once per construction and defaults to 0 when absent, so a button
		// keeps its background after the setting changes.
		final boolean isDisplayButtonShapes = Settings.System.getInt(mContext.getContentResolver(),
                "show_button_background", 0) > 0;
		if(isDisplayButtonShapes){
			this.setBackgroundResource(R.drawable.sample_btn_bg_for_show_button_background);
		}
	}

}
