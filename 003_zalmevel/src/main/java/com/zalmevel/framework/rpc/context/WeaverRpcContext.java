/*
 * Stores and reads values in a transport-specific RPC context, with subclasses supplying the raw
 * string storage. Values are written as fastjson JSON and parsed back to the requested class on
 * read. Keys get the weaver_rpc_context_ prefix so they share one namespace.
 */
package com.zalmevel.framework.rpc.context;

import static com.zalmevel.framework.rpc.context.constant.WeaverRpcContextConstant.PREFIX_WEAVER_RPC_CONTEXT;

import com.alibaba.fastjson.JSON;

import org.springframework.util.StringUtils;

public abstract class WeaverRpcContext {
    public  <T> void set(String key, T value) {
        // A null or empty key makes the write do nothing.
        if(!StringUtils.isEmpty(key)) {
            key = PREFIX_WEAVER_RPC_CONTEXT + key;
            setValue(key, JSON.toJSONString(value));
        }
    }

    protected  abstract <T> void setValue(String key, String  value);

    public  <T> T get(String key, Class<T> clazz) {
        if(!StringUtils.isEmpty(key)) {
            String value = "";
            // A key that already carries the prefix is not prefixed again, so get accepts either
            // form.
            if (!key.startsWith(PREFIX_WEAVER_RPC_CONTEXT)) {
                key = PREFIX_WEAVER_RPC_CONTEXT + key;
            }
            value = getValue(key);
            try {
                return JSON.parseObject(value, clazz);
            } catch (Exception e) {
                // Text that is not valid JSON for the class is handed back as the raw string.
                return (T)value;
            }
        }
        // A null or empty key yields null.
        return null;
    }

    public  String get(String key) {
        return get(key, String.class);
    }

    protected  abstract  String getValue(String key);
}
