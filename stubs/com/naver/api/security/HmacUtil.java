/*
 * Stand-in for the map/search provider's API-gateway signing library (com.naver.api.security),
 * which no public repository serves. It signs a URL for the gateway: HMAC-SHA1 with the caller's
 * secret key over the URL (its first 255 characters) followed by a timestamp; the timestamp and
 * the Base64 digest are appended as the "msgpad" and "md" query parameters.
 */
package com.naver.api.security;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {
    private static final String ALGORITHM = "HmacSHA1";
    private static final int MAX_MESSAGE_LENGTH = 255;

    public static Mac getMac(String key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        return mac;
    }

    public static String makeEncryptUrl(Mac mac, String url) throws Exception {
        String msgpad = String.valueOf(System.currentTimeMillis());
        String message = url.substring(0, Math.min(MAX_MESSAGE_LENGTH, url.length())) + msgpad;
        byte[] digest;
        synchronized (mac) {
            digest = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        }
        String md = Base64.getEncoder().encodeToString(digest);
        return url + (url.contains("?") ? "&" : "?") + "msgpad=" + msgpad
                + "&md=" + URLEncoder.encode(md, "UTF-8");
    }
}
