package com.samsung.svoiceclientdp;

import java.net.URI;
import java.util.Map;

/**
 * URI of one step: the step's URL template filled from the request values.
 */
public class CMAClockRequestURIGenerator implements RequestURLGenerator {

    @Override
    public URI generateURI(QueryURLRelation queryURLRelation, int step, Map<String, String> requestParam)
            throws Exception {
        String url = queryURLRelation.getParameterizedURLMap(requestParam, step);
        DataPortalSvoiceLogger.info(getClass().getSimpleName() + " step " + step + ": " + url);
        return new URI(url);
    }
}
