// Stand-in for the platform's change-log (elog) helpers; not this product's code.
package com.zalmevel.common.elog.util;

public class ElogUtils {

    /** The log table of a module and function, e.g. wfp + node gives wfp_nodelogs. */
    public static String getTableName(String module, String function) {
        return module + "_" + (function == null ? "" : function) + "logs";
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
}
