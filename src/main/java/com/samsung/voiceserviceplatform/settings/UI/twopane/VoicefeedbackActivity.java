/*
 * Shows a single-choice list of voice feedback modes, marks the one stored under the "feedback"
 * preference, and returns the picked mode to the caller as an activity result. onCreate reads the
 * stored value and hands it to CustomAdapter, which maps list position p to mode value p + 1 when
 * it draws the activated icon. onItemClick uses the same mapping. If the pick switches into the
 * default mode while the TTS engine reports the current language as unsupported, it shows a dialog
 * offering a store download instead of closing. Otherwise it sets a result only when the mode
 * changed, then finishes.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class VoicefeedbackActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Mode values are 1-based so that list position p stands for value p + 1; the default and the
     * "always" mode share the value 1, so position 0 means both.
     */
    public static final int VALUE_VOICE_FEEDBACK_DEFAULT   = 1;
    public static final int VALUE_VOICE_FEEDBACK_ALWAYS    = 1;
    public static final int VALUE_VOICE_FEEDBACK_HANDS_FREE = 2;
    public static final int VALUE_VOICE_FEEDBACK_NOT_USED  = 3;
    /**
     * Store deep link opened by downloadTts when the user accepts the TTS dialog.
     */
    private static final String SMT_MARKET_URI = "samsungapps://productDetail/com.samsung.SMT";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window paint the status bar background itself rather than overlaying a
        // translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_settings_language_screen);

        // The theme must supply an action bar, because it is used below without a null check.
        ActionBar actionBar = getActionBar();

        actionBar.setHomeActionContentDescription(R.string.navigate_up_button);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(getString(R.string.voice_prompt_confirmation_enable));

        ListView listview = (ListView) findViewById(R.id.listview1);
        listview.setItemsCanFocus(false);
        listview.setPadding(0, 0, 0, 0);
        listview.setOnItemClickListener(this);
        // The adapter gets the stored value once, at creation; the list is not redrawn after a
        // click because a click normally closes the activity.
        listview.setAdapter(new CustomAdapter(this, getVoiceFeedbackSettings()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: tapping the second row (position 1) gives new value 2, the hands-free mode.
        int oldFeedbackValue = getVoiceFeedbackSettings();
        int newFeedbackValue = position + 1;

        // Switching to the default mode needs a TTS voice for the current language
        if (oldFeedbackValue != VALUE_VOICE_FEEDBACK_DEFAULT && newFeedbackValue == VALUE_VOICE_FEEDBACK_DEFAULT
                && TTSPlayer.getInstance().checkTTSLanguageAvailable() == TextToSpeech.LANG_NOT_SUPPORTED) {
            // The activity stays open while the dialog shows, and neither button records the
            // choice or finishes it.
            showTtsDialog();
        } else {
            if (oldFeedbackValue != newFeedbackValue) {
                // Tapping the already-stored mode skips setResult, so the caller receives the
                // default cancelled result.
                sendIntentResultForOldVersionCompatibility(newFeedbackValue);
            }
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home finishes the activity and still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }


    /**
     * A missing key falls back to the default mode value 1.
     */
    private int getVoiceFeedbackSettings() {
        return PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "feedback",
                VALUE_VOICE_FEEDBACK_DEFAULT);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    private boolean setVoiceFeedbackSettings(int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("feedback", value);
        return editor.commit();
    }

    /**
     * One row per entry in the titles array; the summaries array is read at the same positions, so
     * it needs at least as many entries.
     */
    private static class CustomAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Resources mResources;
        private String[]   mFeedbackTitles;
        private String[]   mFeedbackSummaries;
        private int mCurrentFeedbackValue;

        /**
         * Caches the row's subviews in the view tag so that recycled rows skip findViewById.
         */
        static class ViewHolder {
            ImageView icon;
            TextView label;
            TextView label1;
        }

        public CustomAdapter(Context context, int voiceFeedbackValue) {
            mInflater = LayoutInflater.from(context);
            mResources = context.getResources();
            mFeedbackTitles  = mResources.getStringArray(R.array.voicefeedback_titles);

            mFeedbackSummaries  = context.getResources().getStringArray(
                    R.array.voicefeedback_summaries);

            mCurrentFeedbackValue = voiceFeedbackValue;
        }

        @Override
        public int getCount() {
            return mFeedbackTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return mFeedbackTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the list has none to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.item_voice_feedback, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.label1 = (TextView) convertView.findViewById(R.id.label1);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(mFeedbackTitles[position]);
            holder.label1.setText(mFeedbackSummaries[position]);

            // A row is selected when stored value equals position + 1, e.g. stored 3 marks the
            // third row; the content description adds the checked or unchecked word for
            // accessibility.
            if (mCurrentFeedbackValue == position + 1) {
                holder.icon.setActivated(true);
                holder.label.setContentDescription(mFeedbackTitles[position] + " " + mResources.getString(R.string.checked));
            } else {
                holder.icon.setActivated(false);
                holder.label.setContentDescription(mFeedbackTitles[position] + " " + mResources.getString(R.string.unchecked));
            }
            // Every row gets the same drawable; only the activated flag set above differs between
            // rows.
            holder.icon.setImageResource(R.drawable.language_on_drawable_image);
            return convertView;
        }
    }

    private void showTtsDialog() {
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        new AlertDialog.Builder(this).setTitle(
                getString(R.string.tts_download_title)).setMessage(
                getString(R.string.tts_dialog_content)).setCancelable(
                false).setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadTts();
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void downloadTts() {
        Uri marketUri = Uri.parse(SMT_MARKET_URI);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK plus CLEAR_TOP and SINGLE_TOP reuse an existing store screen, and
        // INCLUDE_STOPPED_PACKAGES lets a stopped store app match.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // If no installed app handles the link, nothing happens, and startActivity is never
        // reached to throw ActivityNotFoundException.
        if (marketIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(marketIntent);
        }
    }

    /**
     * Puts the new mode in the "newvoicefeedback" extra; the caller sees it once the activity
     * finishes.
     */
    private void sendIntentResultForOldVersionCompatibility(int newFeedbackValue) {
        Intent voicefeedback = new Intent();
        voicefeedback.putExtra("newvoicefeedback",
                newFeedbackValue);

        setResult(Activity.RESULT_OK, voicefeedback);
    }
}
