package com.zalmevel.common.util.http;

/**
 * http请求工具
 */
public class WeaHttpUtil {

    /**
     * Every create method builds a fresh request, so requests never share headers, body or
     * settings.
     */
    public static WeaHttpRequest createPost(String url) {
        WeaHttpRequest result = getInstance().post(url);
        return result;
    }

    public static WeaHttpRequest createGet(String url) {
        WeaHttpRequest result = getInstance().get(url);
        return result;
    }

    public static WeaHttpRequest createPut(String url) {
        WeaHttpRequest result = getInstance().put(url);
        return result;
    }

    public static WeaHttpRequest createDelete(String url) {
        WeaHttpRequest result = getInstance().delete(url);
        return result;
    }

    public static WeaHttpRequest createPatch(String url) {
        WeaHttpRequest result = getInstance().patch(url);
        return result;
    }

    /**
     * 获取实例
     * @return
     */
    private static WeaHttpRequest getInstance() {
        // Fixed to HUTOOL, since the public create methods offer no way to choose APACHE.
        WeaHttpRequest result = getInstance(WeaHttpType.HUTOOL);
        return result;
    }

    /**
     * 获取实例
     * @param weaHttpType
     * @return
     */
    private static WeaHttpRequest getInstance(WeaHttpType weaHttpType) {
        // A null type throws NullPointerException here because equals is called on it.
        if (weaHttpType.equals(WeaHttpType.HUTOOL)) {
            return getHutoolInstance();
        }
        if (weaHttpType.equals(WeaHttpType.APACHE)) {
            return getApacheInstance();
        }
        // Reached only by an enum constant not handled above, which falls back to hutool.
        return getHutoolInstance();
    }

    /**
     * 获取apache实例
     * @return
     */
    private static ApacheHttpRequest getApacheInstance() {
        ApacheHttpRequest result = ApacheHttpRequest.getInstance();
        return result;
    }

    /**
     * 获取hutool实例
     * @return
     */
    private static HutoolHttpRequest getHutoolInstance() {
        HutoolHttpRequest weaHttpRequest = HutoolHttpRequest.getInstance();
        return weaHttpRequest;
    }
}
