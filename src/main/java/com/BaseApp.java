/*
 * Keeps process-wide settings and the single application object. DownloadDbHelper.getInstance
 * reads instance and caches its helper in dbHelper, so onCreate must have run before any database
 * call.
 */
package com;

import android.app.Application;

import com.od.download.DownloadDbHelper;

/**
 * The application. Holds the addresses of the local download engine and the API server, both on
 * this machine, and the app context that the database opens with.
 */
public class BaseApp extends Application {
    /** Port of the local download engine at 127.0.0.1. */
    public static int port = 8090;
    /** Address of the API server, ending in a slash. */
    public static String apiUrl = "http://127.0.0.1:8091/";
    public static BaseApp instance;
    /**
     * Created on first use by DownloadDbHelper.getInstance and null until then.
     */
    public DownloadDbHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
