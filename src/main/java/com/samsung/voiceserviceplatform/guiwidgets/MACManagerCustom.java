/*
 * Signs URLs with one shared static Mac, built from a key held in an asset properties file.
 * initialize stores the context and builds the Mac. If the Mac is still null, getEncryptUrl calls
 * initialize again, relying on the context stored by an earlier call.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;

import com.naver.api.security.HmacUtil;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Mac;

public class MACManagerCustom {
    private static Mac mac;
    private static Context sContext;

    public static void initialize(Context context) throws Exception {
        sContext = context;
        Properties properties = new Properties();
        // Get secret key info from NHNAPIGatewayKey.properties
        InputStream is = null;
        try {
            is = context.getAssets().open("NHNAPIGatewayKey.properties");
            properties.load(is);
            Enumeration<Object> elements = properties.elements();
            // Uses the first value the enumeration yields. An empty file throws
            // NoSuchElementException.
            String key = (String) elements.nextElement();
            mac = HmacUtil.getMac(key);
        } finally {
            // The stream is closed in finally, even when loading or Mac creation throws.
            if (is != null) {
                is.close();
            }
        }
    }

    // Call makeEncryptUrl in HmacUtil class using secret key
    public static String getEncryptUrl(String url) throws Exception {

        if (mac == null) {
            initialize(sContext);
        }
        return HmacUtil.makeEncryptUrl(mac, url);
    }
}
