/*
 * End-to-end Robolectric tests for the contacts, calls, messages, crisis-card and instant-message
 * flows. Each test launches the app through AppRun, feeds it recognition results built with Nlu,
 * and checks the text on screen, the events the client sends, the outgoing call and view intents,
 * and the SMS shadow. setUp seeds the providers through PhoneData with two contacts: one has a
 * mobile number, a work number and a work email, the other has a home number. Tests add SMS, calls
 * and groups as they need them. run.queue sets aside results flagged answersClient before the step
 * that leads to them, while run.speak hands a result over at once. The await helpers call
 * run.settle until a condition holds or two minutes pass.
 */
package com.samsung.voiceserviceplatform;

import static com.samsung.voiceserviceplatform.host.Nlu.json;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.Nlu;
import com.samsung.voiceserviceplatform.host.PhoneData;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Contacts, calls and messages by voice: each job from a spoken command on the main screen, on the
 * contacts, messages and calls put in the phone's providers (PhoneData).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsCallsMessagesTest {
    private PhoneData phone;
    /**
     * Contact ids returned by addContact; the tests encode them with con for the payloads.
     */
    private long alice;
    private long bob;
    /**
     * The current app run; tearDown closes it when a test has launched one.
     */
    private AppRun run;

    @Before
    public void setUp() {
        // A fresh process: no handler of an earlier test's application, no half-written SMS.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        // The widget content is static as well, and the SMS editing test reads it back, so it is
        // cleared here.
        GUIController.setWidgetContent(null);
        phone = PhoneData.install();
        // The name and flag are followed by type and number pairs; Alice has two numbers, so her
        // phone-type list has two rows.
        alice = phone.addContact("Alice Smith", true, Phone.TYPE_MOBILE, "+15551230001", Phone.TYPE_WORK, "+15551230002");
        phone.addData(alice, Email.CONTENT_ITEM_TYPE, "alice@example.com", Email.TYPE_WORK);
        bob = phone.addContact("Bob Jones", false, Phone.TYPE_HOME, "+15551230003");
        // The SMS shadow keeps the last sent message, so it is cleared before the tests that wait
        // for or rule out a send.
        sms().clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    static String con(long id) {
        // Encodes a row id with the "con" tag, the form the payloads use for contacts; groups use
        // "grp" the same way. con(99) names an id that none of the seeded contacts has.
        return PLMUtils.encodedId(id, "con");
    }

    /** Lets the app (and its worker threads, however slow the machine) run until c holds. */
    private void await(String what, BooleanSupplier c) {
        // The condition is checked before each settle; after 120000 ms the failure lists the
        // screen texts and client events, showing where the flow stopped.
        long end = System.currentTimeMillis() + 120000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what + " in " + run.texts() + " / " + run.service.getClientEvents());
            }
            run.settle();
        }
    }

    private void shows(String... texts) {
        // Passes once every given text is on screen, in any order and anywhere.
        await("shows " + Arrays.toString(texts), () -> run.texts().containsAll(Arrays.asList(texts)));
    }

    private void endsWith(String text) {
        // Looks only at the final text, for example the override message shown in place of an
        // unknown contact.
        await("last text " + text, () -> text.equals(run.texts().get(run.texts().size() - 1)));
    }

    /** The newest event of this kind (processDataResponse, processListEvent) once it contains part. */
    private String event(String kind, String part) {
        // A one-element array carries the match out of the lambda. The search runs from newest to
        // oldest and stops at the first hit, so of two matching events the later one is returned.
        String[] found = new String[1];
        await(kind + " with " + part, () -> {
            List<String> events = run.service.getClientEvents();
            for (int i = events.size() - 1; i >= 0 && found[0] == null; i--) {
                if (events.get(i).startsWith(kind) && events.get(i).contains(part)) {
                    found[0] = events.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps v; returns the number the call intent it leads to dials. */
    private String tapToCall(View v) {
        // The count taken before the tap lets the wait tell a new outside intent from earlier
        // ones; for data of tel:+15551230002 the scheme-specific part returned is +15551230002.
        int before = run.outside.size();
        v.performClick();
        await("a call", () -> run.outside.size() > before);
        Intent call = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    /** The newest view with this id (the latest widget's). */
    private View last(int id) {
        List<View> found = new ArrayList<>();
        // find walks the view tree depth-first in child order, so the last match is the one that
        // comes latest in the tree.
        find(run.activity().getWindow().getDecorView(), id, found);
        assertTrue("no view " + run.app.getResources().getResourceEntryName(id), !found.isEmpty());
        return found.get(found.size() - 1);
    }

    private static void find(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private void awaitSms(String to, String text) {
        // Waits until the last recorded message went to this address, then checks its text. Only
        // the last send is visible, so multi-recipient tests wait on the last address.
        await("SMS to " + to, () -> sms().getLastSentTextMessageParams() != null
                && to.equals(sms().getLastSentTextMessageParams().getDestinationAddress()));
        assertEquals(text, sms().getLastSentTextMessageParams().getText());
    }

    /** 1 while the SMS is unread, 0 once read, -1 once deleted. */
    private int unread(long smsId) {
        Cursor c = phone.db().rawQuery("SELECT read FROM sms WHERE _id = " + smsId, null);
        try {
            // A read column of 0 gives 1 and a read column of 1 gives 0; with no row the method
            // returns -1.
            return c.moveToFirst() ? 1 - c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void looksUpAContactsEmailAndNotAnUnknownContact() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Contacts", "Contact Email Info", "Agent Response", "Here is Alice's e-mail.",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'emails':[{'type':'Work','value':'alice@example.com'}]}]}")));
        shows("Alice Smith", "Work", "alice@example.com");

        // The contact id 99 matches no contact, so the screen ends on
        // contacts_override_display_tts_text and none of Carl's details are shown.
        run.speak(result("Contacts", "Contact Email Info", "Agent Response", "Here is Carl's e-mail.",
                json("{'contacts':[{'contactId':{'value':'" + con(99) + "'},'fullName':{'value':'Carl'},"
                        + "'emails':[{'type':'Work','value':'carl@example.com'}]}]}")));
        endsWith(run.app.getString(R.string.contacts_override_display_tts_text));
        assertTrue(!run.texts().contains("carl@example.com"));
    }

    @Test
    public void choosesAmongMatchesAndPhoneTypes() throws Exception {
        run = AppRun.launch(true);
        // Only the ids are sent; the names and numbers on screen come from the providers.
        run.speak(result("Contacts", "List Partial Name Matches", "Agent Response", "Which one?",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'}},{'contactId':{'value':'" + con(bob)
                        + "'}}],'listCount':{'value':'2'},'currentPageIndex':{'value':'1'}}")));
        shows("Alice Smith", "+15551230001", "Bob Jones", "+15551230003");
        ((ViewGroup) last(R.id.contact_list_container)).getChildAt(1).performClick();
        event("processListEvent", "\"index\":2");

        run.speak(result("Contacts", "List Phone Types", "Agent Response", "Which number?",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'phoneNumbers':[{'value':'" + phone.dataId("+15551230001") + "'},{'value':'"
                        + phone.dataId("+15551230002") + "'}]}],'listCount':{'value':'2'},'currentPageIndex':{'value':'1'}}")));
        shows("Mobile", "Work", "+15551230002");
        ((ViewGroup) last(R.id.phone_type_container)).getChildAt(0).performClick();
        event("processListEvent", "\"index\":1");

        // One unknown id in the list is enough for the screen to end on the override text.
        run.speak(result("Contacts", "List Partial Name Matches", "Agent Response", "Which one?",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'}},{'contactId':{'value':'" + con(99) + "'}}]}")));
        endsWith(run.app.getString(R.string.contacts_override_display_tts_text));
    }

    @Test
    public void callsAContactOrANumberButNotAnUnknownContact() throws Exception {
        run = AppRun.launch(true);
        // The number value is empty and the type is Work, so the app takes Alice's work number,
        // +15551230002, from the providers.
        run.speak(result("HFD", "Call Contact Confirmed", "Agent Response", "Calling Alice Smith at work.",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'phoneNumbers':[{'type':'Work','value':''}]}]}")));
        shows("+15551230002");
        assertEquals("+15551230002", tapToCall(last(R.id.call_progress_image)));

        // A number without a contactId is shown and dialled exactly as given.
        run.speak(result("HFD", "Call Number Confirmed", "Agent Response", "Calling 555 0100.",
                json("{'contacts':[{'phoneNumbers':[{'value':'5550100'}]}]}")));
        shows("Calling 555 0100.", "5550100");
        assertEquals("5550100", tapToCall(last(R.id.call_progress_image)));

        int calls = run.outside.size();
        run.speak(result("HFD", "Call Contact Confirmed", "Agent Response", "Calling Carl.",
                json("{'contacts':[{'contactId':{'value':'" + con(99) + "'},'fullName':{'value':'Carl'},"
                        + "'phoneNumbers':[{'type':'Work','value':''}]}]}")));
        endsWith(run.app.getString(R.string.contacts_override_display_tts_text));
        // The count of outside intents is unchanged, so the unknown contact started no call.
        assertEquals(calls, run.outside.size());
    }

    @Test
    public void sendsAnSmsAfterConfirmingButNotToAnInvalidAddress() throws Exception {
        run = AppRun.launch(true);
        String toBob = "'contacts':[{'contactId':{'value':'" + con(bob) + "'},'fullName':{'value':'Bob Jones'},"
                + "'phoneNumbers':[{'value':'" + phone.dataId("+15551230003") + "'}]}],'messages':[{'value':'On my way'}]";
        // The confirmed result is queued first, so it is in place when the tap on send leads to
        // the next exchange.
        run.queue(with(result("HFD", "Send SMS Confirmed", "Agent Response", "Sent.", json("{" + toBob + "}")),
                "answersClient", true));
        run.speak(result("HFD", "Get SMS Confirmation", "Agent Response", "Send it?", json("{" + toBob + "}")));
        shows("On my way", run.app.getString(R.string.msg_to) + " Bob Jones");
        last(R.id.btn_send).performClick();
        event("processListEvent", "Confirm Send SMS - Confirmed");
        awaitSms("+15551230003", "On my way");

        sms().clearLastSentTextMessageParams();
        // Carl has no contactId and the number "abc"; after the tap the agent text is shown but
        // nothing is sent.
        String toCarl = "{'contacts':[{'fullName':{'value':'Carl'},'phoneNumbers':[{'value':'abc'}]}],'messages':[{'value':'Hi'}]}";
        run.queue(with(result("HFD", "Send SMS Confirmed", "Agent Response", "Sent to Carl.", json(toCarl)),
                "answersClient", true));
        run.speak(result("HFD", "Get SMS Confirmation", "Agent Response", "Send it to Carl?", json(toCarl)));
        last(R.id.btn_send).performClick();
        shows("Sent to Carl.");
        // This can only be null because the shadow was cleared before the second attempt.
        assertNull(sms().getLastSentTextMessageParams());
    }

    @Test
    public void editingTheSmsBodyTurnsSendOffAndOn() throws Exception {
        run = AppRun.launch(true);
        String toBob = "{'contacts':[{'contactId':{'value':'" + con(bob) + "'},'fullName':{'value':'Bob Jones'},"
                + "'phoneNumbers':[{'value':'" + phone.dataId("+15551230003") + "'}]}],'messages':[{'value':'On my way'}]}";
        run.speak(result("HFD", "Get SMS Confirmation", "Agent Response", "Send it?", json(toBob)));
        shows("On my way");
        EditText body = (EditText) last(R.id.msg_body);
        // An empty body disables send; new text enables it again and becomes the widget content
        // that GUIController returns.
        body.setText("");
        assertFalse(last(R.id.btn_send).isEnabled());
        body.setText("Running late");
        assertTrue(last(R.id.btn_send).isEnabled());
        assertEquals("Running late", GUIController.getWidgetContent());
    }

    @Test
    public void sendsAnSmsToSeveralContactsAndToAGroupAfterConfirming() throws Exception {
        run = AppRun.launch(true);
        String both = "'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                + "'phoneNumbers':[{'value':'" + phone.dataId("+15551230001") + "'}]},{'contactId':{'value':'"
                + con(bob) + "'},'fullName':{'value':'Bob Jones'},'phoneNumbers':[{'value':'"
                + phone.dataId("+15551230003") + "'}]}],'messages':[{'value':'Dinner at 8'}]";
        run.queue(with(result("HFD", "Send SMS Confirmed", "Agent Response", "Sent.", json("{" + both + "}")),
                "answersClient", true));
        run.speak(result("HFD", "Get SMS Confirmation - List", "Agent Response", "Send it to both?", json("{" + both + "}")));
        // Several recipients are shown as names joined by ", " after the msg_to label.
        shows(run.app.getString(R.string.msg_to) + " Alice Smith, Bob Jones", "Dinner at 8");
        last(R.id.btn_send).performClick();
        event("processListEvent", "Confirm Send SMS List - Confirmed");
        awaitSms("+15551230003", "Dinner at 8");

        // The members are passed as bob and then alice, and the test waits for the message to
        // Alice's mobile number.
        long friends = phone.addGroup("Friends", bob, alice);
        run.queue(with(result("HFD", "Send Group SMS Confirmed", "Agent Response", "Sent to Friends.",
                json("{'contacts':[{'contactId':{'value':'" + PLMUtils.encodedId(friends, "grp")
                        + "'},'fullName':{'value':'Friends'}}],'messages':[{'value':'Game tonight'}]}")),
                "answersClient", true));
        // The confirmation names the group only by fullName, while the queued confirmed result
        // carries its encoded grp id.
        run.speak(result("HFD", "Get Group SMS Confirmation", "Agent Response", "Send it to Friends?",
                json("{'contacts':[{'fullName':{'value':'Friends'}}],'messages':[{'value':'Game tonight'}]}")));
        shows("Game tonight");
        last(R.id.btn_send).performClick();
        event("processListEvent", "Confirm Send SMS Group - Confirmed");
        awaitSms("+15551230001", "Game tonight");
    }

    @Test
    public void showsAGroupWithItsMembers() throws Exception {
        long club = phone.addGroup("Climbing club", alice, bob);
        run = AppRun.launch(true);
        // The group's members and their numbers are looked up from the providers, since the
        // payload holds only the group id and name.
        run.speak(Nlu.result("Contacts", "Show Group", Nlu.AGENT_RESPONSE, new JSONObject().put("contacts",
                new JSONArray().put(Nlu.slots("contactId", PLMUtils.encodedId(club, "grp"), "fullName", "Climbing club")))));
        shows("Alice Smith", "+15551230001", "Bob Jones", "+15551230003");
    }

    @Test
    public void readsNewMessagesFromKnownAndUnknownSendersAndOldMessages() throws Exception {
        run = AppRun.launch(true);
        long now = System.currentTimeMillis();
        // Two unread messages are dated now, and a read one is dated 86400000 ms (one day)
        // earlier.
        long hello = phone.addSms(7, "+15551230001", "Hello there", now, false);
        long stranger = phone.addSms(8, "+15559990000", "Who is this", now, false);
        phone.addSms(7, "+15551230001", "Old news", now - 86400000L, true);
        // The agent text holds a {SMS_id} placeholder, which the screen shows replaced by the
        // message body, here "Hello there".
        run.queue(with(result("HFD", "Show Incoming Message", "Agent Response", "Message from Alice Smith: {SMS_" + hello + "}",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'phoneNumbers':[{'value':'7'}]}],'unreadMessages':[{'messageId':{'value':'" + hello
                        + "'},'body':{'value':'{SMS_" + hello + "}'},'date':{'value':'" + now + "'}}]}")),
                "answersClient", true));
        run.speak(result("HFD", "New Messages Request", "Driver Request", null,
                json("{'contacts':[{'fromNotification':{'value':'False'}}]}")));
        String reply = event("processDataResponse", "New Messages Reply");
        // The reply carries placeholders for both unread messages, the one from a known sender and
        // the one from a stranger.
        assertTrue(reply.contains("{SMS_" + hello + "}") && reply.contains("{SMS_" + stranger + "}"));
        shows("Message from Alice Smith: Hello there", "Hello there");
        // Showing the message marks it read.
        assertEquals(0, unread(hello));

        run.speak(result("HFD", "Show Incoming Message - Unknown", "Agent Response", "Message from an unknown number.",
                json("{'contacts':[{'fullName':{'value':''},'phoneNumbers':[{'value':'UnknownSenderSMS8'}]}],"
                        + "'unreadMessages':[{'messageId':{'value':'" + stranger + "'},'body':{'value':'{SMS_"
                        + stranger + "}'},'date':{'value':'" + now + "'}}]}")));
        shows("+15559990000", "Who is this");

        run.speak(result("HFD", "Old Messages Request", "Driver Request", null,
                json("{'contacts':[{'fromNotification':{'value':'False'}}]}")));
        // The old-messages reply includes the message that was just read.
        assertTrue(event("processDataResponse", "Old Messages Reply").contains("{SMS_" + hello + "}"));
    }

    @Test
    public void repliesCallsBackAndDeletesAMessage() throws Exception {
        run = AppRun.launch(true);
        long now = System.currentTimeMillis();
        long hello = phone.addSms(7, "+15551230001", "Hello there", now, false);
        run.queue(with(result("HFD", "Call Back SMS Sender", "Agent Response", "Calling back.",
                json("{'contacts':[{'fullName':{'value':'Unknown'},'phoneNumbers':[{'value':'UnknownSenderSMS7'}]}]}")),
                "answersClient", true));
        run.speak(result("HFD", "Show Incoming Message", "Agent Response", "Message from Alice Smith.",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'phoneNumbers':[{'value':'7'}]}],'unreadMessages':[{'messageId':{'value':'" + hello
                        + "'},'body':{'value':'{SMS_" + hello + "}'},'date':{'value':'" + now + "'}}]}")));
        shows("Hello there");
        last(R.id.btn_reply).performClick();
        event("processListEvent", "Incoming SMS - Reply Catch");
        last(R.id.btn_call).performClick();
        event("processListEvent", "Incoming SMS - Call Back");
        shows("Calling back.");
        assertEquals("+15551230001", tapToCall(last(R.id.call_progress_image)));

        long later = phone.addSms(7, "+15551230001", "Never mind", now, false);
        // "Never mind!" differs from the stored body by the exclamation mark, so this request
        // leaves the message in place and still unread; the exact body below deletes it.
        run.speak(result("HFD", "Delete SMS - Confirmed", "Driver Request", null,
                json("{'contacts':[{'phoneNumbers':[{'value':'7'}]}],'messages':[{'value':'Never mind!'}]}")));
        event("processDataResponse", "Delete SMS - Confirmed");
        assertEquals(1, unread(later));
        run.speak(result("HFD", "Delete SMS - Confirmed", "Driver Request", null,
                json("{'contacts':[{'phoneNumbers':[{'value':'7'}]}],'messages':[{'value':'Never mind'}]}")));
        await("deleted", () -> unread(later) == -1);
    }

    @Test
    public void listsMissedAndRecentCallsCallsBackAndRedials() throws Exception {
        run = AppRun.launch(true);
        long now = System.currentTimeMillis();
        long missed = phone.addCall("+15551230003", CallLog.Calls.MISSED_TYPE, now - 60000, "Bob Jones");
        long dialled = phone.addCall("+15551230001", CallLog.Calls.OUTGOING_TYPE, now, "Alice Smith");
        run.queue(with(result("HFD", "Missed Calls", "Agent Response", "You missed a call from Bob Jones.",
                json("{'contacts':[{'contactId':{'value':'" + con(bob) + "'},'fullName':{'value':'Bob Jones'},"
                        + "'phoneNumbers':[{'value':'abcd1234" + missed + "'}]}],'listCount':{'value':'1'},"
                        + "'currentPageIndex':{'value':'1'}}")), "answersClient", true));
        run.speak(result("HFD", "Missed Calls Request", "Driver Request", null, json("{}")));
        event("processDataResponse", "abcd1234" + missed);
        shows(run.app.getString(R.string.contacts_missed_calls), "Bob Jones");
        assertEquals("+15551230003", tapToCall(last(R.id.svoice_talk_btn_call1)));

        run.speak(result("HFD", "Recent Calls Request", "Driver Request", null, json("{}")));
        assertTrue(event("processDataResponse", "Recent Calls Reply").contains("abcd1234" + dialled));

        run.queue(with(result("HFD", "Redial Confirmed", "Agent Response", "Redialling.",
                json("{'contacts':[{'phoneNumbers':[{'value':'" + dialled + "'}]}]}")), "answersClient", true));
        run.speak(result("HFD", "Redial Request", "Driver Request", null, json("{}")));
        event("processDataResponse", "Redial Reply");
        shows("Redialling.", "+15551230001");
        assertEquals("+15551230001", tapToCall(last(R.id.call_progress_image)));
    }

    @Test
    public void crisisCardCallsTheHelpLineAndOpensThePage() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Chatbot", "Distress", "Agent Response", "You are not alone.",
                json("{'title':{'value':'Help is here'},'phoneNumber':{'value':'18002738255'},'url':{'value':'help.example.org'}}")));
        shows("Help is here", "18002738255", "help.example.org");
        assertEquals("18002738255", tapToCall(last(R.id.rl_hotline_container)));
        last(R.id.rl_web_address_container).performClick();
        await("the help page", () -> Intent.ACTION_VIEW.equals(run.outside.get(run.outside.size() - 1).getAction()));
        assertEquals("http://help.example.org", run.outside.get(run.outside.size() - 1).getDataString());

        run.speak(result("Chatbot", "Distress", "Agent Response", "Here is a page that can help.",
                json("{'title':{'value':'Help is here'},'phoneNumber':{'value':'null'},'url':{'value':'help.example.org'}}")));
        shows("Here is a page that can help.");
        assertEquals(View.GONE, last(R.id.rl_hotline_container).getVisibility());
    }

    @Test
    public void announcesANewSmsAndShowsIt() throws Exception {
        run = AppRun.launch(true);
        long hello = phone.addSms(7, "+15551230001", "Hello there", System.currentTimeMillis(), false);
        // Two results are queued in order: the new-messages request that the notification leads
        // to, then the message display.
        run.queue(with(result("HFD", "New Messages Request", "Driver Request", null,
                json("{'contacts':[{'fromNotification':{'value':'SMS'}}]}")), "answersClient", true));
        run.queue(with(result("HFD", "Show Incoming Message", "Agent Response", "New message from Alice Smith: {SMS_" + hello + "}",
                json("{'contacts':[{'contactId':{'value':'" + con(alice) + "'},'fullName':{'value':'Alice Smith'},"
                        + "'phoneNumbers':[{'value':'7'}]}],'unreadMessages':[{'messageId':{'value':'" + hello
                        + "'},'body':{'value':'{SMS_" + hello + "}'}}]}")), "answersClient", true));
        // The flow starts from this broadcast with msg_type SMS, not from a spoken command.
        run.app.sendBroadcast(new Intent(NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG)
                .putExtra("msg_type", "SMS"));
        event("processDataResponse", "Incoming SMS Notification");
        event("processDataResponse", "{SMS_" + hello + "}");
        shows("New message from Alice Smith: Hello there");
    }

    @Test
    public void repliesToAnInstantMessage() throws Exception {
        // The intent is mutable so that the remote input results can be written into it when the
        // reply is sent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0,
                new Intent("im.example.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification.Action reply = new Notification.Action.Builder(null, "Reply", replyIntent)
                .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build();
        // The app name, sender, text and reply action are handed to launch in this bundle; the
        // queued result supplies the reply text.
        Bundle im = new Bundle();
        im.putString("imappname", "Chat");
        im.putString("imsender", "Alice Smith");
        im.putString("imtext", "Lunch?");
        im.putParcelable("imaction", reply);
        run = AppRun.launch(true, im, with(result("Instant Message", "Reply Instant Message", "Agent Response",
                "Reply sent.", json("{'message':{'value':'Yes, at noon'}}")), "answersClient", true));
        event("processDataResponse", "Lunch?");
        Intent[] sent = new Intent[1];
        await("the reply", () -> {
            for (Intent i : shadowOf(run.app).getBroadcastIntents()) {
                // Every broadcast is scanned, and the last one with the reply action is kept.
                sent[0] = "im.example.REPLY".equals(i.getAction()) ? i : sent[0];
            }
            return sent[0] != null;
        });
        // The reply text is read back under the same reply_text key the RemoteInput was built
        // with.
        assertEquals("Yes, at noon", RemoteInput.getResultsFromIntent(sent[0]).getCharSequence("reply_text").toString());
    }
}
