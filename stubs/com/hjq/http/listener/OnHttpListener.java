package com.hjq.http.listener;

/** Stand-in for the HTTP library's listener; both methods run on the main thread. */
public interface OnHttpListener<T> {
    void onHttpSuccess(T result);

    void onHttpFail(Exception e);
}
