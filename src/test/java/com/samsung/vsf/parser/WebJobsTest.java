/*
 * Speaks web search, shopping, bookmark and web page results, then checks where the app sent the
 * user. lastBrowsed reads the newest intent the app sent outside and requires it to be
 * ACTION_VIEW. The named web page test instead reads the address loaded in the app's own WebView.
 */
package com.samsung.vsf.parser;

import static com.samsung.voiceserviceplatform.host.Nlu.answer;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.Nlu;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web search, shopping and web pages from spoken requests. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private AppRun run;

    @Before
    public void launch() {
        run = AppRun.launch(true);
    }

    @After
    public void close() {
        run.close();
    }

    private String lastBrowsed() {
        // get on an empty list throws, so this is only valid once something has been opened.
        Intent intent = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void searchTheWebOrAShoppingSiteOpensTheBrowserOnTheResult() {
        answer(run, "WebSearch", "Show Search Results", "Searching the web.",
                slots("url", "http://search.example/?q=weather", "provider", "Example"));
        assertEquals("http://search.example/?q=weather", lastBrowsed());
        answer(run, "Shopping", "Launch Taobao Website", "Opening the shop.",
                slots("url", "http://shop.example/s?q=鞋"));
        // The non-ASCII query character must arrive percent-encoded as its UTF-8 bytes, while the
        // ASCII part stays unchanged.
        assertEquals("http://shop.example/s?q=%E9%9E%8B", lastBrowsed());
    }

    @Test
    public void aBookmarkedSiteOpensAtItsAddress() {
        ContentValues bookmark = new ContentValues();
        bookmark.put("title", "Soup recipes");
        bookmark.put("url", "https://recipes.example.com/soup");
        // The bookmark is stored in the installed browser's provider. Its row id, encoded by
        // PLMUtils.encodedId with the "bmk" tag, becomes the url slot, and the app must turn it
        // back into the stored address.
        Uri saved = PhoneApps.installBrowser(run.app).insert(PLMUtils.BOOKMARKS_CONTENT_URI, bookmark);
        run.speak(Nlu.result("WebSearch", "Show Website", Nlu.AGENT_RESPONSE,
                Nlu.slots("url", PLMUtils.encodedId(ContentUris.parseId(saved), "bmk"))));
        // Waits until an intent appears instead of assuming one exists right after speak.
        PhoneHost.waitFor(() -> !run.outside.isEmpty());
        assertEquals("https://recipes.example.com/soup", lastBrowsed());
    }

    @Test
    public void aSearchWithoutAnAddressOpensNothing() {
        // Counting beforehand means only the absence of a new intent is checked.
        int before = run.outside.size();
        answer(run, "WebSearch", "Show Search Results", "I found nothing.", slots("url", ""));
        assertEquals(before, run.outside.size());
        assertTrue(run.texts().contains("I found nothing."));
    }

    @Test
    public void openANamedWebPage() {
        answer(run, "webpage", "Open Webpage", "Opening example.", slots("address", "example"));
        WebView page = run.activity().findViewById(R.id.webView);
        assertEquals("http://www.example.com", shadowOf(page).getLastLoadedUrl());
    }
}
