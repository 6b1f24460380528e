/*
 * Starts the launcher activity under Robolectric against local DownloadEngineServer and ApiServer
 * instances and prints both lists. launch starts both servers, points BaseApp at their ports and
 * loads sample rows into the database and their tasks into the engine. It then builds the activity
 * and waits until the finished list has rows. stop destroys the activity before stopping the
 * servers, and texts and await are shared with DownloadManagerTest.
 */
package com.actui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.od.download.DownloadDbHelper;
import com.other.xgltable.XgloVideoDownloadEntity;
import com.standin.ApiServer;
import com.standin.DownloadEngineServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

/**
 * The app's start (README): the launcher activity under Robolectric, its host, with the engine and
 * API stand-ins on loopback and the downloads of sample-downloads.json; prints what the screen
 * shows. The tests start the app through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public DownloadEngineServer engine;
    public ApiServer api;
    public ActivityController<XgloDownloadActivity> controller;

    @Test
    public void start() throws Exception {
        File disk = new File("/");
        // Robolectric has no real storage statistics, so the external storage is given the host
        // root disk's sizes in 4096-byte blocks. The int casts limit this to disks of about 8 TB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        XgloDownloadActivity activity = launch();
        System.out.println("== 下载中");
        print(activity.videoFg.recyclerView);
        // tvsdcard holds the used and available storage text of the finished list.
        System.out.println("== 已完成  " + activity.completeFg.tvsdcard.getText());
        print(activity.completeFg.recyclerView);
    }

    public XgloDownloadActivity launch() throws Exception {
        engine = new DownloadEngineServer();
        api = new ApiServer();
        // The ports must be set before the activity starts, because refresh and VodUrlApi read
        // BaseApp on every request.
        BaseApp.port = engine.port;
        BaseApp.apiUrl = "http://127.0.0.1:" + api.port + "/";
        List<XgloVideoDownloadEntity> rows = new Gson().fromJson(new InputStreamReader(
                AppStart.class.getResourceAsStream("/sample-downloads.json"), StandardCharsets.UTF_8),
                new TypeToken<List<XgloVideoDownloadEntity>>() { }.getType());
        // Rows are inserted in file order, which queryAll's rowid order keeps. Only rows that
        // carry a task are known to the engine, so the others show with status 0.
        for (XgloVideoDownloadEntity row : rows) {
            DownloadDbHelper.getInstance().insert(row);
            if (row.getDownloadInfoEntry() != null) {
                engine.tasks.put(row.getStreamid(), row.getDownloadInfoEntry());
            }
        }
        controller = Robolectric.buildActivity(XgloDownloadActivity.class).setup();
        XgloDownloadActivity activity = controller.get();
        // Rows in the finished list mean the engine's answer has arrived and show has run. The
        // request itself runs on another thread, so this has to poll.
        await(() -> activity.completeFg.recyclerView.getChildCount() > 0);
        return activity;
    }

    @After
    public void stop() {
        // Destroying the activity first also unregisters it from the bus, before the servers go
        // away.
        controller.pause().stop().destroy();
        engine.stop();
        api.stop();
    }

    static void print(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i)));
        }
    }

    /** The texts a view shows, in layout order, joined by " | ". */
    public static String texts(View view) {
        // A hidden view and all its children contribute nothing, so a GONE label never appears in
        // a row's text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringJoiner joiner = new StringJoiner(" | ");
        // A view that is neither a TextView nor a group yields an empty string. Empty children are
        // skipped, so separators never double up.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                joiner.add(text);
            }
        }
        return joiner.toString();
    }

    /** Runs the main thread's tasks until the condition holds, for five seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs 20 ms of main-looper time and then sleeps 20 ms of real time, which
        // gives OkHttp's threads time to answer. 250 rounds make five seconds.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
