/*
 * Shows the engine's supported languages as a list, marks the current one and returns the chosen
 * ISO code to the caller. onCreate builds two parallel arrays from VoiceEngine's properties, so
 * index i in languageIsos and languageNames describes the same language. CustomAdapter reads both
 * arrays and svoicelanguage to set each row's activated icon and accessibility text. The result
 * intent `data` is set to RESULT_OK at once with the starting language under "newsvl". Leaving
 * without a tap therefore returns the original value, and a tap overwrites it.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class SettingsLanguageScreen extends Activity implements AdapterView.OnItemClickListener {

    public static boolean ENABLE_ES_US = false;

    /**
     * Parallel arrays in ascending ISO-code order; the list position doubles as the index into
     * both.
     */
    String[] languageIsos, languageNames;
    int numberOfLanguages;
    private CustomAdapter arrayAdapter = null;
    private ListView listview = null;
    private String svoicelanguage = null;
    /**
     * Single result intent shared by onCreate and onItemClick, so each putExtra replaces the
     * earlier "newsvl" value.
     */
    Intent data = new Intent();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.activity_settings_language_screen);
        // Gives the Up button a spoken description for accessibility services.
        getActionBar().setHomeActionContentDescription(R.string.navigate_up_button);

        // Preferences
        SharedPreferences mpref = PreferenceManager
                .getDefaultSharedPreferences(this);

        mpref.getBoolean("enable_debug", false);
        mpref.getBoolean("enable_all_languages",
                false);

        // Get language list
        Properties p = VoiceEngine.getVoiceEngineInstance()
                .getSupportedLanguages();
        // Properties is a Map of objects, hence the raw cast. Keys and values are expected to be
        // strings. TreeMap orders rows by ISO code rather than by display name, so "de_DE" comes
        // before "en_US".
        Map<String, String> sortedMap = new TreeMap<String, String>((Map) p);
        Set<String> isoSet = sortedMap.keySet();
        Collection<String> valuesSet = sortedMap.values();

        // keySet and values of the same TreeMap iterate in the same key order, which keeps the two
        // arrays aligned.
        languageIsos = isoSet.toArray(new String[isoSet.size()]);
        languageNames = valuesSet.toArray(new String[valuesSet.size()]);
        numberOfLanguages = languageNames.length;

        // The launch intent must carry extras. If the "svoiceLanguage" key is absent,
        // svoicelanguage is null and no row is marked.
        svoicelanguage = this.getIntent().getExtras().getString("svoiceLanguage");

        data.putExtra("newsvl", svoicelanguage);

        // Setting the result before any tap means Back or Up still hands the starting language to
        // the caller.
        setResult(RESULT_OK, data);

        arrayAdapter = new CustomAdapter(this, languageNames);
        listview = (ListView) findViewById(R.id.listview1);

        listview.setAdapter(arrayAdapter);
        listview.setItemsCanFocus(false);
        listview.setPadding(0, 0, 0, 0);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(getString(R.string.settings_language_dialogtitle));

        listview.setOnItemClickListener(this);
        // Records a usage log entry for opening this screen through PreloadAppLogging.
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "SSET", "Language");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomAdapter customAdapter = (CustomAdapter) listview.getAdapter();
        // Updating svoicelanguage before notifyDataSetChanged makes getView move the activated
        // icon to the tapped row.
        svoicelanguage = languageIsos[position];
        customAdapter.notifyDataSetChanged();

        data.putExtra("newsvl", languageIsos[position]);
        finish();
        setResult(RESULT_OK, data);
    }

    /**
     * Caches the two child views on a recycled row, so getView skips findViewById after the first
     * inflation.
     */
    static class ViewHolder {
        TextView label;
        ImageView icon;
    }

    class CustomAdapter extends BaseAdapter {

        Activity context;
        String[] languageNames;

        CustomAdapter(Activity context, String[] languageNames) {
            this.context = context;
            this.languageNames = languageNames;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            LayoutInflater inflater = context.getLayoutInflater();
            int layoutID = R.layout.widget_language_list_view;
            ViewHolder holder;
            int pos = i;

            if (view == null) {
                view = inflater.inflate(layoutID, null);

                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.label);
                holder.icon = (ImageView) view.findViewById(R.id.icon);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.label.setText(languageNames[pos]);

            String fromSettable = languageIsos[pos];

            // For example, with svoicelanguage "en_US", only the row whose languageIsos entry is
            // "en_US" gets an activated icon and the "checked" description. Every other row is
            // reset, which matters because recycled views keep their old state.
            if (svoicelanguage != null && svoicelanguage.equals(fromSettable)) {

                holder.icon.setActivated(true);
                holder.label.setContentDescription(languageNames[pos] + " " + getResources().getString(R.string.checked));
            } else {
                holder.icon.setActivated(false);
                holder.label.setContentDescription(languageNames[pos] + " " + getResources().getString(R.string.unchecked));
            }

            // Every row gets the same image resource; only the activated flag set above differs
            // between rows.
            holder.icon.setImageResource(R.drawable.language_on_drawable_image);

            return view;
        }

        @Override
        public int getCount() {
            // Counts the array passed to the constructor, which onCreate takes from the same
            // TreeMap as languageIsos.
            return languageNames.length;
        }

        @Override
        public Object getItem(int position) {
            return languageNames[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since the rows have no other key.
            return position;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
