/*
 * Gathers constants for flow message handling: a list of menu types and the string keys for
 * request, workflow, node, log, reject target, error type, remark flag, operate result and error
 * enum values.
 */
package com.zalmevel.workflow.core.constant.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import java.util.Arrays;
import java.util.List;

public class WfcMsgConst {
    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on it throws an exception.
     * The eight menu types listed here are the same eight that IMMenuType carries.
     */
    public static final List<WfpMenuType> MENU_TYPES = Arrays.asList(WfpMenuType.SUBMIT, WfpMenuType.VERIFY, WfpMenuType.AGREE, WfpMenuType.REJECT, WfpMenuType.INSTRUCTION, WfpMenuType.POSTIL_FORWARD, WfpMenuType.CIRCULATE_REC, WfpMenuType.REPLY);

    public static final String REQUEST_ID = "requestId";
    public static final String WORKFLOW_ID = "workflowId";
    public static final String USER_CURRENT_NODE_ID = "userCurrentNodeId";
    public static final String OPERATE_LOG_ID = "operateLogId";
    public static final String REJECT_TO_NODE_ID = "rejectToNodeId";

    public static final String FLOW_ERROR_TYPE = "flowErrorType";
    public static final String IS_REMARK = "isRemark";
    public static final String OPERATE_RESULT = "operateResult";
    
    public static  final String MSG_FLOW_ERROR_ENUM = "msgFlowErrorEnum";
}
