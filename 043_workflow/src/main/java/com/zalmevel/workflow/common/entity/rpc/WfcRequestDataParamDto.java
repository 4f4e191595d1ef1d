package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;

/**
 * Parameters for reading a request over RPC (WfcGetRequestDataRest.getRequestEntityByParams).
 */
public class WfcRequestDataParamDto implements Serializable {
}
