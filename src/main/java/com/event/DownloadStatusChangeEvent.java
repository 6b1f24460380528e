package com.event;

/** Posted when a download was started, paused or deleted, so the lists reload. */
public class DownloadStatusChangeEvent {
}
