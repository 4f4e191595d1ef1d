// Stand-in for the platform security library's JSON helper; not this product's code.
package com.zalmevel.common.security.json;

public class JSON {

    public static JSONObject parseJsonStringToJsonObject(String text) {
        com.alibaba.fastjson.JSONObject parsed = com.alibaba.fastjson.JSON.parseObject(text);
        return parsed == null ? null : new JSONObject(parsed);
    }

    /** The JSON text read into the type. */
    public static <T> T parseJsonStringToObject(String text, Class<T> type) {
        return com.alibaba.fastjson.JSON.parseObject(text, type);
    }

    /** The object as JSON text. */
    public static String parseObjectToString(Object value) {
        return com.alibaba.fastjson.JSON.toJSONString(value);
    }
}
