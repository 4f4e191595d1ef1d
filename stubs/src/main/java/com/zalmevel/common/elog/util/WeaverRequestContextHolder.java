// Stand-in for the platform's request context holder; not this product's code.
package com.zalmevel.common.elog.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/** The current web request's attributes, or null outside a request (never throws). */
public class WeaverRequestContextHolder {

    public static RequestAttributes getRequestAttributesSafely() {
        return RequestContextHolder.getRequestAttributes();
    }
}
