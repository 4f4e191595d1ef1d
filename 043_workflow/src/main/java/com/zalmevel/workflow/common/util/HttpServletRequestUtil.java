/*
 * Reads an HTTP request into Java values. getJsonStr returns the whole body as UTF-8 text, and
 * request2Obj, getBodyMap and getJsonObject parse that text with fastjson. getFormMap reads
 * request parameters instead of the body.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServletRequestUtil {

    private final static Logger log = LoggerFactory.getLogger(HttpServletRequestUtil.class);

    private final static String FORM_TYPE = "application/x-www-form-urlencoded";
    private final static String JSON_TYPE = "application/json";

    public static String getJsonStr(HttpServletRequest request){
        try {
            // The comparison is exact, so a header such as "application/x-www-form-urlencoded;
            // charset=UTF-8" does not match and the body is read anyway.
            if(FORM_TYPE.equals(request.getContentType())){
                return "";
            }
            InputStream in = request.getInputStream();
            // Decodes as UTF-8.
            return IOUtils.toString(in, "UTF-8");
        } catch (Exception e) {
            // On any failure the error is logged and an empty string is returned, never an
            // exception.
            log.error("读取request对象json内容出错!",e);
        }
        return "";
    }

    public static <T> T json2Obj(String jsonStr,Class<T> clazz){
        return JSON.parseObject(jsonStr,clazz);
    }

    public static <T> T request2Obj(HttpServletRequest request, Class<T> clazz){
        String jsonStr = getJsonStr(request);
        return json2Obj(jsonStr,clazz);
    }

    public static Map<String,Object> getBodyMap(HttpServletRequest request){
        String jsonStr = getJsonStr(request);
        if(StringUtils.isEmpty(jsonStr)){
            return new HashMap<>(0);
        }
        // A body that starts with "[" is a JSON array and yields an empty map instead of being
        // parsed. Leading whitespace before "[" bypasses this check.
        if(jsonStr.startsWith("[")){
            return new HashMap<>(0);
        }
        Map t = json2Obj(jsonStr, HashMap.class);
        return t;
    }
    public static JSONObject getJsonObject(HttpServletRequest request){
        String jsonStr = getJsonStr(request);
        if(StringUtils.isEmpty(jsonStr)){
            return new JSONObject();
        }
        return json2Obj(jsonStr, JSONObject.class);
    }


    public static Map<String,Object> getFormMap(HttpServletRequest request){
        Map<String,Object> receiveMap = new HashMap<>();
        Enumeration<String> enu = request.getParameterNames();
        while(enu.hasMoreElements()){
            String key = String.valueOf( enu.nextElement());
            // getParameter returns only the first value, so a key sent twice, as in a=1&a=2, maps
            // to "1".
            String value = request.getParameter(key);
            receiveMap.put(key,value);
        }
        return receiveMap;
    }
}
