package com.zalmevel.workflow.common.entity.bridge.flowmsg;

import java.io.Serializable;

/**
 * 桥接-E9系统内流程消息
 */
public class OdocBridgeFlowMsgEntity extends BridgeFlowMsgBaseEntity implements Serializable {


}
