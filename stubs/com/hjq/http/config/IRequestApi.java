package com.hjq.http.config;

/** Stand-in for the HTTP library's request description: the address to post to; its fields are the JSON body. */
public interface IRequestApi {
    String getApi();
}
