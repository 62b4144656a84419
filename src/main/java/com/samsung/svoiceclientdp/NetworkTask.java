/*
 * fetchDatafromWeb converts the URI to an ASCII URL and, for HTTPS, installs a TLS socket factory
 * built on MyTrustManager. It sets connect and read timeouts, checks the status and reads the
 * whole body into memory. Disconnecting and logging the elapsed time happen in finally, so they
 * occur on failure as well.
 */
package com.samsung.svoiceclientdp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Fetches a provider URL and returns the body as UTF-8 text. HTTPS connections trust only the
 * providers' certificates (MyTrustManager). Anything but HTTP 200 is an IOException.
 */
public final class NetworkTask {

    /**
     * Applies separately to connecting and to each read, so one fetch can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private NetworkTask() {
    }

    public static String fetchDatafromWeb(URI uri) throws Exception {
        long start = System.currentTimeMillis();
        // toASCIIString percent-encodes non-ASCII characters such as Chinese city names, which URL
        // would not do itself.
        URL url = new URL(uri.toASCIIString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            // A new TLS context is made on every call and applies only to this connection.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new MyTrustManager() }, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        // The timeouts must be set before getResponseCode, which opens the connection.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs after errors and timeouts too, so failed fetches also produce a metrics line.
            connection.disconnect();
            DataPortalSvoiceLogger.metrics("fetch " + uri + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
