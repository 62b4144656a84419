/*
 * Turns memo text into two SQL LIKE patterns. The first is built from the text as given and the
 * second from the same text with accents stripped. Both are quoted by sqlEscapeString, ready to
 * use as literals in a query.
 */
package com.samsung.vsf.database;

import android.database.DatabaseUtils;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.Normalizer;

public class SplannerMemoUtil {
    public static String[] getNormalizedSearchTerms(String memoText) {
        SVoiceLog.info("SplannerMemoUtil", "search term length before: " + memoText.length());

        // A null memoText throws NullPointerException at the log call before this line.
        String responceSubject = memoText.replaceAll("\\s+", " ").trim();

        SVoiceLog.info("SplannerMemoUtil", "search term length after: " + responceSubject.length());

        // Handle ZWNJ character
        responceSubject = responceSubject.replace("\u200C", "");

        String[] args = new String[2];

        String normalizedSubject = removeAccents(responceSubject);

        // Response Subject with % and space as separator -> Search Term 1
        String[] tmp  = responceSubject.split(" ");

        int length = tmp.length;
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < length; i++) {
            temp.append("%").append(tmp[i]);
        }
        temp.append("%");

        args[0] = new StringBuffer(DatabaseUtils.sqlEscapeString(temp.toString())).toString();

        // Normalized Subject with % and space as separator -> Search Term 2
        String[] tmp2 = normalizedSubject.split(" ");

        length = tmp2.length;
        temp = new StringBuffer();
        for (int i = 0; i < length; i++) {
            temp.append("%").append(tmp2[i]);
        }
        temp.append("%");

        args[1] = new StringBuffer(DatabaseUtils.sqlEscapeString(temp.toString())).toString();


        SVoiceLog.info("SplannerMemoUtil", "search term : " + args[0]);
        SVoiceLog.info("SplannerMemoUtil", "search term : " + args[1]);
        return args;
    }
    /**
     * NFD splits accented letters into a base letter plus combining marks, and the marks are then
     * removed, so "café" becomes "cafe". Null input returns null.
     */
    private static String removeAccents(String input) {
        return input == null ? null
                : Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
