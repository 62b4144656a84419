package com.samsung.vsf.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * String helpers shared by the handlers, widgets and web readers.
 */
public class StringUtils {

    /** True when the text is non-null and holds more than white space. */
    public static boolean isPresent(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Reads the whole stream as UTF-8, adding '\n' after every line, and closes it. For example,
     * "a" and "b" become "a\nb\n".
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
