package com.samsung.vsf.sharedlib.utils;

/**
 * Base 62 text form of ids (digits, then upper-case, then lower-case letters). The long is taken
 * as unsigned, so every value, negative ones included, decodes back to itself.
 */
public class Base62 {
    private static final String ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final int BASE = ALPHABET.length();

    /**
     * The prefix followed by the id's digits, left-padded with '0' to at least width digits. For
     * example, (61, 12, "con_") gives "con_00000000000z".
     */
    public static String encodeWithPading(long id, int width, String prefix) {
        StringBuilder digits = new StringBuilder();
        long value = id;
        do {
            digits.append(ALPHABET.charAt((int) Long.remainderUnsigned(value, BASE)));
            value = Long.divideUnsigned(value, BASE);
        } while (value != 0);
        while (digits.length() < width) {
            digits.append('0');
        }
        return prefix + digits.reverse();
    }

    /** The id that the digits stand for; leading '0' padding is ignored. */
    public static Long decode(String digits) {
        long value = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = ALPHABET.indexOf(digits.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("Not a base 62 digit: " + digits.charAt(i));
            }
            value = value * BASE + digit;
        }
        return value;
    }
}
