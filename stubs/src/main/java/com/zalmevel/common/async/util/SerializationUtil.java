// Stand-in for the platform async message serializer; not this product's code.
package com.zalmevel.common.async.util;

import com.alibaba.fastjson.JSON;

/** Messages travel as JSON text. */
public class SerializationUtil {

    public static String serializeString(Object message) {
        return message == null ? null : JSON.toJSONString(message);
    }

    public static <T> T deserialize(String message, Class<T> type) {
        return message == null ? null : JSON.parseObject(message, type);
    }
}
