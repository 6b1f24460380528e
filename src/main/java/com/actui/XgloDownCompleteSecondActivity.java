/*
 * Lists the finished episodes of one video and plays the one tapped. invoke sends the episodes as
 * a Serializable extra. onCreate binds an adapter to the list, wires taps to FullScreenActivity
 * and only then fills the adapter from that extra.
 */
package com.actui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dffy.R;
import com.od.util.SizeFormatter;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/** The downloaded episodes of one video; tapping an episode plays it. */
public class XgloDownCompleteSecondActivity extends Activity {
    public static void invoke(Activity activity, List<XgloVideoDownloadEntity> episodes) {
        // Copying into an ArrayList gives putExtra a Serializable list whatever List type the
        // caller passes. The entities are Serializable too.
        activity.startActivity(new Intent(activity, XgloDownCompleteSecondActivity.class)
                .putExtra("episodes", new ArrayList<>(episodes)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_activity_download_video);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> adapter =
                new BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder>(R.layout.xglo_item_downnload_complete_video) {
            @Override
            public void convert(BaseViewHolder helper, XgloVideoDownloadEntity entity) {
                helper.setText(R.id.tvTitle, entity.getComplete_name());
                helper.setText(R.id.tvSize, SizeFormatter.format(entity.getSize()));
                // Episodes here are only played, so each row's more button is hidden.
                helper.setVisible(R.id.ivMore, false);
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((a, view, position) ->
                FullScreenActivity.invoke(this, (XgloVideoDownloadEntity) a.getData().get(position)));
        // The unchecked cast is sound because the extra is the ArrayList that invoke wrote.
        adapter.replaceData((List<XgloVideoDownloadEntity>) getIntent().getSerializableExtra("episodes"));
    }
}
