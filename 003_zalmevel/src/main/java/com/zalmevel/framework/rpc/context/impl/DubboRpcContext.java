/*
 * Backs the RPC context with the values of Dubbo's current RpcContext, storing strings and reading
 * them back with a String cast.
 */
package com.zalmevel.framework.rpc.context.impl;

import com.zalmevel.framework.rpc.context.WeaverRpcContext;

import org.apache.dubbo.rpc.RpcContext;

public class DubboRpcContext extends WeaverRpcContext {

    @Override
    public <T> void setValue(String key, String value) {
        RpcContext.getContext().set(key, value);
    }


    @Override
    public String getValue(String key) {
        return (String) RpcContext.getContext().get(key);
    }
}
