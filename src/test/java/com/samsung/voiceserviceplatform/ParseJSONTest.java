package com.samsung.voiceserviceplatform;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The privacy policy link, read from the terms list that the terms server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseJSONTest {

    @Test
    public void privacyPolicyUrlComesFromTheServersTermsList() throws Exception {
        String body = "{\"resultCode\":\"0\",\"terms\":[\n"
                + "{\"name\":\"Terms\",\"mandatory\":\"true\",\"extra\":\"PP\",\"url\":\"http://localhost/terms\"},\n"
                + "{\"name\":\"Privacy\",\"mandatory\":\"false\",\"extra\":\"pp\",\"url\":\"http://localhost/privacy\"}]}";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/terms", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            String url = new ParseJSON().getPrivacyPolicyURL(
                    "http://localhost:" + server.getAddress().getPort() + "/terms", true);
            assertEquals("http://localhost/privacy", url);
        } finally {
            server.stop(0);
        }
    }
}
