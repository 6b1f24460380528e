/*
 * Describes one request to the API server's vod/url endpoint for a video id, an episode id and a
 * collection, with xz set separately. getApi appends the path directly to BaseApp.apiUrl, so that
 * value must end in a slash.
 */
package com.http.api;

import com.BaseApp;
import com.hjq.http.config.IRequestApi;

/** Asks the API server for the key (ck) that lets the local engine download one episode. */
public class VodUrlApi implements IRequestApi {
    private final int vod_id;
    private final int id;
    private final int collection;
    private int xz;

    public VodUrlApi(int vod_id, int id, int collection) {
        this.vod_id = vod_id;
        this.id = id;
        this.collection = collection;
    }

    /** 1 asks for the episode to be downloaded. */
    public void setXz(int xz) {
        this.xz = xz;
    }

    @Override
    public String getApi() {
        return BaseApp.apiUrl + "vod/url";
    }
}
