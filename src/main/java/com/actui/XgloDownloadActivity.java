/*
 * Builds the two download lists by joining database rows with the local engine's task list.
 * onCreate adds both fragments, registers on the event bus and loads once, and each
 * DownloadStatusChangeEvent loads again. refresh asks the engine's /download_status on OkHttp's
 * thread. show then runs on the main thread, matches tasks to rows by stream id and splits the
 * rows between the two fragments.
 */
package com.actui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.BaseApp;
import com.dffy.R;
import com.event.DownloadStatusChangeEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.http.apibean.XgloDownloadInfoEntry;
import com.od.bus.EventDispatcher;
import com.od.download.DownloadDbHelper;
import com.other.OkHttp3Util;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.quarevex.XgloDownloadCompleteFg;
import com.quarevex.XgloDownloadVideoFg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * The launcher screen: the unfinished and the finished downloads, read from the database with each
 * row's task status from the local engine, read again whenever a download's status changes.
 */
public class XgloDownloadActivity extends FragmentActivity {
    public XgloDownloadVideoFg videoFg;
    public XgloDownloadCompleteFg completeFg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_download);
        videoFg = XgloDownloadVideoFg.newInstance(0);
        completeFg = XgloDownloadCompleteFg.newInstance(0);
        // commitNow attaches both fragments synchronously, so they exist before refresh can
        // deliver data to them.
        getSupportFragmentManager().beginTransaction().add(R.id.flVideo, videoFg).add(R.id.flComplete, completeFg).commitNow();
        EventDispatcher.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from calling refresh on a destroyed activity.
        EventDispatcher.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs refresh on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChange(DownloadStatusChangeEvent event) {
        refresh();
    }

    public void refresh() {
        OkHttp3Util.doGet("http://127.0.0.1:" + BaseApp.port + "/download_status", new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onFailure(IOException e) {
                // An unreachable engine counts as an empty task list. Every database row still
                // shows, all in the unfinished list with status 0.
                runOnUiThread(() -> show(new ArrayList<>()));
            }

            @Override
            public void onSuccess(Response response) throws IOException {
                // The body is a JSON array of tasks. It is read and parsed here, off the main
                // thread, because the response is closed once this method returns.
                List<XgloDownloadInfoEntry> tasks = new Gson().fromJson(response.body().string(),
                        new TypeToken<List<XgloDownloadInfoEntry>>() { }.getType());
                runOnUiThread(() -> show(tasks));
            }
        });
    }

    /** Complete rows (status 4) go to the finished list; the others, and rows the engine lacks, to the unfinished one. */
    private void show(List<XgloDownloadInfoEntry> tasks) {
        Map<String, XgloDownloadInfoEntry> byResource = new HashMap<>();
        for (XgloDownloadInfoEntry task : tasks) {
            // If two tasks share a resource, the later one wins.
            byResource.put(task.getResource(), task);
        }
        List<XgloVideoDownloadEntity> downloading = new ArrayList<>();
        List<XgloVideoDownloadEntity> complete = new ArrayList<>();
        for (XgloVideoDownloadEntity row : DownloadDbHelper.getInstance().queryAll()) {
            XgloDownloadInfoEntry task = byResource.get(row.getStreamid());
            // A row the engine has no task for gets a placeholder with status 0, so the next line
            // never sees a null entry.
            row.setDownloadInfoEntry(task != null ? task : new XgloDownloadInfoEntry(row.getStreamid(), 0));
            (row.getDownloadInfoEntry().getDownload_status() == 4 ? complete : downloading).add(row);
        }
        videoFg.loadData(downloading);
        completeFg.loadData(complete);
    }
}
