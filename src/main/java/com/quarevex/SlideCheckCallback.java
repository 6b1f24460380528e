/*
 * Sends the download request again when the slide-check dialog reports state 100, reusing the
 * fragment, resource, id and collection held by the stored VideoDownloadCallback.
 */
package com.quarevex;

import com.dialog.XgloSlideCheckDg;

public class SlideCheckCallback implements XgloSlideCheckDg.SlideCheckCallBack {
    public final VideoDownloadCallback videoCallback;

    public SlideCheckCallback(VideoDownloadCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    @Override
    public void callBack(int state) {
        // retry the download request once the slide check has passed
        if (state == 100) {
            videoCallback.fragment.apiVideoDownloadVod(videoCallback.resource,videoCallback.id, videoCallback.collection);
        }
    }
}
