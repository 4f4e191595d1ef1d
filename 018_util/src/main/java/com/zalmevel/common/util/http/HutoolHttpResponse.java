/*
 * Wraps a Hutool HttpResponse and forwards body stream, body text and status to it.
 */
package com.zalmevel.common.util.http;

import cn.hutool.http.HttpResponse;

import java.io.InputStream;

/**
 *  hutool 的response实现
 *
 */
public class HutoolHttpResponse implements WeaHttpResponse {

    /**
     * Set once in the constructor; if null is passed in, every method throws NullPointerException.
     */
    private HttpResponse httpResponse;

    public HutoolHttpResponse(HttpResponse httpResponse) {
        this.httpResponse = httpResponse;
    }

    @Override
    public InputStream bodyStream() {
        return this.httpResponse.bodyStream();
    }

    @Override
    public String body() throws RuntimeException{
        return this.httpResponse.body();
    }

    @Override
    public int getStatus() {
        return this.httpResponse.getStatus();
    }
}
