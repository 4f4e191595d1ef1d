/*
 * Static wrappers that turn objects into bytes with Hutool's Java serialization or into JSON text
 * with Fastjson, and back again.
 */
package com.zalmevel.common.util.serializer;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;

public class WeaSerializer {

    public static <T> byte[] serialize(T data) {
        return ObjectUtil.serialize(data);
    }

    public static <T> T deSerialize(byte[] bytes) {
        // The cast is unchecked, so a wrong T fails only later, where the caller uses the result.
        return (T)ObjectUtil.deserialize(bytes);
    }

    public static String serializeJson(Object data) {
        return JSON.toJSONString(data);
    }

    public static <T> T deSerializeJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

}
