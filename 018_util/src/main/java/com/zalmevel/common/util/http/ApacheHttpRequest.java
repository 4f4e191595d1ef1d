/*
 * Implements the request builder without doing any work: every builder method and execute return
 * null, and isKeepAlive returns false, whatever the arguments. Since the builder methods return
 * null rather than this, a call chained onto any of them throws NullPointerException. No field is
 * held, so no state is shared between calls.
 */
package com.zalmevel.common.util.http;

import java.io.File;
import java.net.HttpCookie;
import java.nio.charset.Charset;
import java.util.Map;

public class ApacheHttpRequest implements WeaHttpRequest {

    /**
     * A private constructor leaves getInstance as the only way to create one.
     */
    private ApacheHttpRequest() {
    }

    /**
     * Protected, so code in this package and subclasses can call it; each call creates a separate
     * object.
     */
    protected static ApacheHttpRequest getInstance() {
        return new ApacheHttpRequest();
    }

    @Override
    public ApacheHttpRequest post(String url) {
        // Returns null, so createPost(url).header(...) on this type would fail with
        // NullPointerException.
        return null;
    }

    @Override
    public ApacheHttpRequest get(String url) {
        return null;
    }

    @Override
    public ApacheHttpRequest put(String url) {
        return null;
    }

    @Override
    public ApacheHttpRequest delete(String url) {
        return null;
    }

    @Override
    public WeaHttpRequest patch(String url) {
        return null;
    }

    /**
     * The header name and value are discarded.
     */
    @Override
    public ApacheHttpRequest header(String name, String value) {
        return null;
    }

    @Override
    public WeaHttpRequest headers(Map<String, String> headers) {
        return null;
    }

    @Override
    public ApacheHttpRequest charset(Charset charset) {
        return null;
    }

    @Override
    public ApacheHttpRequest contentType(String contentType) {
        return null;
    }

    @Override
    public ApacheHttpRequest keepAlive(boolean isKeepAlive) {
        return null;
    }

    @Override
    public boolean isKeepAlive() {
        // Always false, even after keepAlive(true), since that call stores nothing.
        return false;
    }

    @Override
    public ApacheHttpRequest cookie(HttpCookie... cookies) {
        return null;
    }

    @Override
    public ApacheHttpRequest cookie(String cookie) {
        return null;
    }

    @Override
    public ApacheHttpRequest disableCookie() {
        return null;
    }

    @Override
    public ApacheHttpRequest enableDefaultCookie() {
        return null;
    }

    @Override
    public ApacheHttpRequest form(Map<String, Object> formMap) {
        // The form map is ignored, and no form data is recorded for form() to return.
        return null;
    }

    @Override
    public ApacheHttpRequest form(String name, String value) {
        return null;
    }

    @Override
    public ApacheHttpRequest form(String name, File... files) {
        return null;
    }

    @Override
    public Map<String, Object> form() {
        // Returns null rather than an empty map, so callers that iterate over it must check for
        // null.
        return null;
    }


    @Override
    public ApacheHttpRequest body(String body, String contentType) {
        return null;
    }

    @Override
    public ApacheHttpRequest body(String body) {
        return null;
    }

    @Override
    public WeaHttpRequest bodyWithNameValuePair(Map<String, String> body) {
        return null;
    }

    @Override
    public ApacheHttpRequest timeOut(int milliseconds) {
        // Timeout values are discarded, as with the two setters below.
        return null;
    }

    @Override
    public ApacheHttpRequest setConnectionTimeout(int milliseconds) {
        return null;
    }

    @Override
    public ApacheHttpRequest setReadTimeout(int milliseconds) {
        return null;
    }

    @Override
    public ApacheHttpRequest setHttpProxy(String host, int port) {
        return null;
    }

    @Override
    public WeaHttpRequest setFollowRedirects(boolean isFollowRedirects) {
        return null;
    }

    @Override
    public ApacheHttpResponse execute() {
        // Nothing is sent, and the caller receives null instead of a response.
        return null;
    }
}
