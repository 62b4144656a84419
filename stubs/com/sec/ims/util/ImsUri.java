// Stand-in for the phone's IMS client library (com.sec.ims.util.ImsUri): a SIP or tel URI of an IMS
// identity, such as "sip:+15551230000@ims.example" or "tel:+15551230000".
package com.sec.ims.util;

public class ImsUri {
    private final String mUri;
    private final String mUser;

    private ImsUri(String uri, String user) {
        mUri = uri;
        mUser = user;
    }

    /** The URI, or null when the text is not a sip:, sips: or tel: URI. */
    public static ImsUri parse(String uri) {
        if (uri == null) {
            return null;
        }
        String text = uri.trim();
        int colon = text.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String scheme = text.substring(0, colon).toLowerCase();
        String rest = text.substring(colon + 1);
        if (scheme.equals("tel")) {
            int semi = rest.indexOf(';');
            return new ImsUri(text, semi < 0 ? rest : rest.substring(0, semi));
        }
        if (scheme.equals("sip") || scheme.equals("sips")) {
            int at = rest.indexOf('@');
            String user = at < 0 ? null : rest.substring(0, at);
            if (user != null && user.indexOf(';') >= 0) {
                user = user.substring(0, user.indexOf(';'));
            }
            return new ImsUri(text, user);
        }
        return null;
    }

    /** The phone number the URI names (its user part when that is a number), else null. */
    public String getMsisdn() {
        if (mUser == null || mUser.isEmpty()) {
            return null;
        }
        String digits = mUser.replace("-", "");
        int start = digits.startsWith("+") ? 1 : 0;
        if (digits.length() == start) {
            return null;
        }
        for (int i = start; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return null;
            }
        }
        return digits;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
