/*
 * Drives the app end to end under Robolectric for one kind of spoken result per test. Each test
 * feeds one NLU result JSON to a freshly launched AppRun. It then checks one of three things: what
 * the main screen shows, which intents the app sent outside (run.outside), or which events reached
 * the voice service (run.service.getClientEvents). The helpers build the JSON: slot makes one
 * value/displayValue pair, say wraps data slots into a Task Complete result, and request and poi
 * assemble place data. tapText and find click the visible view showing a text, and sent reads back
 * the newest client event of a given kind.
 */
package com.samsung.vsf.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.Nlu;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The five domains whose parsers came with the app, from a spoken command on the main screen to
 * what the user sees, what the phone is asked to open, and what goes back to the voice service.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPathTest {
    /**
     * The current app run. reminderCardOpensTheItem replaces it with a second launch, so end
     * closes whichever run is current.
     */
    private AppRun run;

    @Before
    public void start() {
        // As in a new app process: no voice client left connected by an earlier test class.
        VoiceEngine.getVoiceEngineInstance().deinitialize();
        run = AppRun.launch(true);
    }

    @After
    public void end() {
        // Runs after a failing test too, since JUnit calls @After methods either way.
        run.close();
    }

    /** An NLU result for agent/action with the given data slots (JSON object text). */
    private void say(String agent, String action, String responseType, String dataType, String data) {
        // Builds the result by plain string concatenation, so agent and action must not contain
        // quotes or backslashes, and data must already be JSON object text. Both utterance and
        // actionName take action, and displayText becomes action plus " done". For example,
        // say("Trivia", "Answer", ...) shows "Answer done".
        run.speak("{\"utterance\":\"" + action + "\",\"agentName\":\"" + agent + "\",\"actionName\":\""
                + action + "\",\"actionType\":\"Task Complete\",\"responseType\":\"" + responseType + "\","
                + (dataType != null ? "\"dataType\":\"" + dataType + "\"," : "")
                + "\"displayText\":\"" + action + " done\","
                + "\"json\":{\"type\":\"" + responseType + "\",\"data\":" + data + "}}");
        run.settle();
    }

    private static String slot(String name, String value) {
        // For example, slot("city", "Paris") gives
        // "city":{"value":"Paris","displayValue":"Paris"}. Both fields always carry the same text,
        // and nothing is escaped.
        return "\"" + name + "\":{\"value\":\"" + value + "\",\"displayValue\":\"" + value + "\"}";
    }

    /** Taps the row or button showing this text. */
    private void tapText(String text) {
        // Searches only from the activity's decor view, so views in other windows, such as
        // dialogs, are not found.
        View v = find(run.activity().getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // The matching TextView is often a label inside a clickable row. Climbing parents until
        // one is clickable makes the click reach the row's handler.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        run.settle();
    }

    private static View find(View v, String text) {
        // Only shown views match, and their text is trimmed first. The search is depth-first and
        // returns the first match in child order, so hidden copies of the same text are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private Intent lastOutside() {
        // Fails with a readable message when nothing was opened. Otherwise it returns the newest
        // intent, so earlier launches in the same test do not matter.
        assertTrue("the app opened nothing", run.outside.size() > 0);
        return run.outside.get(run.outside.size() - 1);
    }

    /** The JSON of the last event of this kind the app sent to the voice service. */
    private JSONObject sent(String kind) throws Exception {
        // Each event is a string holding the kind, one space, then JSON text. Scanning from the
        // end returns the newest event of that kind. For "processListEvent {...}", the JSON starts
        // at index 17: 16 characters of kind plus the space.
        List<String> events = run.service.getClientEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            // Requiring the trailing space stops a kind from matching a longer kind that begins
            // with the same letters.
            if (events.get(i).startsWith(kind + " ")) {
                return new JSONObject(events.get(i).substring(kind.length() + 1));
            }
        }
        // The message lists every event sent, so a failure shows what did go out.
        throw new AssertionError("no " + kind + " in " + events);
    }

    @Test
    public void launchOpensTheApp() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.NotesActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The package named in the slot gets a MAIN/LAUNCHER activity, so the launch can resolve
        // to that component, which the last outside intent must name.
        installApp(notes, launcher);
        say("Launch Apps", "Launch App", "Agent Response", null,
                "{" + slot("appName", "Notes") + "," + slot("package", "com.example.notes") + "}");
        assertEquals(notes, lastOutside().getComponent());
    }

    /** Installs an app whose activity c answers filter. */
    private void installApp(ComponentName c, IntentFilter filter) {
        // The package is first registered as enabled with Robolectric's package manager.
        // addActivityIfNotPresent then adds the activity, and exported lets it be started from
        // outside its package.
        PackageInfo info = new PackageInfo();
        info.packageName = c.getPackageName();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = c.getPackageName();
        info.applicationInfo.enabled = true;
        shadowOf(run.app.getPackageManager()).installPackage(info);
        ActivityInfo activity = shadowOf(run.app.getPackageManager()).addActivityIfNotPresent(c);
        activity.exported = true;
        // Any failure to add the filter becomes an AssertionError, so callers need no throws
        // clause.
        try {
            shadowOf(run.app.getPackageManager()).addIntentFilterForActivity(c, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void didYouMeanListSendsTheChosenAppAndPagesByTouch() throws Exception {
        // Builds five entries, Memo 1 to Memo 5, with packages memo1 to memo5. Only entries after
        // the first get a leading comma, so the text is a valid JSON array body.
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            apps.append(i > 1 ? "," : "").append("{").append(slot("appName", "Memo " + i)).append(",")
                    .append(slot("package", "com.example.memo" + i)).append("}");
        }
        // listCount is 7 while this page covers items 1 to 5, so items remain beyond the page; the
        // test later pages with the bottom arrow.
        say("Launch Apps", "n-Best", "Agent Response", null, "{" + slot("listCount", "7") + ","
                + slot("currentPageIndex", "1") + "," + slot("pageStartIndex", "1") + ","
                + slot("pageEndIndex", "5") + ",\"n-Best\":[" + apps + "]}");
        assertTrue(run.texts().contains("Memo 2"));

        tapText("Memo 2");
        JSONObject selection = sent("processListEvent");
        assertEquals("Launch Apps", selection.getString("agent"));
        // The second row sends index 2, so indexes here count from 1, like pageStartIndex.
        assertEquals(2, selection.getJSONObject("selectListItem").getInt("index"));

        // Paging is done by touching the arrow container. The service must then get a haptic event
        // whose command is the next-page string.
        run.activity().findViewById(com.samsung.voiceserviceplatform.R.id.bottom_arrow_container).performClick();
        run.settle();
        assertEquals("System Global Next Page",
                sent("processHapticEvent").getJSONObject("command").getString("command"));
    }

    private static String poi(String name, String phone) {
        // businessURL ends in the length of the name, for example /8 for "Blue Cup". Email and
        // hours are sent as empty strings.
        return "{" + slot("poiName", name) + "," + slot("businessURL", "https://places.example.com/" + name.length())
                + "," + slot("distance", "1.2") + "," + slot("address", "1 Main St") + "," + slot("city", "Springfield")
                + "," + slot("state", "IL") + "," + slot("zipCode", "62701") + "," + slot("country", "US") + ","
                + slot("phoneNumber", phone) + "," + slot("long", "-89.65") + "," + slot("lat", "39.78") + ","
                + slot("email", "") + "," + slot("hours", "") + "," + slot("reviewCount", "12") + ","
                + slot("userRating", "4.5") + "}";
    }

    private static String request() {
        // Request slots shared by the list and detail results. The list test expects categoryName
        // "Coffee" on screen.
        return slot("requestedCity", "Springfield") + "," + slot("categoryName", "Coffee") + ","
                + slot("location", "Springfield") + "," + slot("requestedBusinessName", "NA");
    }

    @Test
    public void placesListShowsThePlacesAndSendsTheChosenOne() throws Exception {
        // Two places are listed. Tapping the second must send index 2 under agent POI.
        say("POI", "List POI Items", "Agent Response", "POI Items", "{" + slot("moreURL", "https://places.example.com/more")
                + "," + request() + ",\"poiItems\":[" + poi("Blue Cup", "5550101") + "," + poi("Bean Bar", "5550102") + "]}");
        assertTrue(run.texts().containsAll(List.of("Coffee", "Blue Cup", "Bean Bar")));

        tapText("Bean Bar");
        JSONObject selection = sent("processListEvent");
        assertEquals("POI", selection.getString("agent"));
        assertEquals(2, selection.getJSONObject("selectListItem").getInt("index"));
    }

    @Test
    public void placeDetailCallsThePlace() {
        // Merges the request slots and one place's slots into a single data object. substring(1)
        // drops the place's opening brace, so its fields follow the request slots after a comma,
        // and its closing brace ends the data.
        say("POI", "Show POI Item", "Agent Response", "POI Item", "{" + request() + "," + poi("Blue Cup", "5550101").substring(1));
        assertTrue(run.texts().contains("Blue Cup"));
        // The call button is found by the app's own string resource, so a change of wording does
        // not break the test. The dialled intent must carry tel: plus the place's phoneNumber.
        tapText(run.app.getString(com.samsung.voiceserviceplatform.R.string.local_search_call));
        assertEquals("tel:5550101", lastOutside().getDataString());
    }

    @Test
    public void locationRequestIsAnsweredWithTheDeviceLocation() throws Exception {
        // A last known network fix is placed on the shadow LocationManager. The reply must carry
        // its coordinates as the strings "48.85" and "2.35".
        LocationManager lm = (LocationManager) run.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Sent with run.speak rather than say, because say always writes Task Complete and has no
        // driverRequestId. The reply must echo the id, here dr-7.
        run.speak("{\"utterance\":\"where am I\",\"agentName\":\"POI\",\"actionName\":\"Location Request\","
                + "\"responseType\":\"Driver Request\",\"json\":{\"type\":\"Driver Request\",\"driverRequestId\":\"dr-7\",\"data\":{}}}");
        run.settle();
        JSONObject reply = sent("processDataResponse");
        assertEquals("dr-7", reply.getString("driverRequestId"));
        JSONObject response = reply.getJSONObject("driverResponse");
        assertEquals("Location Reply", response.getString("action"));
        assertEquals("48.85", response.getJSONObject("data").getString("latitude"));
        assertEquals("2.35", response.getJSONObject("data").getString("longitude"));
    }

    @Test
    public void unsupportedRequestShowsThePopUpText() {
        run.speak("{\"utterance\":\"how long\",\"agentName\":\"Navigation\",\"actionName\":\"Time To Destination Request\","
                + "\"responseType\":\"Driver Request\",\"json\":{\"type\":\"Driver Request\",\"data\":{}}}");
        run.settle();
        // The expected text comes from the pop-up's own popUpText for the feature name. It is
        // rendered through Html.fromHtml and trimmed, so markup in it does not break the match.
        String text = com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp.popUpText("Time/Distance To Destination");
        assertTrue(run.texts().toString(), run.texts().contains(android.text.Html.fromHtml(text).toString().trim()));
    }

    @Test
    public void reminderCardOpensTheItem() {
        // The reminder cards answer in Chinese only: the user sets the assistant's language first.
        run.close();
        // The language is written to the settings provider while the run is closed, and a new run
        // is then launched, so the setting is in place before the app starts.
        android.content.ContentValues chinese = new android.content.ContentValues();
        chinese.put("value", "zh_CN");
        run.app.getContentResolver().update(com.samsung.vsf.core.database.SettingsValuesDBProvider.uri(
                com.samsung.vsf.core.database.SettingsValuesDBProvider.FIELD_LANGUAGE), chinese, null, null);
        run = AppRun.launch(true);
        say("SAssistant", "Show Item Detail", "Agent Response", null, "{" + slot("itemName", "航班") + "}");
        // The item name must turn into the expected launch action with the id "flight".
        Intent open = lastOutside();
        assertEquals("com.samsung.android.lifeservice.action.LAUNCH", open.getAction());
        assertEquals("flight", open.getStringExtra("id"));
    }

    @Test
    public void newsOpensThePage() {
        say("News", "Web News", "Agent Response", null, "{" + slot("url", "https://news.example.com/top") + "}");
        // The url slot must reach the intent's data unchanged.
        assertEquals("https://news.example.com/top", lastOutside().getDataString());
    }

    @Test
    public void naverPlacesListCallsThePlace() {
        String place = "{" + slot("reviewScore", "4") + "," + slot("detailUrl", "https://m.place.example.kr/1") + ","
                + slot("distance", "300") + "," + slot("reviewCount", "8") + "," + slot("address", "Seoul 1") + ","
                + slot("title", "Kimbap House") + "," + slot("phoneNumber", "0212345678") + "," + slot("category", "Food") + "}";
        // A dialer answering ACTION_CALL for the tel scheme is installed, so the call has
        // somewhere to go. The row's call button must then send tel:0212345678.
        IntentFilter dial = new IntentFilter(Intent.ACTION_CALL);
        dial.addDataScheme("tel");
        installApp(new ComponentName("com.example.dialer", "com.example.dialer.Call"), dial);
        say("Naver", "Search Local", "Agent Response", "naver-local", "{\"local\":[" + place + "]}");
        assertTrue(run.texts().contains("Kimbap House"));
        run.activity().findViewById(com.samsung.voiceserviceplatform.R.id.ls_item_call).performClick();
        run.settle();
        assertEquals("tel:0212345678", lastOutside().getDataString());
    }

    @Test
    public void naverRegionCardLoadsItsMapPictureSigned() throws Exception {
        // Nlu.slots takes alternating name and value arguments.
        JSONObject region = Nlu.slots("isNewAddress", "true", "mapImage", "https://map.example.kr/img?center=127.0,37.5&defaul&level=11",
                "moreUrl", "m.map.example.kr/more", "route", "m.map.example.kr/route", "zipCode", "04524",
                "matchAddress", "Jung-gu", "address", "Seoul Jung-gu 110");
        // dataType is added after Nlu.result builds the JSON, because it sits on the result
        // itself, not among the slots.
        run.speak(new JSONObject(Nlu.result("Naver", "Search Region", Nlu.AGENT_RESPONSE, region)).put("dataType", "naver-region").toString());
        android.webkit.WebView map = run.find(com.samsung.voiceserviceplatform.guiwidgets.NaverRegionWidget.class)
                .findViewById(com.samsung.voiceserviceplatform.R.id.naver_region_mapImage);
        // The map WebView must load the mapImage address with w=, msgpad= and md= parameters
        // appended. Only their presence is checked, not their values.
        String url = shadowOf(map).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://map.example.kr/img?center=127.0,37.5&default&level=11&w=")
                && url.contains("&msgpad=") && url.contains("&md="));
    }

    @Test
    public void naverWebResultOpensThePage() {
        say("Naver", "Search Web", "Agent Response", "naver-url", "{" + slot("url", "m.search.example.kr/q=rain") + "}");
        assertEquals("http://m.search.example.kr/q=rain", lastOutside().getDataString());
    }

    @Test
    public void agentWithoutParserIsShownAsText() {
        // An agent with no parser still shows the displayText, which say makes "Answer done".
        say("Trivia", "Answer", "Agent Response", null, "{}");
        assertTrue(run.texts().contains("Answer done"));
    }

    @Test
    public void contactThePhoneNoLongerHasOverridesTheReply() {
        // With PhoneData installed, the reply for contact 4711 must show the app's override
        // string. The service's text with its {email} placeholder must not appear.
        com.samsung.voiceserviceplatform.host.PhoneData.install();
        run.speak("{\"utterance\":\"Ann's email\",\"agentName\":\"Contacts\",\"actionName\":\"Contact Email Info\","
                + "\"actionType\":\"Task Complete\",\"responseType\":\"Agent Response\","
                + "\"displayText\":\"Ann Lee's email is {email}\",\"spokenText\":\"Ann Lee's email is {email}\","
                + "\"json\":{\"type\":\"Agent Response\",\"data\":{\"contacts\":[{" + slot("contactId", "4711") + ","
                + slot("fullName", "Ann Lee") + "}]}}}");
        run.settle();
        List<String> texts = run.texts();
        assertTrue(texts.toString(), texts.contains(run.app.getString(com.samsung.voiceserviceplatform.R.string.contacts_override_display_tts_text)));
        assertTrue(texts.toString(), !texts.contains("Ann Lee's email is {email}"));
    }
}
