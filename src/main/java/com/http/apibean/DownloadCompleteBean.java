/*
 * Groups the finished episodes of one video with a byte total. Both values are set by the caller,
 * and countSize is not computed from the list.
 */
package com.http.apibean;

import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.List;

/** The finished episodes of one video, with their summed size. */
public class DownloadCompleteBean {
    private List<XgloVideoDownloadEntity> listBeans;
    private long countSize;

    public List<XgloVideoDownloadEntity> getListBeans() {
        return listBeans;
    }

    public void setListBeans(List<XgloVideoDownloadEntity> listBeans) {
        this.listBeans = listBeans;
    }

    public long getCountSize() {
        return countSize;
    }

    public void setCountSize(long countSize) {
        this.countSize = countSize;
    }
}
