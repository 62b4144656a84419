/*
 * Holds one recognition or response result and moves it between processes as a Parcelable;
 * IVoiceServiceCallBack sends it through CREATOR and writeToParcel. The Parcel constructor reads
 * each field in exactly the order writeToParcel writes it, so the two must change together. JSON
 * values cross as text and are parsed again on arrival. parsedData is prefixed with a kind code
 * that selects how its payload is read back. A parse failure is logged and leaves only that field
 * null, so the later fields still line up.
 */
package com.samsung.voicecontroller;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.voicecontroller.logging.VILog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result from the voice service: what was said (types 101/105) or the answer to it (102/106
 * NLU, 103/104/107 text). Every setter returns this result, so calls can be chained.
 */
public class SVResult implements Parcelable {
    /**
     * Log tag for the parse failures reported from the Parcel constructor.
     */
    private static final String TAG = "SVResult";

    /** How parsedData is written to a parcel. */
    private static final int PARSED_NONE = 0;
    private static final int PARSED_JSON_OBJECT = 1;
    private static final int PARSED_JSON_ARRAY = 2;
    /**
     * Used for any parsedData that is neither JSONObject nor JSONArray, written with writeValue.
     * The kind int always comes before its payload, and PARSED_NONE has no payload.
     */
    private static final int PARSED_VALUE = 3;

    private int mResultType;
    private int mRecognitionEngine;
    private String mUtterance;
    private String mUtteranceId;
    private boolean mIsLast;
    private String mAgentName;
    private String mActionName;
    private String mActionType;
    private String mCommandName;
    private String mDataType;
    private String mResponseType;
    private String mDisplayText;
    private String mSpokenText;
    private String mPlmid;
    private boolean mShldoverride;
    private JSONObject mJSONData;
    private Bundle mBundleData;
    private Object mParsedData;
    private byte[] mServerTTSBuffer;

    public SVResult() {
    }

    /**
     * Adding, removing or reordering a read here without the same change in writeToParcel shifts
     * every following read and corrupts the rest of the result.
     */
    protected SVResult(Parcel in) {
        mResultType = in.readInt();
        mRecognitionEngine = in.readInt();
        mUtterance = in.readString();
        mUtteranceId = in.readString();
        // Booleans are stored as ints, and any nonzero value reads as true.
        mIsLast = in.readInt() != 0;
        mAgentName = in.readString();
        mActionName = in.readString();
        mActionType = in.readString();
        mCommandName = in.readString();
        mDataType = in.readString();
        mResponseType = in.readString();
        mDisplayText = in.readString();
        mSpokenText = in.readString();
        mPlmid = in.readString();
        mShldoverride = in.readInt() != 0;
        String json = in.readString();
        // A null string yields null without parsing. A malformed string only leaves mJSONData
        // null, and because the string is already consumed, the reads below stay aligned.
        try {
            mJSONData = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            VILog.error(TAG, "JSON data not readable: " + e.getMessage());
        }
        // The class loader lets the bundle find Parcelable classes from this package when its
        // values are read.
        mBundleData = in.readBundle(SVResult.class.getClassLoader());
        // A kind of 0, or any value other than 1 to 3, leaves mParsedData null and reads no
        // payload.
        int parsedKind = in.readInt();
        try {
            if (parsedKind == PARSED_JSON_OBJECT) {
                // If the text does not parse, the catch below logs it and mParsedData stays null.
                // The text is already consumed, so the TTS buffer is still read from the right
                // place.
                mParsedData = new JSONObject(in.readString());
            } else if (parsedKind == PARSED_JSON_ARRAY) {
                mParsedData = new JSONArray(in.readString());
            } else if (parsedKind == PARSED_VALUE) {
                // Returns whatever type writeValue stored; for example, a String comes back as a
                // String.
                mParsedData = in.readValue(SVResult.class.getClassLoader());
            }
        } catch (JSONException e) {
            VILog.error(TAG, "parsed data not readable: " + e.getMessage());
        }
        // A null buffer was written as a negative length and comes back as null.
        mServerTTSBuffer = in.createByteArray();
    }

    /**
     * JSON travels as text. Other parsed data must be a type a Parcel can hold (Parcelable,
     * Serializable, String, List or Map of those); anything else makes writeValue throw.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultType);
        dest.writeInt(mRecognitionEngine);
        dest.writeString(mUtterance);
        dest.writeString(mUtteranceId);
        dest.writeInt(mIsLast ? 1 : 0);
        dest.writeString(mAgentName);
        dest.writeString(mActionName);
        dest.writeString(mActionType);
        dest.writeString(mCommandName);
        dest.writeString(mDataType);
        dest.writeString(mResponseType);
        dest.writeString(mDisplayText);
        dest.writeString(mSpokenText);
        dest.writeString(mPlmid);
        dest.writeInt(mShldoverride ? 1 : 0);
        // A null JSON object is written as a null string, which the constructor maps back to null
        // instead of parsing.
        dest.writeString(mJSONData != null ? mJSONData.toString() : null);
        dest.writeBundle(mBundleData);
        // The JSON types are checked before the general case so they travel as text and come back
        // as the same JSON class. For example, the array [1,2] goes out as kind 2 followed by the
        // text [1,2].
        if (mParsedData == null) {
            dest.writeInt(PARSED_NONE);
        } else if (mParsedData instanceof JSONObject) {
            dest.writeInt(PARSED_JSON_OBJECT);
            dest.writeString(mParsedData.toString());
        } else if (mParsedData instanceof JSONArray) {
            dest.writeInt(PARSED_JSON_ARRAY);
            dest.writeString(mParsedData.toString());
        } else {
            dest.writeInt(PARSED_VALUE);
            dest.writeValue(mParsedData);
        }
        dest.writeByteArray(mServerTTSBuffer);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The Parcelable contract requires this field; onTransact in IVoiceServiceCallBack calls it to
     * rebuild results.
     */
    public static final Creator<SVResult> CREATOR = new Creator<SVResult>() {
        @Override
        public SVResult createFromParcel(Parcel in) {
            return new SVResult(in);
        }

        @Override
        public SVResult[] newArray(int size) {
            // Array factory used for typed-array reads from a Parcel; the elements start out null.
            return new SVResult[size];
        }
    };

    public int getResultType() {
        return mResultType;
    }

    /**
     * The value is not checked; any int is stored and parceled as is.
     */
    public SVResult setResultType(int resultType) {
        mResultType = resultType;
        return this;
    }

    /** 201 server, 202 embedded. */
    public int getRecognitionEngine() {
        return mRecognitionEngine;
    }

    public SVResult setRecognitionEngine(int recognitionEngine) {
        mRecognitionEngine = recognitionEngine;
        return this;
    }

    public String getUtterance() {
        return mUtterance;
    }

    public SVResult setUtterance(String utterance) {
        mUtterance = utterance;
        return this;
    }

    public String getUtteranceId() {
        return mUtteranceId;
    }

    public SVResult setUtteranceId(String utteranceId) {
        mUtteranceId = utteranceId;
        return this;
    }

    public boolean getIsLast() {
        return mIsLast;
    }

    public SVResult setIsLast(boolean isLast) {
        mIsLast = isLast;
        return this;
    }

    public String getAgentName() {
        return mAgentName;
    }

    public SVResult setAgentName(String agentName) {
        mAgentName = agentName;
        return this;
    }

    public String getActionName() {
        return mActionName;
    }

    public SVResult setActionName(String actionName) {
        mActionName = actionName;
        return this;
    }

    public String getActionType() {
        return mActionType;
    }

    public SVResult setActionType(String actionType) {
        mActionType = actionType;
        return this;
    }

    public String getCommandName() {
        return mCommandName;
    }

    public SVResult setCommandName(String commandName) {
        mCommandName = commandName;
        return this;
    }

    public String getDataType() {
        return mDataType;
    }

    public SVResult setDataType(String dataType) {
        mDataType = dataType;
        return this;
    }

    public String getResponseType() {
        return mResponseType;
    }

    public SVResult setResponseType(String responseType) {
        mResponseType = responseType;
        return this;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public SVResult setDisplayText(String displayText) {
        mDisplayText = displayText;
        return this;
    }

    public String getSpokenText() {
        return mSpokenText;
    }

    public SVResult setSpokenText(String spokenText) {
        mSpokenText = spokenText;
        return this;
    }

    public String getPlmid() {
        return mPlmid;
    }

    public SVResult setPlmid(String plmid) {
        mPlmid = plmid;
        return this;
    }

    public boolean isShldoverride() {
        return mShldoverride;
    }

    public SVResult setShldoverride(boolean shldoverride) {
        mShldoverride = shldoverride;
        return this;
    }

    /** The NLU answer: {"type": response type, "data": {slot: {"value", "displayValue"}}}. */
    public JSONObject getJSONData() {
        return mJSONData;
    }

    /**
     * Keeps the caller's object by reference. Only the parceled form is separate, since the
     * receiver rebuilds it from text.
     */
    public SVResult setJSONData(JSONObject jsonData) {
        mJSONData = jsonData;
        return this;
    }

    /** appID, widgetId and widgetAction once the result is handled; error details on errors. */
    public Bundle getBundleData() {
        return mBundleData;
    }

    public SVResult setBundleData(Bundle bundleData) {
        mBundleData = bundleData;
        return this;
    }

    /** The domain object a parser built for the widget. */
    public Object getParsedData() {
        return mParsedData;
    }

    /**
     * The value is kept as given, and its type decides the kind code chosen when the result is
     * parceled.
     */
    public SVResult setParsedData(Object parsedData) {
        mParsedData = parsedData;
        return this;
    }

    /** Speech audio from the server, or null to use the local TTS. */
    public byte[] getServerTTSBuffer() {
        return mServerTTSBuffer;
    }

    /**
     * Stores the array itself, so later changes by the caller show up in this result until it is
     * parceled.
     */
    public SVResult setServerTTSBuffer(byte[] serverTTSBuffer) {
        mServerTTSBuffer = serverTTSBuffer;
        return this;
    }
}
