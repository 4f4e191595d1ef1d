// Stand-in for the platform's JSONUtil (com.zalmevel.ebuilder.common.util); not this product's code.
package com.zalmevel.ebuilder.common.util;

import com.alibaba.fastjson.JSON;

/** JSON helpers of the low-code platform. */
public final class JSONUtil {

    private JSONUtil() {
    }

    /** The JSON text read as the given type; null for a null or empty text. */
    public static <T> T parse(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, type);
    }
}
