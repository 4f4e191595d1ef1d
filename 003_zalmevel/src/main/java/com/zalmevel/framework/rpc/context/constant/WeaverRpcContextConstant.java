/*
 * Key prefix added to every key written through the RPC context.
 */
package com.zalmevel.framework.rpc.context.constant;

public class WeaverRpcContextConstant {
    public static final String PREFIX_WEAVER_RPC_CONTEXT = "weaver_rpc_context_";
}
