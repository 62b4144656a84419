/*
 * Process-wide cache of typefaces loaded from font files, keyed by file path and guarded by
 * locking on the table. A path is loaded once and then reused. A load that throws or yields null
 * returns Typeface.DEFAULT without being cached, so the same path is tried again on the next call.
 */
package com.samsung.voiceserviceplatform.ui;

import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {
    private static final Hashtable<String, Typeface> typefaceHash = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String fontPath) {
        synchronized (typefaceHash) {
            if (!typefaceHash.containsKey(fontPath)) {
                boolean valid = false;
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromFile(fontPath);
                    valid = true;
                } catch (Exception e) {
                } finally {
                    if (valid) {
                        if (typeface == null) {
                            // invalid fontface
                            return Typeface.DEFAULT;
                        }
                        typefaceHash.put(fontPath, typeface);
                    } else {
                        return Typeface.DEFAULT;
                    }
                }
            }
            return typefaceHash.get(fontPath) == null ? Typeface.DEFAULT : typefaceHash
                    .get(fontPath);
        }
    }
}
