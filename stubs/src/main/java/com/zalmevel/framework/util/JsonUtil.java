// Stand-in for the platform's JSON helper; not this product's code.
package com.zalmevel.framework.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Turns objects into JSON text. */
public class JsonUtil {

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static JSONObject parseJsonObject(String text) {
        return JSON.parseObject(text);
    }

    public static <V> java.util.Map<String, V> parseMap(String text, Class<V> valueClass) {
        JSONObject json = JSON.parseObject(text);
        java.util.Map<String, V> map = new java.util.LinkedHashMap<>();
        if (json != null) {
            for (String key : json.keySet()) {
                map.put(key, json.getObject(key, valueClass));
            }
        }
        return map;
    }

    public static <T> java.util.List<T> parseList(String text, Class<T> clazz) {
        return JSON.parseArray(text, clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static <T> T parseBean(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
