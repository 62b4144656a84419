/*
 * Dimmed waiting screen shown while a remote client holds the UI focus managed by
 * N66UiFocusManger. onStart either finishes at once, when the remote does not hold focus, or
 * registers a listener to wait; the continue button asks for focus with the same listener. When
 * focus is gained, the listener opens SVoiceMainActivity and closes this task; when focus is lost,
 * the button is enabled again. onStop drops the listener and abandons focus, and callbacks to a
 * listener that is no longer current are ignored.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;

public class UiFocusActivity extends Activity implements View.OnClickListener {
    private ImageView mContinueBtn;
    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window takes the full width and the display's height, and the content behind it is
        // dimmed with a dim amount of 0.4.
        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();

        Window windows = getWindow();
        WindowManager.LayoutParams winparams = windows.getAttributes();
        winparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winparams.height = height;
        winparams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winparams.dimAmount = 0.4f;
        windows.setAttributes(winparams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

        setContentView(R.layout.ui_focus);
        mN66FocusListener = new N66UiFocusChangeListenerImpl();
        mContinueBtn = (ImageView) findViewById(R.id.btn_idle);
        mContinueBtn.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        Log.d("SVoiceMainActivity", "onStart()");
        super.onStart();
        // The foreground flag is set before the focus check; onStop and onBackPressed clear it
        // again.
        VoiceServicePlatformApp.updateSVoiceGUIForgoundState(true);
        if (N66UiFocusManger.getInstance().remoteHasUiFocus()) {
            // onStop clears the listener, so coming back to the activity needs a fresh one before
            // waiting again.
            if (mN66FocusListener == null) {
                mN66FocusListener = new N66UiFocusChangeListenerImpl();
            }
        /* Idle State */
            mContinueBtn.setEnabled(true);
            N66UiFocusManger.getInstance().waitForUiFocus(mN66FocusListener);
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VoiceServicePlatformApp.updateSVoiceGUIForgoundState(false);
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the not-touchable flag on each resume so that the window accepts touches.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop with a live listener clears the foreground flag and abandons focus; a
        // listener already cleared by a focus gain skips this.
        if (mN66FocusListener != null) {
            mN66FocusListener = null;
            VoiceServicePlatformApp.updateSVoiceGUIForgoundState(false);
            N66UiFocusManger.getInstance().abandonUiFocus();
        }
    }

    @Override
    public void onClick(View view) {
        Log.d("SVoiceMainActivity", "onClick()");

        if (view == mContinueBtn) {
            // The button stays disabled until a focus-loss callback enables it again, so repeated
            // taps do not send repeated requests.
            mContinueBtn.setEnabled(false);
            Log.d("braj", "mContinueBtn!!!");
            if (mN66FocusListener != null) {
                Log.d("SVoiceMainActivity", "mContinueBtn!!!requestUiFocus");
                N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);

            } else {
                finishAffinity();
            }
            // Auto resume is switched on with every tap, whether focus was requested or the task
            // was finished.
            N66UiFocusManger.setAutoResume(VoiceServicePlatformApp.getAppContext(), true);
        }

    }

    private class N66UiFocusChangeListenerImpl
            implements N66UiFocusManger.N66UiFocusChangeListener {

        @Override
        public void onSVoiceClientFocusChange(int focusChange) {
            // Comparing with the current field ignores callbacks to a listener that onStop or an
            // earlier gain has already dropped.
            if (this == mN66FocusListener) {
                Log.d("SVoiceMainActivity", "onUiFocusChange() focusChange=" + focusChange);
                switch (focusChange) {
                    case 1: // UI focus gained
                        // Clearing the field first keeps onStop from abandoning the focus just
                        // gained when this activity finishes.
                        mN66FocusListener = null;
                        Log.d("SVoiceMainActivity", "Focus UI: UIFOCUS_GAIN");
                        Intent i = new Intent(UiFocusActivity.this.getApplicationContext(), SVoiceMainActivity.class);
                        startActivity(i);
                        finishAffinity();
                        break;
                    case 0: // UI focus lost
                        Log.d("SVoiceMainActivity", "Focus UI: UIFOCUS_LOSS");
                        mContinueBtn.setEnabled(true);
                        break;
                }
            }
        }
    }
}
