/*
 * Both contexts share one loopback server on a free port, read back after start. A type=3 call on
 * an unknown resource creates the task, while pause and delete answer 404 unless the task exists.
 * A query that is absent is split as the string "null".
 */
package com.standin;

import com.google.gson.Gson;
import com.http.apibean.XgloDownloadInfoEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the local download engine that runs beside the app (the real one can't be had here):
 * an HTTP server on loopback keeping a task table, seeded through {@link #tasks}. It downloads
 * nothing. /download_control?resource=R&type=3&ck=K starts a task (status 2; a ck is required),
 * type=4 pauses it (3), type=5 deletes it; /download_status lists the tasks as JSON.
 */
public class DownloadEngineServer {
    public final Map<String, XgloDownloadInfoEntry> tasks = new ConcurrentHashMap<>();
    /** The ck each started task was given. */
    public final Map<String, String> cks = new ConcurrentHashMap<>();
    public final int port;
    private final HttpServer server;

    public DownloadEngineServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/download_status", ex -> answer(ex, 200, new Gson().toJson(tasks.values())));
        server.createContext("/download_control", this::control);
        server.start();
        port = server.getAddress().getPort();
    }

    private void control(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String resource = query.get("resource");
        String type = String.valueOf(query.get("type"));
        String ck = query.get("ck");
        XgloDownloadInfoEntry task = tasks.get(String.valueOf(resource));
        if (resource == null || (task == null && !type.equals("3"))) {
            answer(ex, 404, "no such task");
        } else if (type.equals("3") && (ck == null || ck.isEmpty())) {
            answer(ex, 400, "ck required");
        } else if (type.equals("3")) {
            tasks.computeIfAbsent(resource, r -> new XgloDownloadInfoEntry(r, 2)).setDownload_status(2);
            cks.put(resource, ck);
            answer(ex, 200, "started");
        } else if (type.equals("4")) {
            task.setDownload_status(3);
            answer(ex, 200, "paused");
        } else if (type.equals("5")) {
            tasks.remove(resource);
            cks.remove(resource);
            answer(ex, 200, "deleted");
        } else {
            answer(ex, 400, "unknown type");
        }
    }

    static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
