/*
 * Builds the ordered list of voice command help entries, each a map from the key constants below
 * to a title, icon, example text and resource ids for a detail view. Callers call addItems with a
 * context and then read getItems. addItem resolves the two strings at insert time and stores
 * everything else as raw ids. Which entries appear depends on call support, device model, the
 * driving-mode state and the voice engine's current language, all read when addItems runs. Nothing
 * clears the list, so a second addItems call appends a full second set.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Context;
import android.os.Build;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class WCISData {

    /**
     * Shared with callers: getItems returns this same list rather than a copy, so changes they
     * make show up here.
     */
    private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

    /**
     * Map keys for each entry; LIST_TITLE and LIST_EXAMPLE map to Strings, and all other keys map
     * to Integer resource ids.
     */
    public static final String LIST_TITLE = "EXTRA_LIST_TITLE";
    public static final String LIST_ICON = "EXTRA_LIST_ICON";
    public static final String LIST_EXAMPLE = "EXTRA_LIST_EXAMPLE";
    public static final String EXTRA_TITLE_BAR = "EXTRA_TITLE_BAR";

    public static final String EXAMPLE_ID = "EXTRA_EX_ID";
    public static final String EXTRA_SUBTITLE = "EXTRA_SUBTITLE";
    public static final String EXTRA_SUBTITLE_ICON = "EXTRA_SUBTITLE_ICON";
    public static final String EXTRA_EXAMPLE_LIST = "EXTRA_EXAMPLE_LIST";
    public static final String ICON_COLOR_CODE = "ICON_COLOR_CODE";

    /**
     * All parameters are resource ids: title, ex_subtitle and sub_title are string ids, resource
     * and subicons are drawables, ex_list is an array id and colorcode is a color id.
     */
    protected void addItem(Context context, int title, int ex_subtitle, int resource, int sub_title, int subicons,int ex_list,int colorcode) {

        HashMap<String, Object> item = new HashMap<String, Object>();

        item.put(LIST_TITLE, context.getString(title));
        item.put(LIST_ICON, resource);
        item.put(LIST_EXAMPLE, context.getString(ex_subtitle));
        // The title id is kept twice, as resolved text under LIST_TITLE and as an int under
        // EXTRA_TITLE_BAR; ex_subtitle likewise feeds both LIST_EXAMPLE and EXAMPLE_ID.
        item.put(EXTRA_TITLE_BAR, title);
        item.put(EXTRA_SUBTITLE, sub_title);
        item.put(EXTRA_SUBTITLE_ICON, subicons);
        item.put(EXTRA_EXAMPLE_LIST, ex_list);
        item.put(ICON_COLOR_CODE,colorcode);
        item.put(EXAMPLE_ID,ex_subtitle);
        // Entries stay in call order, so the sequence of addItem calls in addItems is the list
        // order.
        getItems().add(item);
    }

    /**
     * @return returns list items
     */
    public ArrayList<HashMap<String, Object>> getItems() {
        return items;
    }

    /**
     * @param mContext context used to resolve the item strings
     */

    public void addItems(Context mContext) {
        // AppUtility reports call support and driving mode as strings; each is matched against
        // "True" ignoring case, so any other value, null included, counts as off.
        String TRUE = "True";
        // With calls supported, the dial entry is always added; models whose name contains
        // SM-G9250 or SM-G920K get the g9050 example array, and other models get the default one.
        if(TRUE.equalsIgnoreCase(AppUtility.isCallSupported(mContext))) {
            if(Build.MODEL.contains("SM-G9250") || Build.MODEL.contains("SM-G920K")){
                addItem(mContext,R.string.help_wcis_dial,R.string.help_wcis_dial_sub1, R.drawable.phone,R.string.wcis_voice_dial_call_contacts,R.drawable.phone, R.array.wcis_voice_dial_car_examples_g9050,R.color.exapmle_command_green_bg);
            }else{
                addItem(mContext,R.string.help_wcis_dial,R.string.help_wcis_dial_sub1, R.drawable.phone,R.string.wcis_voice_dial_call_contacts,R.drawable.phone, R.array.wcis_voice_dial_car_examples,R.color.exapmle_command_green_bg);
            }
        } else {
            // Without call support, the dial entry appears only for those two models or when
            // checkForChineseModel is true, and always with the g9050 examples.
            if(Build.MODEL.contains("SM-G9250") || Build.MODEL.contains("SM-G920K") || AppUtility.checkForChineseModel()) {
                addItem(mContext, R.string.help_wcis_dial, R.string.help_wcis_dial_sub1,
                        R.drawable.phone, R.string.wcis_voice_dial_call_contacts, R.drawable.phone,
                        R.array.wcis_voice_dial_car_examples_g9050, R.color.exapmle_command_green_bg);
            }
        }

        addItem(mContext,R.string.text_message,R.string.help_wcis_text_message_sub1, R.drawable.message,R.string.wcis_sms_speak_text,R.drawable.message,R.array.wcis_sms_examples,R.color.exapmle_command_yellow_bg);
        // Driving mode is re-read at each check; when it is "True", seven entries are dropped:
        // find contact, task, search, open app, alarm, timer and simple settings. For example,
        // with calls supported, en-US, driving mode on and an unlisted model, the list holds 8
        // entries (dial, text, memo, schedule, music, navigation, weather, local listings); with
        // driving mode off it holds 15.
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())) {
            addItem(mContext, R.string.help_wcis_findcontact, R.string.help_wcis_findcontact_sub1, R.drawable.contact, R.string.wcis_find_contact, R.drawable.contact, R.array.wcis_findcontact_examples, R.color.exapmle_command_orange_bg);
        }
        addItem(mContext,R.string.help_wcis_memo,R.string.help_wcis_memo_sub1, R.drawable.memo,R.string.wcis_memo,R.drawable.memo,R.array.wcis_memo_examples ,R.color.exapmle_command_yellow_bg);
        addItem(mContext,R.string.help_wcis_schedule,R.string.help_wcis_schedule_sub1, R.drawable.schedule,R.string.wcis_schedule,R.drawable.schedule,R.array.wcis_schedule_examples,R.color.exapmle_command_green_bg);
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())){
            addItem(mContext,R.string.help_wcis_task,R.string.help_wcis_task_sub1, R.drawable.task,R.string.wcis_task,R.drawable.task,R.array.wcis_task_examples,R.color.exapmle_command_green_bg);
        }
        addItem(mContext,R.string.help_wcis_music,R.string.help_wcis_music_sub1, R.drawable.music,R.string.wcis_music,R.drawable.music,R.array.wcis_music_examples,R.color.exapmle_command_blue_bg);
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())){
            addItem(mContext,R.string.help_wcis_search,R.string.help_wcis_search_sub1, R.drawable.search,R.string.wcis_search_speak_query,R.drawable.search,R.array.wcis_search_examples,R.color.exapmle_command_purple_bg);
        }
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())) {
            addItem(mContext, R.string.help_wcis_open_app, R.string.help_wcis_open_app_sub1, R.drawable.application, R.string.wcis_open_app, R.drawable.application,R.array.wcis_open_app_examples, R.color.exapmle_command_blue_bg);
        }
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())) {
            addItem(mContext,R.string.help_wcis_set_an_alarm,R.string.help_wcis_set_an_alarm_sub1,R.drawable.alarm,R.string.wcis_alarm,R.drawable.alarm,R.array.wcis_alarm_examples ,R.color.exapmle_command_blue_bg);
        }
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())) {
            addItem(mContext,R.string.help_wcis_start_timer,R.string.help_wcis_start_timer_sub1, R.drawable.timer,R.string.wcis_timer,R.drawable.timer,R.array.wcis_timer_examples ,R.color.exapmle_command_blue_bg);
        }
        // The clock entry appears only for ko-KR and uses the same string id for its title and
        // subtitle.
        if(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage().equalsIgnoreCase("ko-KR")) {
            addItem(mContext, R.string.help_wcis_clock, R.string.help_wcis_clock_sub1, R.drawable.clock, R.string.help_wcis_clock, R.drawable.clock, R.array.wcis_clock_examples, R.color.exapmle_command_blue_bg);
        }
        if(!TRUE.equalsIgnoreCase(AppUtility.getDrivingModeOnOffState())) {
            // en-US on a Chinese model swaps in the Chinese subtitle and example array; every
            // other language or model gets the default set.
            if("en-US".equalsIgnoreCase(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()) && AppUtility.checkForChineseModel()) {
                addItem(mContext, R.string.help_wcis_simple_setting_controls,
                        R.string.help_wcis_simple_setting_controls_chinese_model_sub1, R.drawable.settings,
                        R.string.help_wcis_simple_setting_controls, R.drawable.settings,
                        R.array.wcis_simple_setting_controls_examples_chinese, R.color.exapmle_command_blue_bg);

            }else {
                addItem(mContext, R.string.help_wcis_simple_setting_controls, R.string.help_wcis_simple_setting_controls_sub1, R.drawable.settings, R.string.help_wcis_simple_setting_controls, R.drawable.settings, R.array.wcis_simple_setting_controls_examples, R.color.exapmle_command_blue_bg);
            }
        }
        addItem(mContext,R.string.help_wcis_nav,R.string.help_wcis_nav_sub1, R.drawable.navigation,R.string.wcis_nav,R.drawable.navigation,R.array.wcis_nav_examples ,R.color.exapmle_command_orange_bg);
        addItem(mContext,R.string.help_wcis_check_weather,R.string.help_wcis_check_weather_sub1, R.drawable.weather,R.string.wcis_check_weather,R.drawable.weather,R.array.wcis_check_weather_examples ,R.color.exapmle_command_blue_bg);
        // Local listings is offered only for the en-US and es-US languages.
        if( VoiceEngine.getVoiceEngineInstance().getCurrentLanguage().equalsIgnoreCase("en-US") || VoiceEngine.getVoiceEngineInstance().getCurrentLanguage().equalsIgnoreCase("es-US")){
            addItem(mContext,R.string.help_wcis_local_listings,R.string.help_wcis_local_listings_sub1, R.drawable.location,R.string.wcis_local_listings ,R.drawable.location,R.array.wcis_local_listings_examples ,R.color.exapmle_command_green_bg);
        }

        // ko-KR also gets the movie entry, which is then the last item in the list.
        if( VoiceEngine.getVoiceEngineInstance().getCurrentLanguage().equalsIgnoreCase("ko-KR")){
            addItem(mContext,R.string.help_wcis_movie,R.string.help_wcis_movie_sub1_naver, R.drawable.naver_movie,R.string.wcis_movie_naver,R.drawable.naver_movie,R.array.wcis_movies_examples_naver ,R.color.exapmle_command_green_bg);
        }
    }
}
