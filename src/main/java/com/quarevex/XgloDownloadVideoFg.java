/*
 * Lists downloads in progress, each row showing percent, size and either speed or a status label.
 * Tapping a row toggles it. Status 1 or 2 becomes 3, and a type=4 call goes to the local server.
 * Any other status becomes 2 and re-requests the episode URL through apiVideoDownloadVod, whose
 * VideoDownloadCallback later calls changeStatus with a type=3 URL. The more button opens a delete
 * sheet that removes the row, sends type=5, deletes the database record and posts a status-change
 * event. loadData fills the list and needs initViews to have run first.
 */
package com.quarevex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BaseApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dffy.R;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.http.EasyHttp;
import com.http.api.VodUrlApi;
import com.http.apibean.XgloDownloadInfoEntry;
import com.od.bus.EventDispatcher;
import com.od.download.DownloadDbHelper;
import com.od.util.ImageLoader;
import com.od.util.SizeFormatter;
import com.other.OkHttp3Util;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class XgloDownloadVideoFg extends BaseFg {
	public TextView tvEmpty;
	public RecyclerView recyclerView;
	public DownloadAdapter downloadAdapter;
	@Override
	public int initResourceid() {
		return R.layout.xglo_activity_download_video;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view){
		tvEmpty = view.findViewById(R.id.tvEmpty);
		recyclerView = view.findViewById(R.id.recyclerView);
		downloadAdapter = new DownloadAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		downloadAdapter.bindToRecyclerView(recyclerView);
		downloadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				XgloVideoDownloadEntity videoDownloadEntity = (XgloVideoDownloadEntity) adapter.getData().get(position);
				XgloDownloadInfoEntry infoEntry = videoDownloadEntity.getDownloadInfoEntry();
				int status = infoEntry.getDownload_status();
				// downloading or waiting: pause; otherwise request the download again
				if(status == 2 || status == 1 ){
					// Status changes locally before the server answers, so the row redraws at
					// once; e.g. a row at 2 shows 暂停中 right after the tap.
					infoEntry.setDownload_status(3);
					// Pause and resume address the local server by the info entry's resource.
					changeStatus("http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + infoEntry.getResource() + "&type=4");
				}else {
					// The row shows 2 right away, but the real start only comes once
					// VideoDownloadCallback receives a ck, possibly after a slide check.
					infoEntry.setDownload_status(2);
					apiVideoDownloadVod(infoEntry.getResource(), videoDownloadEntity.getId(), videoDownloadEntity.getCollection());
				}
				// Redraws every row because the entity object was edited in place rather than
				// through the adapter.
				downloadAdapter.notifyDataSetChanged();
			}
		});
		downloadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				XgloVideoDownloadEntity videoDownloadEntity = (XgloVideoDownloadEntity) adapter.getData().get(position);
				showDeleteDialog(videoDownloadEntity, position);
			}
		});

	}
	/**
	 * Puts resourceType into the argument bundle, which Android keeps when it recreates the
	 * fragment.
	 */
	public static XgloDownloadVideoFg newInstance(int resourceType){
		XgloDownloadVideoFg fg = new XgloDownloadVideoFg();
		Bundle bundle = new Bundle();
		bundle.putInt("resourceType", resourceType);
		fg.setArguments(bundle);
		return fg;
	}
	/**
	 * position is fixed when the sheet opens and is the adapter index removed on delete.
	 */
	private void showDeleteDialog(XgloVideoDownloadEntity videoDownloadEntity, int position){
		BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.Theme_Design_Light_BottomSheetDialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_delete, null);
		dialog.setContentView(view);
		dialog.show();
		view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadAdapter.remove(position);
				if(downloadAdapter.getData().size() > 0){
					tvEmpty.setVisibility(View.GONE);
				}else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				// Delete uses the stream id as the resource key, whereas pause and resume use the
				// info entry's resource.
				changeStatus("http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + videoDownloadEntity.getStreamid() + "&type=5");
				DownloadDbHelper.getInstance().delete(videoDownloadEntity);
				// Posted after the database delete so listeners reloading from the database no
				// longer see this entity.
				EventDispatcher.getDefault().post(new DownloadStatusChangeEvent());
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	public void apiVideoDownloadVod(String resource, int id, int collection){
		// id is passed as both of the first two constructor arguments.
		VodUrlApi vodUrlApi = new VodUrlApi(id, id, collection);
		vodUrlApi.setXz(1);
		// The fragment is both the EasyHttp owner and the listener wrapped by
		// VideoDownloadCallback, which keeps resource, id and collection for a retry after a slide
		// check.
		EasyHttp.post(this).api(vodUrlApi).request(new VideoDownloadCallback(this, this, resource, id, collection));
	}

	/**
	 * Called for pause and delete here, and for start from VideoDownloadCallback. The response is
	 * only logged, so local status is not rolled back on failure.
	 */
	public void changeStatus(String downloadUrl) {
		Log.i("===jdoe", "下载链接为：" + downloadUrl);
		OkHttp3Util.doGet(downloadUrl, new OkHttp3Util.OkHttpCallBack() {
			@Override
			public void onFailure(IOException e) {
				Log.i("==jdoe", "get失败：" + e.toString());
			}

			@Override
			public void onSuccess(Response response) {
				Log.i("==jdoe", "成功");
			}
		});
	}

	public class DownloadAdapter extends BaseQuickAdapter<XgloVideoDownloadEntity, BaseViewHolder> {
		public DownloadAdapter() {
			super(R.layout.xglo_item_downnloading_video);
		}

		@Override
		public void convert(BaseViewHolder helper, XgloVideoDownloadEntity entity) {
			helper.setText(R.id.tvTitle, entity.getComplete_name());
			ImageView ivPic = helper.getView(R.id.ivPic);
			ImageLoader.instance.load(ivPic, entity.getCoverUrl());

			XgloDownloadInfoEntry infoEntry = entity.getDownloadInfoEntry();
			// Only status 2 uses the active bar and shows speed, as the formatted rate with /s
			// appended.
			helper.setProgress(R.id.progressBar, infoEntry.getDownload_percent());
			if(infoEntry.getDownload_status() == 2){
				helper.setBackgroundRes(R.id.progressBar, R.drawable.xglo_shape_download_video_progress);
				helper.setVisible(R.id.tvState, false);
				helper.setVisible(R.id.tvRate, true);
				helper.setText(R.id.tvRate, SizeFormatter.format(infoEntry.getDownload_rate()) + "/s");
			}else {
				// Any other status greys the bar and shows statusLabel in place of the speed.
				helper.setBackgroundRes(R.id.progressBar, R.drawable.xglo_shape_download_video_progress_grey);
				helper.setVisible(R.id.tvState, true);
				helper.setText(R.id.tvState, statusLabel(infoEntry.getDownload_status()));
				helper.setVisible(R.id.tvRate, false);
			}
			helper.setText(R.id.tvSize, SizeFormatter.format(infoEntry.getDownload_size()));
			helper.addOnClickListener(R.id.ivMore);
		}
		// label for a download status: 2 downloading, 3 paused, 1 waiting, 5 error
		public final String statusLabel(int status){
			String label = "";
			if(status == 2){
				label = "下载中";
			}else if(status == 3) {
				label = "暂停中";
			}else if(status == 1){
				label = "等待中...";
			}else if(status == 5){
				label = "下载错误,点击重试";
			}
			return label;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Entities are shown one per row, without the grouping the complete list uses. An empty list
	 * hides the view but keeps the previous adapter data.
	 */
	public void loadData(List<XgloVideoDownloadEntity> videoDownloadEntities){
		if(videoDownloadEntities.size() > 0){
			recyclerView.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			downloadAdapter.replaceData(videoDownloadEntities);
		}else{
			recyclerView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

}
