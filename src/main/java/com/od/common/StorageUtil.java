/*
 * Reads fresh filesystem statistics of the external storage directory on every call, so each
 * result reflects the current free space.
 */
package com.od.common;

import android.os.Environment;
import android.os.StatFs;

/** Sizes, in bytes, of the external storage that downloads go to. */
public final class StorageUtil {
    private StorageUtil() {
    }

    public static long getTotalSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
