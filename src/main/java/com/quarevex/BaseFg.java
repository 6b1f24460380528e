/*
 * Base for fragments that inflate a layout chosen by the subclass and receive HTTP results.
 * Successes are logged as JSON, and failures are shown to the user as a short toast carrying the
 * exception message.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.hjq.http.listener.OnHttpListener;
import com.od.common.JsonUtil;
import com.od.util.LogUtil;

/** A fragment that shows the layout of initResourceid(), and tells the user when a request fails. */
public abstract class BaseFg extends Fragment implements OnHttpListener<Object> {
    public abstract int initResourceid();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to its container
        // itself.
        return inflater.inflate(initResourceid(), container, false);
    }

    @Override
    public void onHttpSuccess(Object result) {
        LogUtil.debug("请求成功：" + JsonUtil.toJson(result));
    }

    @Override
    public void onHttpFail(Exception e) {
        Toast.makeText(getContext(), "请求失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
