package com.hjq.http.listener;

/** Stand-in for the HTTP library's proxy: hands both outcomes on to another listener unless overridden. */
public class HttpCallbackProxy<T> implements OnHttpListener<T> {
    private final OnHttpListener listener;

    public HttpCallbackProxy(OnHttpListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHttpSuccess(T result) {
        listener.onHttpSuccess(result);
    }

    @Override
    public void onHttpFail(Exception e) {
        listener.onHttpFail(e);
    }
}
