/*
 * Gson fills these two fields from the result object of a vod/url answer.
 */
package com.http.apibean;

/** The result of VodUrlApi: a slide-check url to pass first, or the download key. */
public class XgloVideoBean {
    private String check_url;
    private String ck;

    public String getCheck_url() {
        return check_url;
    }

    public String getCk() {
        return ck;
    }
}
