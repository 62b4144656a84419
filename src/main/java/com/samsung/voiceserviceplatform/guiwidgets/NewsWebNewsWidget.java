/*
 * Launches an external news view rather than drawing one: initialize and onUpdateWidget both hand
 * non-null data to launchTencentNews when the locale captured at construction is exactly "zh-CN",
 * and to launchBrowser otherwise. Both launchers show the lock-screen unsupported-feature popup
 * while a secured lock is active. Otherwise they act only on a SamsungNewsDescData whose action
 * name equals "Web News" (ignoring case), record a preload log entry and fire an ACTION_VIEW
 * intent with the new-task and reset-task flags. Around that launch they raise the static
 * SVoiceMainActivity.mLaunchActivityFromSVoice flag and lower it again if startActivity throws a
 * caught exception. onUpdateWidget always returns null, so the widget supplies no view of its own.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.database.SamsungNewsDescData;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.SamsungNewsConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.net.MalformedURLException;
import java.net.URL;

public class NewsWebNewsWidget extends Widget<Object> {

    private static final String TAG = "NewsWebNewsWidget";
    private Context mContext;
    /**
     * Read once when the instance is created, so a locale change afterwards does not alter which
     * launcher this widget picks.
     */
    private String locale = N66_CommonHandler.getLocale();

    public NewsWebNewsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void initialize(Object data, WidgetDecorator decor,
                           WidgetActionListener listener, int AppID) {
        if (data != null) {
           if (locale.equals("zh-CN")) {
               launchTencentNews(data);
           } else {
               launchBrowser(data);
           }
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException; the GET_ACTIVITIES flag only widens the returned info, which is
     * discarded.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public void launchTencentNews(Object object) {
        if (object != null) {
            // Under a secured lock nothing is launched; the popup is shown instead and the data is
            // ignored.
            if (SVFSettings.isSecuredLock(mContext)) {
                UnsupportedFeaturesPopUp unsupportedFeaturesPopUp = new UnsupportedFeaturesPopUp();
                unsupportedFeaturesPopUp.unSupportedFeatureOnLockScreen();

            } else {
                // The data must be a SamsungNewsDescData; any other type throws ClassCastException
                // here, before any logging.
                final SamsungNewsDescData webnewsObject = ((SamsungNewsDescData) object);
                if (webnewsObject.getActionName().equalsIgnoreCase("Web News")) {
                    PreloadAppLogging.insertLog(mContext,"com.samsung.voiceserviceplatform","NEWS");
                    String commandName = webnewsObject.getCommandName();
                    String APIValue = webnewsObject.getAPIValue();
                    String searchTerm = webnewsObject.getSearchTerm();
                    SVoiceLog.info(TAG,"launchTencentNews APIValue=" + APIValue + " searchTerm="+searchTerm);

                    String data = null;
                    // With the client package present, the link uses its custom URI scheme so the
                    // app opens directly; without it, the same command is mapped to a web page
                    // opened by whatever handles ACTION_VIEW for http.
                    if (isAppInstalled("com.tencent.news")) {
                        // Switching on a String requires commandName to be non-null. Only the two
                        // listed commands get their own link; any other name takes the default
                        // branch.
                        switch (commandName) {
                            case "News by Category": {
                                // The channel comes from API_VALUE_IN_CLIENT keyed by APIValue;
                                // string concatenation turns a missing entry into the text "null".
                                data = "qqnews://article_9500?tab=news_news&channel=" +
                                        SamsungNewsConstants.API_VALUE_IN_CLIENT.get(APIValue);
                                break;
                            }
                            case "News by Keyword": {
                                // Uri.encode percent-escapes the search term so spaces and
                                // reserved characters stay inside the one query parameter, e.g. "a
                                // b&c" becomes "a%20b%26c".
                                data = "qqnews://article_9527?chlid=news_search&search_keyword=" +
                                        Uri.encode(searchTerm);
                                break;
                            }
                            // Unknown command names fall back to the channel stored under "top".
                            default : {
                                data = "qqnews://article_9500?tab=news_news&channel=" +
                                        SamsungNewsConstants.API_VALUE_IN_CLIENT.get("top");
                                break;
                            }
                        }
                    } else {
                        switch (commandName) {
                            case "News by Category": {
                                data = "http://op.inews.qq.com/mcms/h5?chan=@chan@&refer=openapi_for_samsungsvoice";
                                // The web variant fills the placeholder from the separate
                                // API_VALUE_IN_WEBPAGE map rather than the client map used above.
                                data = data.replace("@chan@", SamsungNewsConstants.API_VALUE_IN_WEBPAGE.get(APIValue));
                                break;
                            }
                            case "News by Keyword": {
                                data = "http://op.inews.qq.com/opsearch/r?wd=@wd@&refer=openapi_for_samsungsvoice";
                                data = data.replace("@wd@", Uri.encode(searchTerm));
                                break;
                            }
                            default : {
                                data = "http://op.inews.qq.com/mcms/h5?chan=@chan@&refer=openapi_for_samsungsvoice";
                                data = data.replace("@chan@", SamsungNewsConstants.API_VALUE_IN_WEBPAGE.get("top"));
                            }
                        }
                    }

                    // Every branch above assigns data, so Uri.parse always receives a string here.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // Raised before startActivity, so it is already set when the launch
                        // begins. It is cleared again if startActivity throws.
                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                        mContext.startActivity(i);
                    } catch (NullPointerException | ActivityNotFoundException ex) {
                        // Lowered so the flag does not stay raised for a launch that never
                        // happened.
                        SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                        Log.d(TAG,"Exception "+ ex.toString());
                    }
                }
            }
        }
    }

    /**
     * Opens the URL carried by the data in whatever activity handles ACTION_VIEW for it, or shows
     * an "Invalid URL" toast when the string fails validation.
     */
    public void launchBrowser(Object object) {
        if (object != null) {
            if(SVFSettings.isSecuredLock(mContext)) {
                UnsupportedFeaturesPopUp unsupportedFeaturesPopUp = new UnsupportedFeaturesPopUp();
                unsupportedFeaturesPopUp.unSupportedFeatureOnLockScreen();

            }else {
                final SamsungNewsDescData webnewsObject = ((SamsungNewsDescData) object);
                if (webnewsObject.getActionName().equalsIgnoreCase("Web News")) {
                    String urlString = ((SamsungNewsDescData) object)
                            .getUrl();
                    PreloadAppLogging.insertLog(mContext, "com.samsung.voiceserviceplatform", "NEWS");

                    // Surrounding whitespace is trimmed; a null URL skips this and is then
                    // rejected by URLUtil.isValidUrl, which returns false for null or empty input.
                    if (urlString != null && !(urlString.isEmpty())) {
                        urlString = urlString.trim();
                    }

                    try {
                        // isValidUrl only checks for a known scheme prefix; new URL parses further
                        // and throws MalformedURLException for a scheme java.net.URL has no
                        // handler for, which lands in the second catch.
                        if (URLUtil.isValidUrl(urlString)) {
                            URL url = new URL(urlString);
                            // The parsed URL's string form is what gets launched, not the raw
                            // input.
                            String url2String = url.toString();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url2String));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                            mContext.startActivity(i);

                        } else {
                            Toast toast = Toast.makeText(mContext, "Invalid URL",
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (ActivityNotFoundException ex) {
                        // Only the activity-lookup failure lowers the flag; on the
                        // MalformedURLException path the exception is thrown before the flag is
                        // raised.
                        SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                        Log.d(TAG, "Exception " + ex.toString());
                    } catch (MalformedURLException ex) {
                        Toast toast = Toast.makeText(mContext, "Invalid URL",
                                Toast.LENGTH_LONG);
                        toast.show();
                        Log.d(TAG, "Exception " + ex.toString());
                    }

                }
            }
        }
    }

    /**
     * Repeats initialize's locale dispatch, so each update launches again; the return value is
     * always null.
     */
    @Override
    public View onUpdateWidget(Object data) {
        if (data != null) {
            if (locale.equals("zh-CN")) {
                launchTencentNews(data);
            } else {
                launchBrowser(data);
            }
        }
        return null;
    }

    /**
     * No state is held between launches, so retiring has nothing to release.
     */
    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getWidgetId() {
        return 4;
    }

    @Override
    public int getApplicationId() {
        return 0;
    }

    /**
     * Click events are ignored; all action happens at initialize and update time.
     */
    @Override
    public void handleUserClickEvents(
            UserClickEventDetails mClickEventDetails) {
    }
}
