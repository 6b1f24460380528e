/*
 * Both contexts share one loopback server on a free port, read back after start. The ck is a hex
 * hash of the first request's JSON for that episode, so later asks get the same ck. The requests
 * count covers every /vod/url post, 400s included.
 */
package com.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the API server (and its captcha service), on loopback. POST /vod/url with VodUrlApi's
 * JSON answers HttpData: a check_url the first time an episode (vod_id, collection) is asked for,
 * the ck computed from that first request after that, code 400 when vod_id or collection is missing.
 * /slide_check is a plain page whose button reports a passed check (100) to the app.
 */
public class ApiServer {
    /** The ck of each episode asked for, keyed "vod_id-collection"; an episode not in it is sent to the check first. */
    public final Map<String, String> cks = new ConcurrentHashMap<>();
    public final AtomicInteger requests = new AtomicInteger();
    public final int port;
    private final HttpServer server;

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/vod/url", ex -> {
            requests.incrementAndGet();
            JsonObject request = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            int vodId = request != null && request.has("vod_id") ? request.get("vod_id").getAsInt() : 0;
            int collection = request != null && request.has("collection") ? request.get("collection").getAsInt() : 0;
            String key = vodId + "-" + collection;
            Object answer;
            if (vodId <= 0 || collection <= 0) {
                answer = Map.of("code", 400, "msg", "vod_id and collection are required");
            } else if (cks.putIfAbsent(key, Integer.toHexString(request.toString().hashCode())) == null) {
                answer = Map.of("code", 200, "result", Map.of("check_url", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/slide_check"));
            } else {
                answer = Map.of("code", 200, "result", Map.of("ck", cks.get(key)));
            }
            DownloadEngineServer.answer(ex, 200, new Gson().toJson(answer));
        });
        server.createContext("/slide_check", ex -> {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            DownloadEngineServer.answer(ex, 200, "<button onclick=\"slideCheck.callBack(100)\">滑动验证：点击通过</button>");
        });
        server.start();
        port = server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
