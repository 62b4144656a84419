package com.samsung.svoiceclientdp;

import java.util.Map;

/**
 * A provider answer parser: parseJSON reads the answer of one step into the shared response map
 * and returns the values for the next step ("response" holds the VBTList text when done).
 */
public interface ParserMethods {

    Map<String, String> parseJSON(String response, Map<String, String> requestParam, int step) throws Exception;

    Object parseXML();
}
