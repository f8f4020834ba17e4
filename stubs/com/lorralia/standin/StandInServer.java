/*
 * Stand-in for the game's servers: the channel SDK's server (paths under /hn669/, answered by
 * ChannelServer) and the platform SDK's server (paths under /belbetor/, answered by
 * PlatformServer), as one small HTTP server on 127.0.0.1. Not part of the shipped program.
 */
package com.lorralia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** The port the app's settings name (assets and the SDK config point at 127.0.0.1 there). */
    public static final int PORT = 18669;

    /**
     * Each Robolectric sandbox loads its own copy of this class; the running server is kept in the
     * JVM-wide system properties so that a copy can stop another copy's server and take the port.
     */
    private static final String RUNNING = "standin.server";

    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null && System.getProperties().get(RUNNING) == server) {
            return;
        }
        Object other = System.getProperties().remove(RUNNING);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        if (server != null) {
            System.getProperties().remove(RUNNING, server);
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(readBody(exchange.getRequestBody())));
        String answer;
        try {
            if (path.startsWith("/hn669/")) {
                answer = ChannelServer.handle(path.substring("/hn669/".length()), form);
            } else if (path.startsWith("/belbetor/")) {
                answer = PlatformServer.handle(path.substring("/belbetor/".length()), form);
            } else {
                answer = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                answer != null && answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Reads an application/x-www-form-urlencoded text into its fields. */
    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }
}
