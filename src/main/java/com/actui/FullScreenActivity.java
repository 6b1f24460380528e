/*
 * Plays one episode full screen. invoke puts the serialized entity into the intent under "entity",
 * and onCreate reads it back and starts a bare VideoView on its path.
 */
package com.actui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.other.xgltable.XgloVideoDownloadEntity;

/** Plays one downloaded episode's file full screen. */
public class FullScreenActivity extends Activity {
    public static void invoke(Activity activity, XgloVideoDownloadEntity entity) {
        activity.startActivity(new Intent(activity, FullScreenActivity.class).putExtra("entity", entity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XgloVideoDownloadEntity entity = (XgloVideoDownloadEntity) getIntent().getSerializableExtra("entity");
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The stored path is the downloaded file. Playback starts at once, and the view has no
        // controls.
        videoView.setVideoPath(entity.getPath());
        videoView.start();
    }
}
