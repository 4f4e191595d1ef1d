/*
 * Declares two public string constants, RPC_NAME and RPC_RND, for shared use.
 */
package com.zalmevel.common.security.rpc;

public class RpcConsts {

    public static final String RPC_NAME = "__RPC_NAME__";
    public static final String RPC_RND = "__RPC_RND__";
}
