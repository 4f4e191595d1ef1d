/*
 * Finds the Spring root web application context through the servlet context of an incoming HTTP
 * request. Spring returns null when no root context is registered.
 */
package com.zalmevel.loom.core.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WebContextUtils {

    public static WebApplicationContext getWebApplicationContext(HttpServletRequest request) {

        return WebApplicationContextUtils.getWebApplicationContext(request.getServletContext());
    }
}
