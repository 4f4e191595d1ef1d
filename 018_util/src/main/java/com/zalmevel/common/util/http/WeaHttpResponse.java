package com.zalmevel.common.util.http;

import java.io.InputStream;

/**
 * 封装了http reponse
 */
public interface WeaHttpResponse {

    /**
     * 获取body内容流
     * 建议使用try-with-resource
     * @return
     */
    InputStream bodyStream();

    /**
     * 原始内容
     * @return
     */
    String body() throws RuntimeException;

    /**
     * 状态码
     * @return
     */
    int getStatus();
}
