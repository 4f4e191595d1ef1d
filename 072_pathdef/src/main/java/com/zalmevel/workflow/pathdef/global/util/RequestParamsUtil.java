/*
 * Typed readers for values in a request parameter map. Each returns null when the map is null or
 * empty, the key is missing, or the value is not of a usable type. All of them go through
 * getValueByMap, which hands back the raw value whatever class is passed; the typed methods then
 * check the runtime type themselves.
 */
package com.zalmevel.workflow.pathdef.global.util;

import java.util.List;
import java.util.Map;

/**
 * 功能描述:从参数map中取值的方法类
 */

public class RequestParamsUtil {
    public static <T>Object getValueByMap(Map<String,Object> objectHashMap, String key, Class<T> tClass){
        if(objectHashMap == null || objectHashMap.size() == 0){
            return null;
        }
        Object value = objectHashMap.get(key);
        if(value == null){
            return null;
        }
        // Both branches return the same raw value, so tClass neither filters nor converts
        // anything.
        if(tClass.isInstance(value)){
            return value;
        }else {
            return value;
        }
    }
    public static Long getLongByMap(Map<String,Object> objectHashMap, String key){
        Object valueByMap = getValueByMap(objectHashMap, key, Long.class);
        if(valueByMap != null){
            if(Long.class.isInstance(valueByMap)){
                return (Long)valueByMap;
            } else if (String.class.isInstance(valueByMap) && !"".equals(valueByMap)) {
                return Long.parseLong((String)valueByMap);
            }
        }
        return null;
    }
    public static Boolean getBooleanByMap(Map<String,Object> objectHashMap, String key){
        // Long.class is passed here, but it has no effect; the Boolean and String checks below
        // decide the result.
        Object valueByMap = getValueByMap(objectHashMap, key, Long.class);
        if(valueByMap != null){
            if(Boolean.class.isInstance(valueByMap)){
                return (Boolean) valueByMap;
            } else if (String.class.isInstance(valueByMap) && !"".equals(valueByMap)) {
                // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1"
                // give false, not null.
                return Boolean.parseBoolean((String)valueByMap);
            }
        }
        return null;
    }
    public static String getStringByMap(Map<String,Object> objectHashMap, String key){
        Object valueByMap = getValueByMap(objectHashMap, key, String.class);
        // Only a real String is returned; a number stored under the key gives null, not its text.
        if(valueByMap != null && String.class.isInstance(valueByMap)){
            return (String) valueByMap;
        }
        return null;
    }
    public static List<String> getStringListByMap(Map<String,Object> objectHashMap, String key){
        Object valueByMap = getValueByMap(objectHashMap, key, List.class);
        if(valueByMap != null && List.class.isInstance(valueByMap)){
            // The cast is unchecked, so a list holding non-String elements is returned as it is
            // and fails only when an element is read as a String.
            return (List<String>) valueByMap;
        }
        return null;
    }
    public static List<Map<String, Object>> getMapListByMap(Map<String,Object> objectHashMap, String key){
        Object valueByMap = getValueByMap(objectHashMap, key, List.class);
        if(valueByMap != null && List.class.isInstance(valueByMap)){
            return (List<Map<String, Object>>) valueByMap;
        }
        return null;
    }
}
