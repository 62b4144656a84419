/*
 * Maps an application id and a widget id, plus fields of the data object for some applications, to
 * one inflated GUI widget layout, hands the data to that widget through initialize and returns it.
 * createWidget is a single switch: most cases inflate a layout with View.inflate, cast the root
 * view to Widget<Object> and call initialize with a null decorator and listener. The widget is
 * kept in a field that later calls overwrite, the default case sets to null and onDestroy clears.
 * One settings action returns null after asking the GUI controller to terminate, and builds no
 * widget.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.view.View;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.vsf.database.AlarmInfoData;
import com.samsung.vsf.database.AlarmListData;
import com.samsung.vsf.database.FlightData;
import com.samsung.vsf.database.LocalSearchData;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.database.SystemData;
import com.samsung.vsf.database.WeatherData;
import com.samsung.vsf.sharedlib.database.AppInfoData;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.SettingsData;

import java.util.ArrayList;

public class WidgetFactory {
    /**
     * Holds the most recent widget this factory built; createWidget returns the field at the end,
     * so a case that stores nothing returns whatever is left in it (null on a new factory, after
     * the default case or after onDestroy).
     */
    private Widget<Object> mWidget = null;

    public WidgetFactory() {

    }

    /**
     * Each layout root is cast to Widget, so the layout chosen for a case must inflate to a Widget
     * subclass or the cast throws ClassCastException. The data argument is cast to a different
     * type per case, so its runtime type must match the application id. Callers get null for
     * unknown application ids and for the terminate settings action.
     */
    public Widget<Object> createWidget(int appID, int widgetId, Object data, Context mContext) {

        // Picks the widget layout from the application id and the widget id
        switch (appID) {
            // Applications 201 and 236 share one table: widget ids 1, 2, 3, 5, 6, 9, 10, 11 and 12
            // each pick a layout, and any other id, for example 4 or 7, falls through to the
            // generic layout, so this case always stores a widget.
            case 201:
            case 236:
                if (widgetId == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_message, null);
                } else if (widgetId == 2) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_contact_choice, null);
                } else if (widgetId == 3) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_phone_type_select, null);
                } else if (widgetId == 5) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_multiple_messagereadout, null);
                } else if (widgetId == 6) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.contact_with_type_list, null);
                } else if (widgetId == 9) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_show_incoming_message, null);
                } else if (widgetId == 12) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_contact_detail, null);
                } else if (widgetId == 10) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_group_detail, null);
                } else if (widgetId == 11) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_group_choice, null);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.hfdgeneric_widget, null);
                }

                // A single initialize after the chain serves every branch with the same data and
                // application id.
                mWidget.initialize(data, null, null, appID);
                break;

            case 202:
                // Null data or widget id 1 selects the plain music layout; otherwise widget id 3
                // selects the detail layout and any other id the default one. Example: widget id 3
                // with null data still gets the plain layout because the outer test fails first.
                if (data != null && widgetId != 1) {
                    if (widgetId == 3) {
                        mWidget = (Widget<Object>) View.inflate(mContext,
                                R.layout.widget_music_detail, null);
                        mWidget.initialize(data, null, null, appID);
                    } else {
                        mWidget = (Widget<Object>) View.inflate(mContext,
                                R.layout.widget_music_default, null);
                        mWidget.initialize(data, null, null, appID);
                    }
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_music, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 204:
                // Because && binds tighter than ||, this reads (entries present and empty) or
                // action is "delete", so a delete action picks the choice layout whatever the
                // entry count. Example: one entry with action "Delete" yields the choice layout,
                // not the detail layout.
                if (((ContactData) data).getEntries() != null && ((ContactData) data).getEntries().size() == 0 || ((ContactData) data).getAction().equalsIgnoreCase("delete")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_contact_choice, null);
                } else if (((ContactData) data).getEntries() != null && ((ContactData) data).getEntries().size() == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_contact_detail, null);
                } else if (((ContactData) data).getEntries() != null && ((ContactData) data).getEntries().size() > 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_contact_choice, null);
                }
                // Skips initialize when the field holds no widget.
                if (mWidget != null) {
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 205:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_timer, null);
                mWidget.initialize(data, null, null, appID);
                break;

            case 206:
                ArrayList<AlarmInfoData> alarmList = null;
                // Widget id 3 delivers an AlarmListData wrapper whose entries are read; any other
                // id delivers the ArrayList of AlarmInfoData itself. Only the local list is
                // unwrapped: initialize below still receives the original data object.
                if (widgetId != 3) {
                    alarmList = (ArrayList<AlarmInfoData>) data;
                } else {
                    AlarmListData alarm = (AlarmListData) data;
                    alarmList = alarm.getEntries();
                }

                // Only the first alarm's action name decides the layout, so the list must hold at
                // least one entry; get(0) on an empty list throws IndexOutOfBoundsException.
                AlarmInfoData alarmobject = alarmList.get(0);
                // Listing, delete confirmation and turn-all-on or turn-all-off actions, matched
                // case-insensitively, need the choice layout; any other action shows the single
                // alarm layout.
                if (!alarmobject.getActionName().equalsIgnoreCase("List Alarms")
                        && !alarmobject.getActionName().equalsIgnoreCase("List Alarms By Day")
                        && !alarmobject.getActionName().equalsIgnoreCase("Confirm Delete Alarms")
                        && !alarmobject.getActionName().equalsIgnoreCase("Turn Off All List Alarms")
                        && !alarmobject.getActionName().equalsIgnoreCase("Turn On All List Alarms")) {

                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_alarm, null);
                    mWidget.initialize(data, null, null, appID);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_alarm_choice, null);
                    mWidget.initialize(data, null, null, appID);

                }
                break;

            case 207:
                if (widgetId == 3) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_memo_choice, null);
                } else if (widgetId == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_memo, null);

                } else if (widgetId == 2) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_memo_voice, null);
                }
                mWidget.initialize(data, null, null, appID);
                break;

            case 209:
                // Each storage test checks data for null first, so null data skips both
                // named-action branches and gets the settings layout in the final else.
                if (data != null && (((SettingsData) data).getActionName().equalsIgnoreCase("Storage Information Request") || ((SettingsData) data).getActionName().equalsIgnoreCase("Display Storage Space") || ((SettingsData) data).getActionName().equalsIgnoreCase("Display Memory Space"))) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_storage_information, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (data != null && ((SettingsData) data).getActionName().equalsIgnoreCase("Terminate SVoice")) {
                    // This action is carried out as a command, not shown: the controller is asked
                    // to terminate and null is returned at once, leaving the field untouched.
                    GUIController.getGuiControllerInstance().terminateSVoice();
                    return null;
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_setting, null);
                    mWidget.initialize(data, null, null, appID);

                }
                break;

            case 211:
                if (widgetId == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_calendar_event, null);
                } else if (widgetId == 2) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_task, null);
                } else if (widgetId == 3) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_calendar_item_choice, null);
                } else if (widgetId == 4) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_calendar_participant_item_choice, null);
                }
                mWidget.initialize(data, null, null, appID);
                break;

            // Ids 1 and 2 share the clock layout and ids 3 and 4 the holiday layout; any other id
            // neither inflates nor initializes.
            case 212:
                if (widgetId == 1 || widgetId == 2) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_clock, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (widgetId == 3 || widgetId == 4) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_holiday, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 214:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_button, null);
                mWidget.initialize(data, null, null, appID);

                break;

            case 215:
                WeatherData weatherData = (WeatherData) data;
                // Actions are compared case-insensitively: the three forecast actions get the
                // today-plus-weekly layout, air quality matches on either the action or the
                // command name, and a single day forecast or current conditions get the single
                // city layout. An action outside these groups stores nothing.
                if (weatherData.getAction().equalsIgnoreCase("Conditions with Forecast") || weatherData.getAction().equalsIgnoreCase("Forecast") || weatherData.getAction().equalsIgnoreCase("Forecast For Weekend")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_weather_todays_plus_weekly, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (weatherData.getAction().equalsIgnoreCase("AirQualityIndex") || weatherData.getCommandName().equalsIgnoreCase("Information Check - Air Pollution Index")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_air_quality_index, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (weatherData.getAction().equalsIgnoreCase("Forecast for Day") || weatherData.getAction().equalsIgnoreCase("Conditions")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_weather_single_citi, null);
                    mWidget.initialize(data, null, null, appID);
                }

                break;

            case 223:
                // The "n-Best" action, compared case-insensitively, shows a list of similar apps;
                // any other action gets the single app launch layout.
                if (((AppInfoData) data).getAction().equalsIgnoreCase("n-Best")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_launch_app_similar_app_list, null);
                    mWidget.initialize(data, null, null, appID);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_launch_app, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 225:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_open_app_menu, null);
                mWidget.initialize(data, null, null, appID);
                break;

            case 224:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_personal_briefing, null);
                // Unlike most cases, this passes widgetId rather than appID as the last initialize
                // argument, so the widget receives the widget id in that parameter.
                mWidget.initialize(data, null, null, widgetId);
                break;
            case 234:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_what_can_i_say, null);
                // As in the case above, widgetId goes in place of the application id.
                mWidget.initialize(data, null, null, widgetId);
                break;

            case 240:
                SystemData sysData = (SystemData) data;
                String action = sysData.getActionName();
                // With the constant as receiver, a null action name compares false instead of
                // throwing, so null falls through to the system layout. The error limit action
                // reuses the generic button layout.
                if ("Escalating Error Limit Reached".equalsIgnoreCase(action)) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_button, null);
                    mWidget.initialize(data, null, null, appID);
                } else if ("help".equalsIgnoreCase(action)) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.example_help_choice, null);
                    mWidget.initialize(data, null, null, appID);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_system, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 242:
                // Only widget id 1 produces a widget here; the 248 case below follows the same
                // rule with the distress layout.
                if (widgetId == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_milk, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 243:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.device_qa_launch, null);
                mWidget.initialize(data, null, null, appID);
                break;

            case 235:
            case 247:
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_websearchwidget, null);
                mWidget.initialize(data, null, null, appID);

                break;
            case 238:
                // Only widget id 4 inflates the news layout; the null check skips initialize when
                // the field holds nothing. The 250 case below works the same way.
                if (widgetId == 4) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.news_web_news_widget, null);
                }
                if (mWidget != null) {
                    mWidget.initialize(data, null, null, appID);
                }
                break;
            case 250:
                if (widgetId == 4) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_s_assistant, null);
                }
                if (mWidget != null) {
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 248:
                if (widgetId == 1) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_distress, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 231:
                System.out.println("Testing ZT: Widget Factory : ");
                mWidget = (Widget<Object>) View.inflate(mContext,
                        R.layout.widget_webpage_widget, null);
                mWidget.initialize(data, null, null, appID);
                break;

            case 239:
                // Widget id 2 selects one webview layout and every other id the other, so this
                // case always stores and initializes a widget.
                if (widgetId == 2) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.wolframwebview, null);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_wolfram_alpha_webview, null);
                }
                mWidget.initialize(data, null, null, appID);
                break;
            case 241:

                NaverData naverData = (NaverData) data;
                // The data type string chooses among URL results, single and list movie results,
                // single and list local results, and region results. In the URL group a command
                // name of "WEB", compared with the constant as receiver so null is tolerated, gets
                // the button layout; otherwise the web search layout is used.
                if (naverData.getDatatype().equalsIgnoreCase("naver-url") || naverData.getDatatype().equalsIgnoreCase("naver-region-url") || naverData.getDatatype().equalsIgnoreCase("Conditions")) {
                    if ("WEB".equalsIgnoreCase(naverData.getCommandName())) {
                        mWidget = (Widget<Object>) View.inflate(mContext,
                                R.layout.widget_button, null);
                    } else {
                        mWidget = (Widget<Object>) View.inflate(mContext,
                                R.layout.widget_naver_web_search, null);
                    }
                } else if (naverData.getDatatype().equalsIgnoreCase("naver-movies-single")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_naver_movie,
                            null);
                } else if (naverData.getDatatype().equalsIgnoreCase("naver-movies")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_naver_movie_choice, null);
                } else if (naverData.getDatatype().equalsIgnoreCase("naver-local-single")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_naver_local,
                            null);
                } else if (naverData.getDatatype().equalsIgnoreCase("naver-local")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_naver_local_choice, null);
                } else if (naverData.getDatatype().equalsIgnoreCase("naver-region")) {
                    mWidget = (Widget<Object>) View.inflate(mContext, R.layout.widget_naver_region,
                            null);
                }

                if (mWidget != null) {
                    mWidget.initialize(data, null, null, appID);
                }
                break;
            case 249:
                // Flight action names, compared case-insensitively, choose the city search list,
                // the stop list, or the one item layout shared by stop and flight details; other
                // names store nothing.
                if (((FlightData) data).getActionName().equalsIgnoreCase("List Flight Details")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_flight_city_search_widget, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (((FlightData) data).getActionName().equalsIgnoreCase("List Stop Details")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_flight_stop_widget, null);
                    mWidget.initialize(data, null, null, appID);
                } else if (((FlightData) data).getActionName().equalsIgnoreCase("Stop Details") || ((FlightData) data).getActionName().equalsIgnoreCase("Flight Details")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.item_flight_manager_widget, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;

            case 232:
                // "List POI Items" gets the choice layout; every other action, unknown ones
                // included, gets the detail layout.
                if (((LocalSearchData) data).getActionName().equalsIgnoreCase("List POI Items")) {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.widget_local_search_choice, null);
                    mWidget.initialize(data, null, null, appID);
                } else {
                    mWidget = (Widget<Object>) View.inflate(mContext,
                            R.layout.item_local_search_detail, null);
                    mWidget.initialize(data, null, null, appID);
                }
                break;
            default:
                // Clearing the field makes unknown application ids return null rather than an
                // earlier widget.
                mWidget = null;
                break;
        }

        return mWidget;
    }

    /**
     * Drops the reference to the last built widget, so the factory no longer keeps that view, or
     * the Context it was inflated with, reachable.
     */
    public void onDestroy() {
        mWidget = null;

    }
}
