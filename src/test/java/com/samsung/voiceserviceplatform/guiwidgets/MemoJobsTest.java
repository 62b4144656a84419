/*
 * Checks the memo agent against a fake notes app whose content provider keeps memos at the NOTES
 * address. launch must run first in each test: it starts the app and installs the given notes
 * package, and tearDown closes the run it made. addNote writes rows straight into the provider and
 * notes reads one column back, so tests can seed memos and inspect what the app wrote. Results
 * reach the app either through run.speak or through sent, which takes an event name and a result
 * and returns JSON whose command or driver response the test reads.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.sent;
import static com.samsung.voiceserviceplatform.host.Nlu.shows;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneApps;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

/** The memo jobs, spoken on the main screen; the notes app keeps the memos. */
@RunWith(RobolectricTestRunner.class)
public class MemoJobsTest {
    /**
     * Memo rows in the notes provider; every insert and query in this class goes through this
     * address.
     */
    private static final Uri NOTES = Uri.parse("content://com.samsung.android.app.notes/sdoc");
    private AppRun run;

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Starts a fresh run and installs the notes app under the given package, so each test picks
     * which package plays the notes app.
     */
    private void launch(String notesApp) {
        run = AppRun.launch(true);
        PhoneApps.installNotes(run.app, notesApp);
    }

    /**
     * Inserts a memo with a .sdoc suffix on the title and the current time as its modification
     * time, and returns the row id parsed from the last path segment of the returned URI, so
     * .../sdoc/3 gives 3.
     */
    private long addNote(String title, String content) {
        ContentValues v = new ContentValues();
        v.put("title", title + ".sdoc");
        v.put("content", content);
        v.put("lastModifiedAt", System.currentTimeMillis());
        return Long.parseLong(run.app.getContentResolver().insert(NOTES, v).getLastPathSegment());
    }

    /**
     * Joins one column of every row, in _id order, with a ; after each value: two rows give buy
     * milk;call the plumber; and no rows give an empty string.
     */
    private String notes(String column) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = run.app.getContentResolver().query(NOTES, new String[] {column}, null, null, "_id")) {
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void createMemoIsStoredAndReported() throws Exception {
        launch(PhoneApps.NOTES_PACKAGE);
        JSONObject command = sent(run, "processListEvent",
                result("Memo", "Save Memo", AGENT_RESPONSE, slots("content", "buy milk"))).getJSONObject("command");
        // A saved memo is answered with the no-op details command, and the provider then holds
        // exactly one memo.
        assertEquals("No-op Memo Details", command.getString("command"));
        assertEquals("buy milk;", notes("content"));
    }

    @Test
    public void searchFindsMatchingMemosOnly() throws Exception {
        launch(PhoneApps.NOTES_PACKAGE);
        addNote("Shopping", "buy milk and bread");
        addNote("Work", "call the plumber");
        // A driver request searching the content category returns the matching memos under
        // driverResponse.data.
        JSONObject found = sent(run, "processDataResponse", result("Memo", "Memos Request", DRIVER_REQUEST,
                slots("category", "content", "searchTerm", "milk"))).getJSONObject("driverResponse").getJSONObject("data");
        JSONArray memos = found.getJSONArray("memos");
        // Only the first note contains milk, so exactly one memo comes back, with its text under
        // content.value.
        assertEquals(1, memos.length());
        assertEquals("buy milk and bread", memos.getJSONObject(0).getJSONObject("content").getString("value"));
        JSONObject none = sent(run, "processDataResponse", result("Memo", "Memos Request", DRIVER_REQUEST,
                slots("category", "content", "searchTerm", "tickets"))).getJSONObject("driverResponse").getJSONObject("data");
        assertEquals(0, none.getJSONArray("memos").length());
        // With no match the list is empty and dataType reports None.
        assertEquals("None", none.getJSONObject("dataType").getString("value"));
    }

    @Test
    public void openAndDeleteAMemo() {
        launch(PhoneApps.NOTES_PACKAGE);
        long id = addNote("Shopping", "buy milk");
        run.speak(result("Memo", "One Memo", AGENT_RESPONSE,
                slots("id", String.valueOf(id), "title", "Shopping", "content", "buy milk")));
        shows(run, "buy milk");
        // Tapping the memo card broadcasts the notes app's open-note action carrying the row id;
        // the newest broadcast is read.
        run.tap(run.find(MemoWidget.class).findViewById(R.id.memo_layout));
        List<Intent> sentIntents = shadowOf(run.app).getBroadcastIntents();
        Intent open = sentIntents.get(sentIntents.size() - 1);
        assertEquals("com.samsung.android.notes.intent.action.OPEN_NOTE", open.getAction());
        // The default of -1 makes a missing id extra fail the check.
        assertEquals(id, open.getLongExtra("id", -1));
        run.speak(result("Memo", "Delete Memo", AGENT_RESPONSE,
                slots("id", String.valueOf(id), "title", "Shopping", "content", "buy milk")));
        // Deleting flags the row rather than removing it, so isDeleted reads 1 for the single row.
        PhoneHost.waitFor(() -> notes("isDeleted").equals("1;"));
    }

    @Test
    public void voiceMemoIsRecordedIntoAFile() throws Exception {
        // the phone's AMR encoder; this one passes the samples through
        ShadowMediaCodec.addEncoder("audio/amr-wb", new ShadowMediaCodec.CodecConfig(640, 640, (in, out) -> out.put(in)));
        // Voice memos install the memo package, not the notes package.
        launch(PhoneApps.MEMO_PACKAGE);
        run.speak(result("Memo", "Get Voice Content", AGENT_RESPONSE, slots()));
        // A file of 16000 zero bytes is passed as the audio path of the memo text result.
        File pcm = File.createTempFile("speech", ".pcm");
        Files.write(pcm.toPath(), new byte[16000]);
        JSONObject command = sent(run, "processListEvent", new JSONObject().put("utterance", "remember the keys")
                .put("audio", pcm.getPath()).put("agentName", "Memo").put("actionName", "Memo Text")
                .put("responseType", AGENT_RESPONSE).toString()).getJSONObject("command");
        // The app stops recording and returns the utterance as the memo's content.
        assertEquals("No-op Stop Recording", command.getString("command"));
        assertEquals("remember the keys", command.getJSONObject("data").getJSONArray("memos").getJSONObject(0)
                .getJSONObject("content").getString("value"));
        File memo = new File(Environment.getExternalStorageDirectory(), "my_voice_memo_recorded_file.amr");
        // The file holds the 9-byte header #!AMR-WB\n followed by the encoder output; with the
        // pass-through encoder that is at least 9 + 16000 = 16009 bytes, and the wait repeats
        // until the file reaches that length.
        PhoneHost.waitFor(() -> memo.length() >= 9 + 16000);
        assertEquals("#!AMR-WB\n", new String(Files.readAllBytes(memo.toPath()), 0, 9, "US-ASCII"));
    }
}
