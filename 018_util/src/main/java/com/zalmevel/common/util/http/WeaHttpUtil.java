/*
 * Static entry point for building requests. Each create method gets a new builder from
 * getInstance(), which always asks for HUTOOL, then calls the matching verb method with the url.
 * Callers therefore receive a Hutool-backed builder ready for headers, body and execute.
 */
package com.zalmevel.common.util.http;

/**
 * http请求工具
 */
public class WeaHttpUtil {

    public static WeaHttpRequest createPost(String url) {
        return getInstance().post(url);
    }

    public static WeaHttpRequest createGet(String url) {
        return getInstance().get(url);
    }

    public static WeaHttpRequest createPut(String url) {
        return getInstance().put(url);
    }

    public static WeaHttpRequest createDelete(String url) {
        return getInstance().delete(url);
    }

    public static WeaHttpRequest createPatch(String url) {
        return getInstance().patch(url);
    }

    /**
     * 获取实例
     * @return
     */
    private static WeaHttpRequest getInstance() {
        // The default type, used for every public create method.
        return getInstance(WeaHttpType.HUTOOL);
    }

    /**
     * 获取实例
     * @param weaHttpType
     * @return
     */
    private static WeaHttpRequest getInstance(WeaHttpType weaHttpType) {
        // A null type throws NullPointerException here; equals is called on the argument.
        if (weaHttpType.equals(WeaHttpType.HUTOOL)) {
            return getHutoolInstance();
        }
        if (weaHttpType.equals(WeaHttpType.APACHE)) {
            return getApacheInstance();
        }
        // Any type not matched above falls back to Hutool.
        return getHutoolInstance();
    }

    /**
     * 获取apache实例
     * @return
     */
    private static ApacheHttpRequest getApacheInstance() {
        return ApacheHttpRequest.getInstance();
    }

    /**
     * 获取hutool实例
     * @return
     */
    private static HutoolHttpRequest getHutoolInstance() {
        return HutoolHttpRequest.getInstance();
    }
}
