/*
 * Shows a fixed menu of sixteen app entries in a ListView and starts an app when a row is tapped.
 * onFinishInflate finds the list; initialize, which depends on that lookup, fills two parallel
 * lists of names and drawable ids, wraps them in CommonAdapter and registers this widget as the
 * item-click listener. onItemClick maps the row position to a hard-coded intent, so the order of
 * the name array and of the switch cases must stay in step. Each launch runs inside its own try
 * block that logs and swallows exceptions, so a failed launch never escapes the click handler.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.Calendar;

/** view shows a predefined list of apps; clicking an item launches that app */
public class OpenAppMenuListWidget extends Widget<Object>
implements AdapterView.OnItemClickListener {
    /**
     * Found in onFinishInflate; initialize and onMeasure use it and assume that lookup already
     * ran.
     */
    private ListView commonList;
    /**
     * Application id from initialize; returned by getApplicationId and also stored as this view's
     * tag.
     */
    private int AppID;
    private Context mContext;
    private static final String TAG = "OpenAppMenuListWidget";

// The structure of the viewholder
    static class ViewHolder {
        TextView Name_App;
        ImageView Icon_App;
    }

    //Adapter for the common list
    public class CommonAdapter extends BaseAdapter {
        /**
         * Parallel lists indexed by row position. name_app decides the row count, so icon_app must
         * have at least as many entries or getView fails on icon_app.get.
         */
        ArrayList<String> name_app;
        ArrayList<Integer> icon_app;

        /**
         * Keeps references to the caller's lists rather than copies, so later changes to them show
         * up on the next redraw.
         */
        public CommonAdapter(Context mContext,
        ArrayList<String> dataOne,
        ArrayList<Integer> dataTwo ) {
            this.name_app = dataOne;
            this.icon_app = dataTwo;
        }

        @Override
        public int getCount() {
            return name_app.size();
        }

        @Override
        public Object getItem(int position) {
            return name_app.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, matching the position switch in onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated, and its holder attached as the tag, only when the list
            // offers no recycled view; otherwise the holder from the earlier inflation is reused.
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                R.layout.item_app_choice, null);
                holder = new ViewHolder();
                holder.Name_App = (TextView) convertView.findViewById(R.id.application_name);
                holder.Icon_App = (ImageView) convertView.findViewById(R.id.application_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // A null entry skips the update, so a recycled row keeps the text or background from
            // its previous position.
            if (name_app.get(position) != null) {
                holder.Name_App.setText(name_app.get(position));
            }

           if (icon_app.get(position) != null) {
               // The icon is applied as the ImageView's background resource, not as its image.
               holder.Icon_App.setBackgroundResource(icon_app.get(position));
           }
           return convertView;
        }
    }


    public OpenAppMenuListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        commonList = (ListView) findViewById(R.id.common_list);
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }

    @Override
    public void initialize(Object object, WidgetDecorator decor,
    WidgetActionListener listener, int ApplicationID) {

// Adding the item in the adapter(in List View)
        AppID = ApplicationID;
        // Stored on the view as a boxed Integer tag.
        setTag(AppID);

        // Row order here fixes the position each app gets in onItemClick: index 0 is Memo and
        // index 15 is Browser.
        String[] app_name_arr = {"Memo", "Alarm", "Timer",
        "Clock", "Settings", "Calculator", "Camera", "Email", "Maps",
        "Gallery", "Message", "Contacts", "Calendar", "Dialer",
        "Music Player", "Browser"};

        // One drawable per name, in the same order and the same count of sixteen; several entries
        // share btn_navigate.
        int[] image_icon = {R.drawable.mainmenu_icon_s_memo_pen,
        R.drawable.voice_talk_alarm_on, R.drawable.timer_number_bg_press_center,
        R.drawable.mainmenu_icon_clock,
        R.drawable.mainmenu_icon_settings, R.drawable.btn_navigate, R.drawable.btn_navigate,
        R.drawable.btn_navigate, R.drawable.btn_navigate, R.drawable.btn_navigate,
        R.drawable.mainmenu_icon_message,R.drawable.mainmenu_icon_contacts,R.drawable.mainmenu_icon_s_planner
       ,R.drawable.mainmenu_icon_phone,R.drawable.mainmenu_icon_music, R.drawable.btn_browser};

        ArrayList<String> app_name;
        ArrayList<Integer> image_list;

        app_name = new ArrayList<String>();
        image_list = new ArrayList<Integer>();

        int size = app_name_arr.length;

        // Copies the arrays into boxed lists because CommonAdapter takes ArrayLists.
        for (int i = 0; i < size; i++) {
            app_name.add(app_name_arr[i]);
        }

        int sizeofimage = image_icon.length;

        for (int i = 0; i < sizeofimage; i++) {
            image_list.add(image_icon[i]);
        }

        final CommonAdapter adapter = new CommonAdapter(mContext, app_name, image_list);

        // commonList is null until onFinishInflate has run, so initialize must come after
        // inflation.
        commonList.setAdapter(adapter);
        commonList.setOnItemClickListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the list-height helper before super.onMeasure so any size it sets on commonList is
        // already applied when this widget measures.
        ContactWithTypeList.setListViewHeightBasedOnChildren(commonList);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public View onUpdateWidget(Object data) {
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

// Implements AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each case number is the row index from app_name_arr; for example, a tap on "Camera" at
        // index 6 fires ACTION_IMAGE_CAPTURE.
        switch (position) {

            // Explicit component; if that package or activity is absent, startActivity throws and
            // the catch only logs.
            case 0: try {
                String packagename = "com.sec.android.app.snotebook";
                String fullClassName = "com.infraware.note.UxInboundLauncherActivity";
                Intent i = new Intent (Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packagename, fullClassName);
                i.setComponent(cn);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            // ACTION_SET_ALARM is sent without any alarm extras.
            case 1: try {
                SVoiceLog.info(TAG, "In Launch App Alarm");
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(android.provider.AlarmClock.ACTION_SET_ALARM);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                mContext.startActivity(i);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            // The class name is built from AppUtility's clock package plus ".ClockPackage". The
            // launch goes through the application context, which is not an activity and so needs
            // FLAG_ACTIVITY_NEW_TASK.
            case 2: try {
                Intent intenttimer = new Intent();
                intenttimer.setClassName(AppUtility.getClockPackageName(),
                        AppUtility.getClockPackageName() + ".ClockPackage");
                intenttimer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VoiceServicePlatformApp.getAppContext().startActivity(intenttimer);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 3: try {
                Intent intenttime = new Intent();
                intenttime.setAction(Intent.ACTION_MAIN);
                // ACTION_MAIN in CATEGORY_DESK_DOCK resolves to whichever app registered for the
                // desk-dock category.
                intenttime.addCategory(Intent.CATEGORY_DESK_DOCK);
                intenttime.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intenttime);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;



            case 4: try {
                Intent settingsintent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                settingsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(settingsintent);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 5: try {
                Intent intentCalculator = new Intent();
                // Explicit calculator component; its absence is handled only by the catch.
                intentCalculator.setClassName("com.sec.android.app.popupcalculator",
                        "com.sec.android.app.popupcalculator.Calculator");
                intentCalculator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentCalculator);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;
            case 6: try {
                // The capture intent has no EXTRA_OUTPUT and is not started for a result, so
                // nothing comes back to this widget.
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(cameraintent);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;
            case 7: try {
                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launcher activity; then nothing is started and nothing is logged.
                Intent emailintent = mContext.getPackageManager().
                    getLaunchIntentForPackage("com.android.email");
                if (emailintent != null) {
                    mContext.startActivity(emailintent);
                }
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 8: try {
                Intent mapintent = new Intent();
                mapintent.setAction(Intent.ACTION_MAIN);
                mapintent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Explicit maps component; a device without it ends in the catch block.
                mapintent.setComponent(new ComponentName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"));
                mapintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mapintent);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 9: try {
                // Viewing the external images collection URI opens whichever app handles that
                // content.
                Intent galleryintent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://media/external/images/media"));
                galleryintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(galleryintent);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 10: try {
                Intent intentMessage = new Intent(Intent.ACTION_MAIN);
                // Looks up the message package from AppUtility and uses GUIController's
                // application context for both the lookup and the launch; a null launch intent
                // means nothing happens.
                String pkgName = AppUtility.getMessagePackageName();
                PackageManager pm = GUIController.getGuiControllerInstance()
                        .getApplicationContext().getPackageManager();
                Intent i = pm.getLaunchIntentForPackage(pkgName);
                if (i != null) {
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    GUIController.getGuiControllerInstance().
                        getApplicationContext().startActivity(i);
                }

            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 11: try {
                Intent contactintent = new Intent();
                contactintent.setComponent(new ComponentName(AppUtility.getContactsPackageName(),
                        "com.android.contacts.DialtactsContactsEntryActivity"));
                contactintent.addCategory(Intent.CATEGORY_LAUNCHER);
                contactintent.addCategory(Intent.CATEGORY_DEFAULT);
                contactintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The inner catch logs a missing contacts activity through SVoiceLog; the outer
                // catch covers failures before the launch, such as while building the component.
                try {
                    mContext.startActivity(contactintent);
                } catch (ActivityNotFoundException ex) {
                    SVoiceLog.info(TAG, "ActivityNotFoundException");
                }
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 12: try {
                Intent calendarintent = new Intent(Intent.ACTION_INSERT,
                CalendarContract.Events.CONTENT_URI);
                // The begin time is Calendar's current time in epoch milliseconds, so the
                // pre-filled event starts at the moment of the tap.
                Calendar cal = Calendar.getInstance();
                long time = cal.getTimeInMillis();
                calendarintent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, time);
                calendarintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(calendarintent);
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 13: try {
                // The Dialer row starts the launcher entry of AppUtility's contacts package; a
                // null intent skips the launch.
                Intent intentDailer = mContext.getPackageManager().
                getLaunchIntentForPackage(AppUtility.getContactsPackageName());
                if (intentDailer != null) {
                    intentDailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentDailer);
                }
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
                break;

            case 14: try {
                Intent intentmusic = new Intent(Intent.ACTION_VIEW);
                intentmusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setType supplies the MIME type the ACTION_VIEW intent resolves by, since no data
                // URI is set.
                intentmusic.setType("com.android.music/launchplayer");
                intentmusic.putExtra("musicplayer.action", "launchplayer");
                intentmusic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentmusic);
           } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
           }
                break;

           case 15: try {
                Intent intentbrowser = new Intent();
                intentbrowser.setAction(Intent.ACTION_VIEW);
                intentbrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                // Explicit browser class, sent with no data URI.
                intentbrowser.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                intentbrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentbrowser);
           } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
           }
                break;
            // Positions past 15 do nothing.
            default:
                break;

        }
    }

    @Override
    public int getWidgetId() {
        // Always 0, regardless of AppID.
        return 0;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }
}
