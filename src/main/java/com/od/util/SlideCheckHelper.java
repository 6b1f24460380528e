/*
 * Creates and shows a new check dialog on every call. The callback receives the page's state after
 * that dialog has closed.
 */
package com.od.util;

import android.app.Activity;

import com.dialog.XgloSlideCheckDg;

public final class SlideCheckHelper {
    public static final SlideCheckHelper instance = new SlideCheckHelper();

    public void showSlideCheck(Activity activity, String url, XgloSlideCheckDg.SlideCheckCallBack callBack) {
        new XgloSlideCheckDg(activity, url, callBack).show();
    }
}
