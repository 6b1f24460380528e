/*
 * Handles the response to one episode's download-URL request. A non-empty check url opens a slide
 * check, and passing it calls the fragment's apiVideoDownloadVod again, which creates a fresh
 * callback. Otherwise the returned ck goes into a download_control URL on the local server at
 * BaseApp.port. That URL is sent through the fragment's changeStatus, and a status-change event is
 * posted. Responses whose isRequestSuccess is false do nothing here.
 */
package com.quarevex;

import android.text.TextUtils;

import com.BaseApp;
import com.event.DownloadStatusChangeEvent;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.apibean.XgloVideoBean;
import com.http.model.HttpData;
import com.od.bus.EventDispatcher;
import com.od.common.JsonUtil;
import com.od.util.LogUtil;
import com.od.util.SlideCheckHelper;

public class VideoDownloadCallback extends HttpCallbackProxy<HttpData<XgloVideoBean>> {
    /**
     * Public so SlideCheckCallback can repeat the request with the same arguments after the check
     * passes.
     */
    public final XgloDownloadVideoFg fragment;
    public final String resource;
    public final int id;
    public final int collection;

    public VideoDownloadCallback(XgloDownloadVideoFg fragment, OnHttpListener listener, String resource, int id, int collection) {
        super(listener);
        this.fragment = fragment;
        this.resource = resource;
        this.id = id;
        this.collection = collection;
    }

    @Override
    public void onHttpSuccess(HttpData<XgloVideoBean> result) {
        if (result.isRequestSuccess()) {
            // a check url means the user must pass a slide check before downloading
            if (!TextUtils.isEmpty(result.getResult().getCheck_url())) {
                SlideCheckHelper.instance.showSlideCheck(fragment.getActivity(), result.getResult().getCheck_url(),
                        new SlideCheckCallback(this));
            } else {
                LogUtil.debug("=============>>>> 下载剧集 " + JsonUtil.toJson(result.getResult()));
                // type=3 is the action sent from this path; the fragments send type=4 and type=5
                // to the same endpoint. ck is the only value taken from the response.
                String downloadUrl = "http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + resource + "&type=3"
                        + "&ck=" + result.getResult().getCk();
                LogUtil.debug("==============>>>> downloadUrl = " + downloadUrl);
                fragment.changeStatus(downloadUrl);
                // Posted after changeStatus is called, so listeners can reload their download
                // lists.
                EventDispatcher.getDefault().post(new DownloadStatusChangeEvent());
            }
        }
    }
}
