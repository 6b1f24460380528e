/*
 * Holds one engine task, either filled by Gson from the /download_status array or built as a
 * placeholder from only a resource and a status. It is Serializable so it can travel inside
 * XgloVideoDownloadEntity in intent extras.
 */
package com.http.apibean;

import java.io.Serializable;

/**
 * One task of the local download engine, named as in its JSON. Status: 1 waiting, 2 downloading,
 * 3 paused, 4 complete, 5 error.
 */
public class XgloDownloadInfoEntry implements Serializable {
    private String resource;
    private int download_status;
    private int download_percent;
    private long download_rate;
    private long download_size;

    /**
     * Placeholder constructor: percent, rate and size stay 0.
     */
    public XgloDownloadInfoEntry(String resource, int download_status) {
        this.resource = resource;
        this.download_status = download_status;
    }

    public String getResource() {
        return resource;
    }

    public int getDownload_status() {
        return download_status;
    }

    public void setDownload_status(int download_status) {
        this.download_status = download_status;
    }

    public int getDownload_percent() {
        return download_percent;
    }

    public long getDownload_rate() {
        return download_rate;
    }

    public long getDownload_size() {
        return download_size;
    }
}
