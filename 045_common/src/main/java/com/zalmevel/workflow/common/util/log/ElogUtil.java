/*
 * Looks up the client IP of the current web request through the request attributes bound by
 * WeaverRequestContextHolder, using ElogUtils.getIp to read it from the servlet request.
 */
package com.zalmevel.workflow.common.util.log;

import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

public class ElogUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(ElogUtil.class);

    public static String getClientIp() {
        String clientIp = "";
        try {
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            // The instanceof test also rejects null, so outside a servlet request, or when the
            // lookup throws and the error is logged, the method returns an empty string.
            if (requestAttributes instanceof ServletRequestAttributes) {
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                clientIp = ElogUtils.getIp(request);
            }
        } catch (Exception e) {
            LOGGER.error("同步获取IP异常", e);
        }
        return clientIp;
    }
}
