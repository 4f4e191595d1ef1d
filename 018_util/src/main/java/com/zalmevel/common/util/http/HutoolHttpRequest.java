/*
 * Adapts Hutool's HttpRequest to WeaHttpRequest. One of post, get, put, delete or patch must be
 * called first, because it creates the wrapped request. Every other method dereferences that
 * request and throws NullPointerException if called earlier. Setters forward to Hutool and return
 * this for chaining. Calling a verb method again replaces the wrapped request and drops earlier
 * headers and body. execute sends the request and wraps the result in HutoolHttpResponse.
 */
package com.zalmevel.common.util.http;

import cn.hutool.http.HttpRequest;

import java.io.File;
import java.net.HttpCookie;
import java.nio.charset.Charset;
import java.util.Map;

/**
 *  针对hutool的request的实现
 *
 */
public class HutoolHttpRequest implements WeaHttpRequest {
    /**
     * Null until a verb method runs; after that, each setter mutates this single object.
     */
    private HttpRequest httpRequest;

    /**
     * Private, so instances come only from the package-private getInstance, which WeaHttpUtil
     * uses.
     */
    private HutoolHttpRequest(){

    }

    static HutoolHttpRequest getInstance() {
        return new HutoolHttpRequest();
    }

    @Override
    public HutoolHttpRequest post(String url) {
        // Discards any request built before this call and starts a fresh POST to the url.
        this.httpRequest = HttpRequest.post(url);
        return this;
    }

    @Override
    public HutoolHttpRequest get(String url) {
        this.httpRequest = HttpRequest.get(url);
        return this;
    }

    @Override
    public HutoolHttpRequest put(String url) {
        this.httpRequest = HttpRequest.put(url);
        return this;
    }

    @Override
    public HutoolHttpRequest delete(String url) {
        this.httpRequest = HttpRequest.delete(url);
        return this;
    }

    @Override
    public WeaHttpRequest patch(String url) {
        // Returns the interface type rather than HutoolHttpRequest, so chaining on the result sees
        // only WeaHttpRequest methods.
        this.httpRequest = HttpRequest.patch(url);
        return this;
    }



    @Override
    public HutoolHttpRequest charset(Charset charset) {
        this.httpRequest.charset(charset);
        return this;
    }

    @Override
    public HutoolHttpRequest header(String name, String value) {
        this.httpRequest.header(name, value);
        return this;
    }

    @Override
    public WeaHttpRequest headers(Map<String, String> headers) {
        // The whole map is forwarded to Hutool's addHeaders in one call.
        this.httpRequest.addHeaders(headers);
        return this;
    }

    @Override
    public HutoolHttpRequest contentType(String contentType) {
        this.httpRequest.contentType(contentType);
        return this;
    }

    @Override
    public HutoolHttpRequest keepAlive(boolean isKeepAlive) {
        this.httpRequest.keepAlive(isKeepAlive);
        return this;
    }

    @Override
    public boolean isKeepAlive() {
        // Reads the flag from the wrapped request, so it reflects the last keepAlive call made
        // after the verb method.
        return this.httpRequest.isKeepAlive();
    }

    @Override
    public HutoolHttpRequest cookie(HttpCookie... cookies) {
        this.httpRequest.cookie(cookies);
        return this;
    }

    @Override
    public HutoolHttpRequest cookie(String cookie) {
        this.httpRequest.cookie(cookie);
        return this;
    }

    @Override
    public HutoolHttpRequest disableCookie() {
        this.httpRequest.disableCookie();
        return this;
    }

    @Override
    public HutoolHttpRequest enableDefaultCookie() {
        this.httpRequest.enableDefaultCookie();
        return this;
    }

    @Override
    public HutoolHttpRequest form(Map<String, Object> formMap) {
        this.httpRequest.form(formMap);
        return this;
    }

    @Override
    public HutoolHttpRequest form(String name, String value) {
        this.httpRequest.form(name, value);
        return this;
    }

    @Override
    public HutoolHttpRequest form(String name, File... files) {
        this.httpRequest.form(name, files);
        return this;
    }

    @Override
    public Map<String, Object> form() {
        // Returns whatever Hutool's form() holds for the wrapped request.
        return this.httpRequest.form();
    }


    @Override
    public HutoolHttpRequest body(String body, String contentType) {
        this.httpRequest.body(body, contentType);
        return this;
    }

    @Override
    public HutoolHttpRequest body(String body) {
        this.httpRequest.body(body);
        return this;
    }

    @Override
    public WeaHttpRequest bodyWithNameValuePair(Map<String, String> body){
        // A null or empty map leaves any earlier body in place and still returns this.
        if(null != body && !body.isEmpty()) {
            StringBuilder result = new StringBuilder();
            // Pair order follows the map's own iteration order, for example insertion order for a
            // LinkedHashMap.
            body.forEach((k, v) -> {
                // Adds '&' only between pairs, so there is no leading or trailing separator.
                if (result.length() > 0) {
                    result.append(QP_SEP_A);
                }
                result.append(k);
                // A null value writes the key alone: {a=1, b=null, c=x} becomes "a=1&b&c=x". Keys
                // and values are appended as given, with no URL encoding.
                if (v != null) {
                    result.append(NAME_VALUE_SEPARATOR);
                    result.append(v);
                }
            });
            // Uses the one-argument body, so no content type is passed with it.
            this.httpRequest.body(result.toString());
        }
        return this;
    }

    @Override
    public HutoolHttpRequest timeOut(int milliseconds) {
        // The name differs from the Hutool method it forwards to, which is timeout.
        this.httpRequest.timeout(milliseconds);
        return this;
    }

    @Override
    public HutoolHttpRequest setConnectionTimeout(int milliseconds) {
        this.httpRequest.setConnectionTimeout(milliseconds);
        return this;
    }

    @Override
    public HutoolHttpRequest setReadTimeout(int milliseconds) {
        this.httpRequest.setReadTimeout(milliseconds);
        return this;
    }

    @Override
    public HutoolHttpRequest setHttpProxy(String host, int port) {
        this.httpRequest.setHttpProxy(host, port);
        return this;
    }

    @Override
    public WeaHttpRequest setFollowRedirects(boolean isFollowRedirects) {
        this.httpRequest.setFollowRedirects(isFollowRedirects);
        return this;
    }

    @Override
    public HutoolHttpResponse execute() {
        // Runs the wrapped request and wraps Hutool's response so callers see only
        // WeaHttpResponse.
        return new HutoolHttpResponse(this.httpRequest.execute());
    }


}
