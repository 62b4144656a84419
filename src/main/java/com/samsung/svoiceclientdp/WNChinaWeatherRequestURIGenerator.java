/*
 * Builds the URI for one step of a weather query by filling that step's URL template from the
 * parameter map; java.net.URI throws URISyntaxException if the resulting text is not a valid URI.
 */
package com.samsung.svoiceclientdp;

import java.net.URI;
import java.util.Map;

public class WNChinaWeatherRequestURIGenerator implements RequestURLGenerator{
	
		@Override
		public URI generateURI(QueryURLRelation weatherURLRelation, int key,
				Map<String, String> allInformationMap) throws Exception {
			
			DataPortalSvoiceLogger.info("Inside WNChinaWeatherRequestURIGenerator.generateURI()");
			
			String plainURL = weatherURLRelation
					.getParameterizedURLMap(allInformationMap, key);
			
			DataPortalSvoiceLogger.info("Inside WNChinaWeatherRequestURIGenerator.generateURI() plainUrl = " + plainURL);
			
			return new URI(plainURL);
		}
}
