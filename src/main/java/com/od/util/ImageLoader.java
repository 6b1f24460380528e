/*
 * Loads an image from a url into an ImageView. The download and decoding run on OkHttp's thread,
 * and only setImageBitmap is posted to the view's thread.
 */
package com.od.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.other.OkHttp3Util;

import java.io.IOException;

import okhttp3.Response;

/** Fetches an image off the main thread and sets it on its view. */
public final class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    public void load(ImageView imageView, String url) {
        // A null or empty url leaves the view as it is and sends no request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttp3Util.doGet(url, new OkHttp3Util.OkHttpCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Failures are only logged, and the view keeps whatever it showed before.
                LogUtil.debug("image " + url + ": " + e);
            }

            @Override
            public void onSuccess(Response response) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            }
        });
    }
}
