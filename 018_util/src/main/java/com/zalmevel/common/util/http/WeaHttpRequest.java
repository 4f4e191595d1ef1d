package com.zalmevel.common.util.http;

import java.io.File;
import java.net.HttpCookie;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 封装http request请求
 */

public interface WeaHttpRequest {
    /**
     * 名值对拼接时使用的分隔符
     */
    static final char QP_SEP_A = '&';
    /**
     * Interface fields are implicitly public static final. QP_SEP_A and NAME_VALUE_SEPARATOR join
     * pairs in bodyWithNameValuePair, e.g. "a=1&b=2".
     */
    static final String NAME_VALUE_SEPARATOR = "=";
    static final char QP_SEP_S = ';';

    /**
     * 创建post请求
     * @param url
     * @return
     */
    public WeaHttpRequest post(String url);

    /**
     * 创建get请求
     * @param url
     * @return
     */
    public WeaHttpRequest get(String url);

    /**
     * 创建put请求
     * @param url
     * @return
     */
    public WeaHttpRequest put(String url);

    /**
     * 创建delete请求
     * @param url
     * @return
     */
    public WeaHttpRequest delete(String url);

    /**
     * Like the other verb methods, this starts a new request and must come before any other
     * setter.
     */
    public WeaHttpRequest patch(String url);

    public WeaHttpRequest header(String name, String value);

    public WeaHttpRequest headers(Map<String, String> headers);

    public WeaHttpRequest charset(Charset charset);
    /**
     * 设置content-type
     * @param contentType
     * @return
     */
    public WeaHttpRequest contentType(String contentType);


    public WeaHttpRequest keepAlive(boolean isKeepAlive);

    public boolean isKeepAlive();

    public WeaHttpRequest cookie(HttpCookie... cookies);

    public WeaHttpRequest cookie(String cookie);

    public WeaHttpRequest disableCookie();

    public WeaHttpRequest enableDefaultCookie();

    /**
     * Form 表单方式传递参数
     * @param formMap 参数Map
     * @return
     */
    public WeaHttpRequest form(Map<String, Object> formMap);

    /**
     * Form 表单方式传递参数
     * @param name 参数名
     * @param value 参数值
     * @return
     */
    public WeaHttpRequest form(String name, String value);

    public WeaHttpRequest form(String name, File... files);

    public Map<String, Object> form();

    /**
     * 直接发送消息
     * @param body 消息内容
     * @param contentType 消息类型
     * @return
     */
    public WeaHttpRequest body(String body, String contentType);


    /**
     * Sends the string as the body without naming a content type.
     */
    public WeaHttpRequest body(String body);

    /**
     * 通过名值对方式发送
     * @param body
     * @return
     */
    public WeaHttpRequest bodyWithNameValuePair(Map<String, String> body);

    /**
     * 设置超时
     * @param milliseconds
     * @return
     */
    public WeaHttpRequest timeOut(int milliseconds);

    /**
     * Sets only the connect phase, while timeOut covers both connect and read in the hutool
     * implementation.
     */
    public WeaHttpRequest setConnectionTimeout(int milliseconds);

    public WeaHttpRequest setReadTimeout(int milliseconds);

    public WeaHttpRequest setHttpProxy(String host, int port);

    public WeaHttpRequest setFollowRedirects(boolean isFollowRedirects);

    /**
     * 执行
     * @return
     */
    public WeaHttpResponse execute();
}
