/*
 * Static servlet helpers that write an object as a fastjson response body, pick a client IP from
 * proxy headers with a fallback to the socket address, and stream a file as a download. None of
 * them throws: failures are logged and reported as nothing, null or false.
 */
package com.zalmevel.secondev.weaversecondevservice.util;

import com.alibaba.fastjson.JSON;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServletUtils {
    private final static Logger log = LoggerFactory.getLogger(HttpServletUtils.class);
    /**
     * The content type with its charset must be set before getWriter for UTF-8 to apply; the
     * caller gets no sign of a failure.
     */
    public static void respToJson(Object data, HttpServletResponse response) {
        try {
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().print(JSON.toJSONString(data));
        } catch (Exception e) {
            log.error("respToJson error250401001", e);
        }
    }

    /**
     * Precedence is X-Forwarded-For, then X-Real-IP, then the four proxy headers in order, and
     * finally getRemoteAddr, skipping a value that is missing or "unknown" in any case.
     */
    public static String getClientIp(HttpServletRequest request) {
        try {
            String ip=request.getHeader("X-Real-IP");
            String xff=request.getHeader("X-Forwarded-For");
            if(StringUtils.isNotEmpty(xff)&&!"unKnown".equalsIgnoreCase(xff)){
                //多次反向代理后会有多个ip值，第一个ip才是真实ip
                int index=xff.indexOf(",");
                if(index!=-1){
                    return xff.substring(0,index);
                }else{
                    return xff;
                }
            }
            xff=ip;
            if(StringUtils.isNotEmpty(xff)&&!"unKnown".equalsIgnoreCase(xff)){
                return xff;
            }
            if(StringUtils.isBlank(xff)||"unknown".equalsIgnoreCase(xff)){
                xff=request.getHeader("Proxy-Client-IP");
            }
            if(StringUtils.isBlank(xff)||"unknown".equalsIgnoreCase(xff)){
                xff=request.getHeader("WL-Proxy-Client-IP");
            }
            if(StringUtils.isBlank(xff)||"unknown".equalsIgnoreCase(xff)){
                xff=request.getHeader("HTTP_CLIENT_IP");
            }
            if(StringUtils.isBlank(xff)||"unknown".equalsIgnoreCase(xff)){
                xff=request.getHeader("HTTP_X_FORWARDED_FOR");
            }
            if(StringUtils.isBlank(xff)||"unknown".equalsIgnoreCase(xff)){
                xff=request.getRemoteAddr();
            }
            return xff;
        } catch (Exception e) {
            log.error("err",e);
            return null;
        }
    }

    /**
     * Headers are set before the copy, so a failure while copying returns false after part of the
     * body may already have been sent.
     */
    public static boolean transfer(File file, HttpServletRequest request, HttpServletResponse response) {
        try {
            String userAgent = StringUtils.defaultString(request.getHeader("User-Agent"));
            String filename = file.getName();
            // MSIE or Trident agents get a URL-encoded name, in which spaces become plus signs;
            // other agents get the UTF-8 bytes reread as ISO-8859-1, one char per byte.
            if (userAgent.toUpperCase().contains("MSIE") || userAgent.toUpperCase().contains("TRIDENT")) {
                filename = URLEncoder.encode(filename, "UTF-8");
            } else {
                filename = new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
            }
            response.setContentType("application/octet-stream");
            response.addHeader("Content-Disposition", "attachment;filename=" + filename);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                ByteStreams.copy(inputStream, response.getOutputStream());
            }
            return true;
        }catch (Exception e){
            log.error("transfer error ", e);
        }
        return false;
    }
}
