/*
 * Backs the RPC context with request-scoped attributes of the Spring web request bound to the
 * current thread. Outside a request, writes are dropped and reads return null.
 */
package com.zalmevel.framework.rpc.context.impl;

import com.zalmevel.framework.rpc.context.WeaverRpcContext;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class FeginRpcContext extends WeaverRpcContext {

    @Override
    public <T> void setValue(String key, String value) {

        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            attributes.setAttribute(key, value, RequestAttributes.SCOPE_REQUEST);
        }
    }


    @Override
    public String getValue(String key) {

        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes != null) {
            // String.valueOf turns a missing attribute into the text null rather than a null
            // reference.
            return String.valueOf(attributes.getAttribute(key, RequestAttributes.SCOPE_REQUEST));
        }
        return null;
    }
}
