/*
 * Generic wrapper that Gson fills from the API server's JSON. Success depends on code alone,
 * whatever result holds.
 */
package com.http.model;

/** The API server's answer: its code (200 is success) and result. */
public class HttpData<T> {
    private int code;
    private T result;

    public boolean isRequestSuccess() {
        return code == 200;
    }

    public T getResult() {
        return result;
    }
}
