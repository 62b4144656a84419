package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.MemoConstants;
import com.samsung.vsf.database.MemoData;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Memo results become an ArrayList of MemoData: one memo (slots id, title, content, type "voice"
 * or "text", status "locked", date, favorite) for MemoWidget (widget 1), the memos of a list
 * ("memos", listCount, currentPageIndex) for MemoChoiceWidget (widget 3), and a voice memo to
 * record for MemoVoiceRecorderWidget (widget 2). Look-ups (slots category and searchTerm, and
 * searchTerm1 for the end of a date range) are answered with the memos the notes app holds.
 */
public class SamsungMemoParser extends ParserMethods {
	private static final String VOICE_RECORD = MemoConstants.GET_VOICE_CONTENT;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		JSONObject data = Slots.data(svAction.getJSONData());
		ArrayList<MemoData> memos = new ArrayList<MemoData>();
		int widgetId = 1;
		JSONArray list = data.optJSONArray(MemoConstants.MEMO_ARRAY);
		if ("Driver Request".equalsIgnoreCase(svAction.getResponseType())) {
			MemoData request = new MemoData(actionName, emptyToNull(Slots.text(data, "category")),
					Slots.text(data, "searchTerm"));
			request.setSearchTerm1(emptyToNull(Slots.text(data, "searchTerm1")));
			memos.add(request);
		} else if (list != null) {
			int total = Slots.number(Slots.text(data, MemoConstants.MEMO_PAGE_LIST_INDEX), list.length());
			int current = Slots.number(Slots.text(data, MemoConstants.MEMO_PAGE_CURRENT_INDEX), 1);
			for (int i = 0; i < list.length(); i++) {
				memos.add(toMemo(actionName, list.getJSONObject(i), current, total));
			}
			widgetId = 3;
		} else {
			memos.add(toMemo(actionName, data, 0, 0));
			widgetId = VOICE_RECORD.equalsIgnoreCase(actionName) ? 2 : 1;
		}
		if (memos.isEmpty()) {
			memos.add(new MemoData(actionName));
			widgetId = 1;
		}
		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(memos);
		return svAction;
	}

	private static String emptyToNull(String s) {
		return s.isEmpty() ? null : s;
	}

	private static MemoData toMemo(String actionName, JSONObject o, int current, int total) {
		return new MemoData(Slots.text(o, MemoConstants.MEMO_ID), Slots.text(o, MemoConstants.MEMO_TITLE),
				Slots.text(o, MemoConstants.MEMO_CONTENT),
				String.valueOf(MemoConstants.VOICE_MEMO.equalsIgnoreCase(Slots.text(o, MemoConstants.MEMO_TYPE))),
				String.valueOf(MemoConstants.MEMO_LOCKED.equalsIgnoreCase(Slots.text(o, MemoConstants.MEMO_STATUS))),
				"true".equalsIgnoreCase(Slots.text(o, "favorite")), emptyToNull(Slots.text(o, MemoConstants.MEMO_DATE)), actionName,
				current, total);
	}

	private static JSONObject slots(MemoData m) throws JSONException {
		JSONObject o = new JSONObject();
		o.put(MemoConstants.MEMO_ID, Slots.value(m.getId()));
		o.put(MemoConstants.MEMO_TITLE, Slots.value(m.getTitle()));
		o.put(MemoConstants.MEMO_CONTENT, Slots.value(m.getContent()));
		o.put(MemoConstants.MEMO_TYPE, Slots.value(m.isVoiceContent() ? MemoConstants.VOICE_MEMO : MemoConstants.TEXT_MEMO));
		if (m.isLocked()) {
			o.put(MemoConstants.MEMO_STATUS, Slots.value(MemoConstants.MEMO_LOCKED));
		}
		if (m.getDate() != null) {
			o.put(MemoConstants.MEMO_DATE, Slots.value(m.getDate()));
		}
		return o;
	}

	/**
	 * The memos found for a look-up ("Memos Request" is answered by "Memos Reply"): a list with
	 * only the request's own action in it means none were found.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		if (!(request.getQueryData() instanceof List) || ((List<?>) request.getQueryData()).isEmpty()) {
			return null;
		}
		List<?> found = (List<?>) request.getQueryData();
		String action = ((MemoData) found.get(0)).getActionName();
		JSONArray memos = new JSONArray();
		for (Object o : found) {
			MemoData m = (MemoData) o;
			if (m.getId() != 0 || m.getTitle() != null) {
				memos.put(slots(m));
			}
		}
		JSONObject data = new JSONObject();
		data.put(MemoConstants.MEMO_ARRAY, memos);
		data.put(MemoConstants.MEMO_PAGE_LIST_INDEX, Slots.value(memos.length()));
		data.put(MemoConstants.DATATYPE, Slots.value(memos.length() == 0 ? MemoConstants.DATATYPE_NONE
				: memos.length() == 1 ? MemoConstants.DATATYPE_MEMO : MemoConstants.DATATYPE_MEMO_LIST));
		return Slots.reply(MemoConstants.MEMO_AGENT, Slots.replyAction(action), data);
	}

	/** The no-op commands that report a memo just saved or recorded, with that memo. */
	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		UserClickEventDetails details = (UserClickEventDetails) request.getQueryData();
		if (!"sendCommand".equals(details.getType()) || !(details.getData() instanceof List)) {
			return null;
		}
		JSONArray memos = new JSONArray();
		JSONObject data = new JSONObject();
		for (Object o : (List<?>) details.getData()) {
			MemoData m = (MemoData) o;
			memos.put(slots(m));
			data.put(MemoConstants.MEMO_MAX_RECORDING_TIME_ELAPSED, Slots.value(m.isMaxRecordingTimeElapsed()));
		}
		data.put(MemoConstants.MEMO_ARRAY, memos);
		return Slots.command(details.getAgentName(), details.getCommandName(), data);
	}
}
