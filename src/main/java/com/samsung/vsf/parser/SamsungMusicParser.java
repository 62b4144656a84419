package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.MusicData;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music commands ("Play Song", "Pause", "Next Song", "Play Mood", ...): an agent response becomes a
 * MusicData for the music widget (widget 1), with the action name and the slots it names. Any
 * other response type is reported as widget 0 with action "Error".
 */
public class SamsungMusicParser extends ParserMethods {
	private MusicData mData = null;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();

		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType())) {
			mData = new MusicData();
			mData.setAction(svAction.getActionName());
			mData.setCommandName(svAction.getCommandName());
			JSONObject data = Slots.data(svAction.getJSONData());
			mData.setTitle(slot(data, "title"));
			mData.setSong(slot(data, "song"));
			mData.setSongID(slot(data, "songID"));
			mData.setArtist(slot(data, "artist"));
			mData.setArtistID(slot(data, "artistID"));
			mData.setAlbum(slot(data, "album"));
			mData.setAlbumID(slot(data, "albumID"));
			mData.setGenre(slot(data, "genre"));
			mData.setGenreID(slot(data, "genreID"));
			mData.setPlaylist(slot(data, "playlist"));
			mData.setPlaylistID(slot(data, "playlistID"));
			mData.setMood(slot(data, "mood"));
			mData.setSearchTerm(slot(data, "searchTerm"));
			widgetId = 1;
			widgetAction = "DISPLAY";
		} else {
			widgetId = 0;
			widgetAction = "Error";
		}

		bundle.putString("widgetAction", widgetAction);
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(mData);
		return svAction;
	}

	/**
	 * The slot's "value", or null when the slot or its value is missing.
	 */
	static String slot(JSONObject data, String name) {
		JSONObject slot = data.optJSONObject(name);
		return (slot != null && slot.has("value")) ? slot.optString("value") : null;
	}

	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		return null;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
