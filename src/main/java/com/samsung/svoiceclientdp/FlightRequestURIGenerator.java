package com.samsung.svoiceclientdp;

import android.util.Base64;

import java.net.URI;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Generate URI for flight request.
 */
public class FlightRequestURIGenerator implements RequestURLGenerator {

	/**
     *  The constant value for Public key.
     */
	private static final String PUBLIC_KEY =
	            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEDt9esjp467hR94tHLEglh+9WrUQ2QfxcgOJZEBWwxSr1C23Pt3yZcyZzuqwXQi8a939jKRmB/kHdYGiWVmfkbqlZOw4g+SWGRduQmbhgdZuqeQjLneBcwoEXTbv897k94rH90BtWO5BmRs01tHyeFl2bYadQA6fZYrxGMSyp6QIDAQAB";

	/**
	 * Generates the complete URI by replacing the value with the request map.
	 * Values are fetched from URL Map and URI is replaced with the request
	 * map values.
	 * 
	 * @param queryURLRelation
	 *            the query url relation
	 * @param step
	 *            the step
	 * @param requestParam
	 *            the request para
	 * @return the uRI
	 * @throws Exception
	 *             the exception
	 */
	public URI generateURI(QueryURLRelation queryURLRelation, int step,
			Map<String, String> requestParam) throws Exception {
		DataPortalSvoiceLogger
				.info("Inside FlightRequestURIGenerator.generateURI()");
		// Get the URI Map
		String uri = queryURLRelation.getUrlMap().get(1);

		// Collecting values from request data and make uri
		for (Map.Entry<String, String> entry : requestParam.entrySet()) {
			if (uri != null && uri.contains("@" + entry.getKey() + "@")) {
				uri = uri.replace("@" + entry.getKey() + "@", entry.getValue());
			}
		}
		if(uri.contains("sign=")){
			uri = uri.replace("@sign@", getSign(requestParam));
			
		}
		return new URI(uri);
	}
	
	/**
     * Builds the URL encoded sign value for the request.
     * 
     * @param requestParams requestParams
     * @return sign values
     * @throws Exception Exception
     */
    private String getSign(Map<String, String> requestParams) throws Exception {
        String[] signElements = new String[0];
        if (requestParams.get("cmd").equalsIgnoreCase("flyno")) {
            signElements = new String[] { requestParams.get("user"),
                    requestParams.get("vNum"), requestParams.get("date"),
                    requestParams.get("imei"), requestParams.get("t") };
        } else if (requestParams.get("cmd").equalsIgnoreCase("cityname")) {
            signElements = new String[] { requestParams.get("user"),
                    requestParams.get("depName"), requestParams.get("arrName"),
                    requestParams.get("date"), requestParams.get("imei"),
                    requestParams.get("t") };
        }
        String sign=URLEncoder.encode(combo(signElements),"UTF-8");        
        return sign;
    }

	/**
     * Joins the strings and encrypts them with the public key.
     *
     * @param unitedStrings Strings that are to be joined.
     * @return Base 64 encoded Encrypted String
     */
    private String combo(String[] unitedStrings) {
        if (unitedStrings == null) {           
            return "";
        }
        byte[] plain_bytes = new byte[0];
        StringBuilder builder = new StringBuilder();
        for (String unitedString : unitedStrings) {
            builder.append(unitedString);
        }
        try {
            // base64 decoding
            byte[] key_bytes = Base64.decode(PUBLIC_KEY,Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(
                    key_bytes);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory
                    .generatePublic(encodedKeySpec);

            // generating Encrypted strings
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            plain_bytes = cipher.doFinal(builder.toString().getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(plain_bytes,Base64.DEFAULT);
    }
	
}
