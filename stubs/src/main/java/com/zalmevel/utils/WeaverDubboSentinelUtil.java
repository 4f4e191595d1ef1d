// Stand-in for the platform's Dubbo/Sentinel exception helper; not this product's code.
package com.zalmevel.utils;

import org.apache.dubbo.rpc.RpcException;

/** Classifies Dubbo RPC failures by their code. */
public class WeaverDubboSentinelUtil {

    /** No provider offered the service (Dubbo reports this as a forbidden call). */
    public static boolean isRpcNoProviderException(RpcException e) {
        return e != null && e.isForbidden();
    }

    /** The same for any failure: only a Dubbo RpcException can be one. */
    public static boolean isRpcNoProviderException(Exception e) {
        return e instanceof RpcException && isRpcNoProviderException((RpcException) e);
    }

    public static boolean isRpcNetWorkException(Exception e) {
        return e instanceof RpcException && isRpcNetWorkException((RpcException) e);
    }

    public static boolean isRpcNetWorkException(RpcException e) {
        return e != null && (e.isNetwork() || e.isTimeout());
    }

    public static boolean isRpcNoProviderException(Throwable e) {
        return e instanceof RpcException && isRpcNoProviderException((RpcException) e);
    }

    public static boolean isRpcNetWorkException(Throwable e) {
        return e instanceof RpcException && isRpcNetWorkException((RpcException) e);
    }
}
