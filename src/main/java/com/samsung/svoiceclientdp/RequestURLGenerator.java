package com.samsung.svoiceclientdp;

import java.net.URI;
import java.util.Map;

/**
 * Builds the URI of one step of a query from its URL template and the request values.
 */
public interface RequestURLGenerator {

    URI generateURI(QueryURLRelation queryURLRelation, int step, Map<String, String> requestParam) throws Exception;
}
