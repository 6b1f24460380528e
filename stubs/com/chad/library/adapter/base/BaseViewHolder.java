/*
 * Child clicks call the adapter's listener without a null check, unlike the library, which skips
 * an unset listener.
 */
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the adapter library's row holder: sets a row's views by id. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view, BaseQuickAdapter<?, ?> adapter) {
        super(view);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public BaseViewHolder setProgress(int viewId, int progress) {
        this.<ProgressBar>getView(viewId).setProgress(progress);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Hiding uses GONE here, unlike the library's setVisible, which uses INVISIBLE and keeps the
     * view's space.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** A tap on this child view goes to the adapter's child click listener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v ->
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, getAdapterPosition()));
        return this;
    }
}
