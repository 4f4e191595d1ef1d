/*
 * Exposes the process environment variables and the JVM system properties as maps. The properties
 * are copied into a new map keyed by the string form of each property key.
 */
package com.zalmevel.loom.core.util;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Properties;

/**
 * 获取环境变量
 */
public class EnvUtil {


    public static Map<String, String> getSysEnvList() {

        // Returns the map from System.getenv directly; that map cannot be modified.
        return System.getenv();
    }

    public static Map<String, Object> getSysPropList() {

        Map<String, Object> map = Maps.newHashMap();

        Properties properties = System.getProperties();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            map.put(StrUtil.toString(entry.getKey()), entry.getValue());
        }

        return map;
    }
}
