package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.android.providers.calendar.CalendarProvider;
import com.samsung.android.app.notes.NotesProvider;
import com.samsung.android.app.notes.NotesReceiver;
import com.sec.android.app.clockpackage.AlarmProvider;
import com.sec.android.app.clockpackage.ClockReceiver;
import com.sec.android.app.sbrowser.BookmarksProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's own apps the assistant's alarm, timer, calendar, memo and web jobs work with,
 * installed as a phone has them: the clock app (alarms, timer, world clock), the calendar (events
 * and tasks), one of the notes apps and the browser (bookmarks).
 */
public final class PhoneApps {
    public static final String CLOCK_PACKAGE = ClockReceiver.PACKAGE;
    public static final String CALENDAR_PACKAGE = "com.samsung.android.calendar";
    /** The notes app, the memo app and the older notes app. */
    public static final String NOTES_PACKAGE = "com.samsung.android.app.notes";
    public static final String MEMO_PACKAGE = "com.samsung.android.app.memo";
    public static final String SNOTE_PACKAGE = "com.samsung.android.snote";
    public static final String BROWSER_PACKAGE = "com.sec.android.app.sbrowser";

    private PhoneApps() {
    }

    /** The clock app: its alarm provider, and its receiver of alarm and timer requests. */
    public static ClockReceiver installClock(Application app) {
        installPackage(app, CLOCK_PACKAGE);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(CLOCK_PACKAGE, CLOCK_PACKAGE + ".ClockPackage"));
        provider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        ClockReceiver receiver = new ClockReceiver();
        app.registerReceiver(receiver, ClockReceiver.filter());
        return receiver;
    }

    /**
     * The calendar provider with one calendar of the phone's owner (owner's e-mail account), and
     * the calendar app's event and new-event screens. Returns the provider.
     */
    public static CalendarProvider installCalendar(Application app, String ownerAccount) {
        installPackage(app, CALENDAR_PACKAGE);
        // its event screen opens a stored event by id, its edit screen a new one
        ComponentName info = new ComponentName(CALENDAR_PACKAGE, "com.android.calendar.detail.EventInfoActivity");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("");
        view.addDataScheme("content");
        ComponentName edit = new ComponentName(CALENDAR_PACKAGE, "com.android.calendar.EditEventActivity");
        IntentFilter insert = new IntentFilter(Intent.ACTION_INSERT);
        try {
            insert.addDataType("vnd.android.cursor.item/event");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        for (Object[] activity : new Object[][] {{info, view}, {edit, insert}}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent((ComponentName) activity[0]);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity((ComponentName) activity[0], (IntentFilter) activity[1]);
        }
        CalendarProvider provider = provider(CalendarProvider.class, CalendarProvider.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", ownerAccount);
        calendar.put("account_type", "com.google");
        calendar.put("calendar_displayName", ownerAccount);
        calendar.put("ownerAccount", ownerAccount);
        provider.insert(Uri.parse("content://" + CalendarProvider.AUTHORITY + "/calendars"), calendar);
        return provider;
    }

    /**
     * One notes app (NOTES_PACKAGE, MEMO_PACKAGE or SNOTE_PACKAGE) with its memo provider and its
     * receiver of memo requests.
     */
    public static NotesProvider installNotes(Application app, String packageName) {
        installPackage(app, packageName);
        NotesProvider provider;
        if (NOTES_PACKAGE.equals(packageName)) {
            provider = provider(NotesProvider.class, NotesProvider.NOTES_AUTHORITY);
            ShadowContentResolver.registerProviderInternal(NotesProvider.NOTES_CONTROL_AUTHORITY, provider);
        } else {
            provider = provider(NotesProvider.class,
                    MEMO_PACKAGE.equals(packageName) ? NotesProvider.MEMO_AUTHORITY : NotesProvider.SNOTE_AUTHORITY);
        }
        app.registerReceiver(new NotesReceiver(), NotesReceiver.filter());
        return provider;
    }

    /** The browser, with its bookmarks provider. */
    public static BookmarksProvider installBrowser(Application app) {
        installPackage(app, BROWSER_PACKAGE);
        return provider(BookmarksProvider.class, BookmarksProvider.AUTHORITY);
    }

    private static <T extends ContentProvider> T provider(Class<T> type, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        return Robolectric.buildContentProvider(type).create(info).get();
    }

    private static void installPackage(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
