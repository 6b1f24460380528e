/*
 * Holds one stored episode. Seven final fields mirror the database columns, and the mutable
 * downloadInfoEntry carries the engine task that XgloDownloadActivity.show attaches. Because the
 * entity and its task are both Serializable, rows can be passed whole through intent extras to the
 * episode list and the player.
 */
package com.other.xgltable;

import com.http.apibean.XgloDownloadInfoEntry;

import java.io.Serializable;

/**
 * One episode in the downloads table: video id, episode (collection), the engine's stream id, title,
 * cover, size in bytes and the downloaded file. The engine's task status is attached when shown.
 */
public class XgloVideoDownloadEntity implements Serializable {
    private final int id;
    private final int collection;
    private final String streamid;
    private final String complete_name;
    private final String coverUrl;
    private final long size;
    private final String path;
    /**
     * Not stored in the database. It is null on rows fresh from queryAll until show attaches a
     * task or a placeholder. Gson also fills it when the tests read sample rows.
     */
    private XgloDownloadInfoEntry downloadInfoEntry;

    public XgloVideoDownloadEntity(int id, int collection, String streamid, String complete_name, String coverUrl, long size, String path) {
        this.id = id;
        this.collection = collection;
        this.streamid = streamid;
        this.complete_name = complete_name;
        this.coverUrl = coverUrl;
        this.size = size;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public int getCollection() {
        return collection;
    }

    public String getStreamid() {
        return streamid;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public XgloDownloadInfoEntry getDownloadInfoEntry() {
        return downloadInfoEntry;
    }

    public void setDownloadInfoEntry(XgloDownloadInfoEntry downloadInfoEntry) {
        this.downloadInfoEntry = downloadInfoEntry;
    }
}
