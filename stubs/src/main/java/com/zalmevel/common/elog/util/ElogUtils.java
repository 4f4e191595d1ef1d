// Stand-in for the platform's change-log (elog) helpers; not this product's code.
package com.zalmevel.common.elog.util;

public class ElogUtils {

    /** The log table of a module and function, e.g. wfp + node gives wfp_nodelogs; a module's main log (no function) is its "common" one, wfc_commonlogs. */
    public static String getTableName(String module, String function) {
        return module + "_" + (function == null || function.isEmpty() ? "common" : function) + "logs";
    }

    /** The client address of the request: the first X-Forwarded-For / X-Real-IP entry, else the remote address. */
    public static String getIp(javax.servlet.http.HttpServletRequest request) {
        if (request == null) {
            return "";
        }
        for (String header : new String[]{"X-Forwarded-For", "X-Real-IP"}) {
            String value = request.getHeader(header);
            if (value != null && !value.isEmpty() && !"unknown".equalsIgnoreCase(value)) {
                int comma = value.indexOf(',');
                return (comma > 0 ? value.substring(0, comma) : value).trim();
            }
        }
        return request.getRemoteAddr();
    }

    public static String getRequestUrl(javax.servlet.http.HttpServletRequest request) {
        return request == null || request.getRequestURL() == null ? "" : request.getRequestURL().toString();
    }

    public static String getRequestUri(javax.servlet.http.HttpServletRequest request) {
        return request == null ? "" : request.getRequestURI();
    }

    public static String getRequestMethod(javax.servlet.http.HttpServletRequest request) {
        return request == null ? "" : request.getMethod();
    }

    /** The client's device: its User-Agent header. */
    public static String getDevice(javax.servlet.http.HttpServletRequest request) {
        String agent = request == null ? null : request.getHeader("User-Agent");
        return agent == null ? "" : agent;
    }

    /** "MOBILE" for a phone or tablet User-Agent, else "PC". */
    public static String getFromTerminal(String device) {
        String d = device == null ? "" : device.toLowerCase();
        return d.contains("mobile") || d.contains("android") || d.contains("iphone") || d.contains("ipad") ? "MOBILE" : "PC";
    }

    /** The text gzip-compressed and Base64-encoded; "" for null or empty text. */
    public static String compress(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(out)) {
                gzip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of compress(text); text that is not such a value is given back as it is. */
    public static String uncompress(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            byte[] bytes = java.util.Base64.getDecoder().decode(text);
            try (java.util.zip.GZIPInputStream gzip = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(bytes))) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = gzip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException | java.io.IOException e) {
            return text;
        }
    }
}
