package com.samsung.svoiceclientdp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The URL templates of one query type, one per step (1, 2, ...). A template names the request
 * values it takes as @key@.
 */
public class QueryURLRelation {

    private final String queryType;
    private final Map<Integer, String> urlMap = new TreeMap<Integer, String>();

    public QueryURLRelation(String queryType, String... urls) {
        this.queryType = queryType;
        for (int i = 0; i < urls.length; i++) {
            urlMap.put(i + 1, urls[i]);
        }
    }

    public String getQueryType() {
        return queryType;
    }

    public Integer getNoOfURLs() {
        return urlMap.size();
    }

    public Map<Integer, String> getUrlMap() {
        return urlMap;
    }

    /**
     * The URL of a step with each @key@ replaced by the URL-encoded value of key; keys without a
     * value are left empty.
     */
    public String getParameterizedURLMap(Map<String, String> values, int step) throws UnsupportedEncodingException {
        String url = urlMap.get(step);
        if (url == null) {
            throw new IllegalArgumentException("no URL for step " + step + " of " + queryType);
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        while (true) {
            int open = url.indexOf('@', start);
            int close = open < 0 ? -1 : url.indexOf('@', open + 1);
            if (close < 0) {
                out.append(url.substring(start));
                break;
            }
            out.append(url, start, open);
            String value = values.get(url.substring(open + 1, close));
            if (value != null) {
                out.append(URLEncoder.encode(value, "UTF-8"));
            }
            start = close + 1;
        }
        return out.toString();
    }
}
