/*
 * Stand-in for the terms-of-service server that the first-use terms screens, the 48-hour terms
 * version check and the privacy links call: a small local HTTP server answering from the files the
 * run gives it. "GET /getTermsVersion?countryCode=CC&..." answers terms-CC.json when that file
 * exists, else terms.json (the terms JSON: resultCode, version, terms with id, name, url, mandatory,
 * extra); any other path answers the file of that name (the terms pages). In every answer
 * "${server}" becomes this server's base URL, so the JSON can point at pages served here. The app
 * finds it through the "terms_server" setting (TOSUtils.PREF_TERMS_SERVER, its base URL).
 */
package com.samsung.terms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TermsServer {

    private final File root;
    private final HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    /** Serves the files of root on a free port of this machine until stop(). */
    public TermsServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "terms_server" setting. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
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
        String query = exchange.getRequestURI().getQuery();
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        File file = null;
        if (path.endsWith("/getTermsVersion")) {
            String country = queryValue(query, "countryCode");
            if (country != null && !country.isEmpty()) {
                file = new File(root, "terms-" + country + ".json");
            }
            if (file == null || !file.isFile()) {
                file = new File(root, "terms.json");
            }
        } else if (!path.contains("..")) {
            file = new File(root, path.substring(1));
        }
        byte[] body;
        int status;
        String type = "text/plain";
        if (file != null && file.isFile()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            body = text.replace("${server}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            status = 200;
            type = file.getName().endsWith(".json") ? "application/json" : "text/html";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryValue(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
