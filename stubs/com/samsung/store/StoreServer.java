/*
 * Stand-in for the app store's "stub" server that the app-update and language-pack threads ask
 * (com.samsung.samsungapps, voiceserviceplatform.languagedownload): a small local HTTP server
 * answering from the catalogue file the run gives it, a JSON object
 *   {"packages": [{"appId": "...", "versionCode": 3, "versionName": "1.2", "apk": "file.apk",
 *                  "certificate": "signer.cer"}]}
 * (files relative to the catalogue). "GET /stub/stubUpdateCheck.as?appId=A&versionCode=N..."
 * answers resultCode 2 when the catalogue has A in a version above N, 1 when N is already that
 * version or newer, 0 when A is not in the catalogue. "GET /stub/stubDownload.as?appId=A..." answers
 * resultCode 1 with the APK's downloadURI (served here) and the signature the store holds for A:
 * the signature bytes of A's registered certificate as signed decimals one after another; 0 when A
 * is unknown. "GET /apk/A.apk" sends the APK, honouring "Range: bytes=N-". The app finds it through
 * the "stub_update_server" setting (com.samsung.samsungapps.StubThread.PREF_STORE_SERVER).
 */
package com.samsung.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {

    private final File root;
    private final Map<String, JSONObject> packages = new HashMap<String, JSONObject>();
    private final HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    /** Serves the catalogue on a free port of this machine until stop(). */
    public StoreServer(File catalogue) throws IOException, JSONException {
        root = catalogue.getParentFile();
        JSONArray list = new JSONObject(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("packages");
        for (int i = 0; i < list.length(); i++) {
            packages.put(list.getJSONObject(i).getString("appId"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "stub_update_server" setting. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Paths with queries asked so far. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        try {
            if (path.endsWith("/stubUpdateCheck.as")) {
                sendXml(exchange, updateCheck(params.get("appId"), params.get("versionCode")));
            } else if (path.endsWith("/stubDownload.as")) {
                sendXml(exchange, downloadInfo(params.get("appId")));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                sendApk(exchange, packages.get(path.substring(5, path.length() - 4)));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String updateCheck(String appId, String versionCode) throws JSONException {
        JSONObject pkg = appId == null ? null : packages.get(appId);
        String result;
        if (pkg == null) {
            result = "0";
        } else {
            int installed = versionCode == null ? -1 : Integer.parseInt(versionCode.trim());
            result = pkg.getInt("versionCode") > installed ? "2" : "1";
        }
        StringBuilder xml = new StringBuilder("<result><appId>").append(appId).append("</appId>")
                .append("<resultCode>").append(result).append("</resultCode>");
        if (pkg != null) {
            xml.append("<versionCode>").append(pkg.getInt("versionCode")).append("</versionCode>")
                    .append("<versionName>").append(pkg.optString("versionName")).append("</versionName>");
        }
        return xml.append("</result>").toString();
    }

    /** The signature comes before downloadURI: the pack downloader acts at the end of downloadURI. */
    private String downloadInfo(String appId) throws Exception {
        JSONObject pkg = appId == null ? null : packages.get(appId);
        StringBuilder xml = new StringBuilder("<result><appId>").append(appId).append("</appId>");
        if (pkg == null) {
            return xml.append("<resultCode>0</resultCode></result>").toString();
        }
        return xml.append("<resultCode>1</resultCode>")
                .append("<signature>").append(signature(new File(root, pkg.getString("certificate")))).append("</signature>")
                .append("<downloadURI><![CDATA[").append(getBaseUrl()).append("/apk/").append(appId).append(".apk]]></downloadURI>")
                .append("<versionCode>").append(pkg.getInt("versionCode")).append("</versionCode>")
                .append("<versionName>").append(pkg.optString("versionName")).append("</versionName>")
                .append("</result>").toString();
    }

    private static String signature(File certificate) throws Exception {
        try (InputStream in = new FileInputStream(certificate)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            StringBuilder sb = new StringBuilder();
            for (byte b : cert.getSignature()) {
                sb.append(b);
            }
            return sb.toString();
        }
    }

    private void sendApk(HttpExchange exchange, JSONObject pkg) throws Exception {
        if (pkg == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] apk = Files.readAllBytes(new File(root, pkg.getString("apk")).toPath());
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(apk.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from == 0 ? -1 : apk.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk, from, apk.length - from);
        } catch (IOException e) {
            // The size check reads the length only and closes the connection.
        }
    }

    private static void sendXml(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
