/*
 * Holds the key string requestId as a shared bridge constant.
 */
package com.zalmevel.workflow.common.constant.bridge;

import java.io.Serializable;

public class BridgeFormConstant implements Serializable {
    public static String REQUESTID = "requestId";
}
