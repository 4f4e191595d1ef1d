// Stand-in for the platform's JSON helper; not this product's code.
package com.zalmevel.framework.util;

import com.alibaba.fastjson.JSON;

/** Turns objects into JSON text. */
public class JsonUtil {

    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
