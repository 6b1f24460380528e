/*
 * Shows finished downloads as one row per video id, with device storage usage above the list.
 * loadData needs the views from initViews, so it must run after onViewCreated. It groups entities
 * by getId, sums their sizes and replaces the adapter data. Tapping a row plays a single episode
 * directly, or opens a second list when the group holds several. The more button opens a bottom
 * sheet whose delete removes the row, sends a type=5 request per episode to the local server,
 * deletes each database record and posts one status-change event.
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
import com.actui.FullScreenActivity;
import com.actui.XgloDownCompleteSecondActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dffy.R;
import com.event.DownloadStatusChangeEvent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.http.apibean.DownloadCompleteBean;
import com.od.bus.EventDispatcher;
import com.od.common.StorageUtil;
import com.od.download.DownloadDbHelper;
import com.od.util.ImageLoader;
import com.od.util.SizeFormatter;
import com.other.OkHttp3Util;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class XgloDownloadCompleteFg extends BaseFg {
	public TextView tvEmpty, tvsdcard;
	public RecyclerView recyclerView;
	public CompleteAdapter completeAdapter;
	/**
	 * Cleared and refilled on each non-empty loadData; this same list is handed to the adapter
	 * through replaceData.
	 */
	public List<DownloadCompleteBean> downloadCompleteBeans = new ArrayList<>();
	@Override
	public int initResourceid() {
		return R.layout.xglo_fragment_download_complete;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view){
		tvEmpty = view.findViewById(R.id.tvEmpty);
		tvsdcard = view.findViewById(R.id.tvsdcard);
		recyclerView = view.findViewById(R.id.recyclerView);
		completeAdapter = new CompleteAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		completeAdapter.bindToRecyclerView(recyclerView);
		completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				DownloadCompleteBean downloadCompleteBean = (DownloadCompleteBean) adapter.getData().get(position);
				// Groups built by loadData hold at least one entity, so get(0) below has an entry;
				// a group of two or more opens the episode list instead.
				if(downloadCompleteBean.getListBeans().size() > 1){
					XgloDownCompleteSecondActivity.invoke(getActivity(), downloadCompleteBean.getListBeans());
				}else{
					FullScreenActivity.invoke(getActivity(), downloadCompleteBean.getListBeans().get(0));
				}
			}
		});
		completeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				DownloadCompleteBean downloadCompleteBean = (DownloadCompleteBean) adapter.getData().get(position);
				showDeleteDialog(downloadCompleteBean, position);
			}
		});

		// Used space is total minus available. The text is set once when the view is built, so it
		// does not change after deletions.
		tvsdcard.setText("已用" + SizeFormatter.format(StorageUtil.getTotalSize() - StorageUtil.getAvailableSize()) + "，可用" + SizeFormatter.format(StorageUtil.getAvailableSize()));

	}

	/**
	 * Puts resourceType into the argument bundle, which Android keeps when it recreates the
	 * fragment.
	 */
	public static XgloDownloadCompleteFg newInstance(int resourceType){
		XgloDownloadCompleteFg fg = new XgloDownloadCompleteFg();
		Bundle bundle = new Bundle();
		bundle.putInt("resourceType", resourceType);
		fg.setArguments(bundle);
		return fg;
	}

	/**
	 * position is captured when the sheet opens and is the adapter index removed on delete, so the
	 * row must still be at that index when delete is tapped.
	 */
	private void showDeleteDialog(DownloadCompleteBean downloadCompleteBean, int position){
		BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.Theme_Design_Light_BottomSheetDialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_delete, null);
		dialog.setContentView(view);
		dialog.show();
		view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				completeAdapter.remove(position);
				if(completeAdapter.getData().size() > 0){
					tvEmpty.setVisibility(View.GONE);
				}else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				List<XgloVideoDownloadEntity> xgloVideoDownloadEntities = downloadCompleteBean.getListBeans();
				// Every episode in the group gets its own type=5 request, keyed by stream id, and
				// its own database delete; e.g. a group of 3 sends 3 requests.
				for(int i = 0; i < xgloVideoDownloadEntities.size(); i++) {
					handleDelete("http://127.0.0.1:" + BaseApp.port + "/download_control?resource=" + xgloVideoDownloadEntities.get(i).getStreamid() + "&type=5");
					DownloadDbHelper.getInstance().delete(xgloVideoDownloadEntities.get(i));
				}
				// Posted once, after the whole group is gone, rather than once per episode.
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

	public class CompleteAdapter extends BaseQuickAdapter<DownloadCompleteBean, BaseViewHolder> {
		public CompleteAdapter() {
			super(R.layout.xglo_item_downnload_complete_video);
		}

		@Override
		public void convert(BaseViewHolder helper, DownloadCompleteBean downloadCompleteBean) {
			// The first entity supplies the title and cover for the whole group.
			XgloVideoDownloadEntity downloadEntity = downloadCompleteBean.getListBeans().get(0);
			helper.setText(R.id.tvTitle, downloadEntity.getComplete_name());
			ImageView ivPic = helper.getView(R.id.ivPic);
			ImageLoader.instance.load(ivPic, downloadEntity.getCoverUrl());
			if(downloadCompleteBean.getListBeans().size() > 0){
				// Shows the episode count, e.g. a group of 3 entities shows 共3集.
				helper.setText(R.id.tvSetNum, "共" + downloadCompleteBean.getListBeans().size() + "集");
			}
			// countSize is the sum of episode sizes computed in loadData.
			helper.setText(R.id.tvSize, SizeFormatter.format(downloadCompleteBean.getCountSize()));
			// Registers ivMore as a child view so its taps reach the OnItemChildClickListener that
			// opens the delete sheet.
			helper.addOnClickListener(R.id.ivMore);
		}
	}

	/**
	 * An empty list hides the RecyclerView and shows the empty label, but leaves the previous
	 * adapter data in place.
	 */
	public void loadData(List<XgloVideoDownloadEntity> completeBeans){
		if(completeBeans.size() > 0){
			recyclerView.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			downloadCompleteBeans.clear();
			// group the downloaded episodes by video id
			Map<Integer, List<XgloVideoDownloadEntity>> map = new HashMap<>();
			for(XgloVideoDownloadEntity entity : completeBeans){
				// Example: entities with ids 7, 7, 9 give the lists [7, 7] and [9], hence two
				// rows.
				List<XgloVideoDownloadEntity> listBeans = map.get(entity.getId());
				if(listBeans == null){
					listBeans = new ArrayList<>();
					map.put(entity.getId(), listBeans);
				}
				listBeans.add(entity);
			}
			for (Map.Entry<Integer, List<XgloVideoDownloadEntity>> entry : map.entrySet()) {
				List<XgloVideoDownloadEntity> collectionBeans = entry.getValue();
				DownloadCompleteBean downloadCompleteBean = new DownloadCompleteBean();
				downloadCompleteBean.setListBeans(collectionBeans);
				// Sizes are summed into a long, so large totals fit; e.g. sizes 100 and 250 give
				// 350.
				long countSize = 0;
				for(int i = 0; i < collectionBeans.size(); i++){
					countSize += collectionBeans.get(i).getSize();
				}
				downloadCompleteBean.setCountSize(countSize);
				downloadCompleteBeans.add(downloadCompleteBean);
			}
			// Replaces every row with the newly built groups.
			completeAdapter.replaceData(downloadCompleteBeans);
		}else{
			recyclerView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The GET result is only logged, so a failed request neither restores the removed row nor the
	 * deleted database record.
	 */
	public void handleDelete(String downloadUrl) {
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
}
