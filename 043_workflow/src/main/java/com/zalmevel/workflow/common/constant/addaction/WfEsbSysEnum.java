package com.zalmevel.workflow.common.constant.addaction;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The workflow system fields offered to ESB action flows (the list GetWorkflowSysFieldInfo4EsbCmd gives ESB,
 * with the same ids and parameter names). In a custom trigger mapping a system field is chosen by its negative
 * id (customTriggerFieldId), as system fields are in field mapping; its value is read from the system field map
 * under paramName. arriveNodeOperator is offered only where it is enabled.
 */
public enum WfEsbSysEnum {
    OPERATE_TYPE(1L, "operateType"),
    TRIGGER_NODE(2L, "triggerNode"),
    REQUEST_ID(3L, "requestId"),
    REQUEST_NAME(4L, "requestName"),
    FLOW_STATUS(5L, "flowStatus"),
    CREATE_DATETIME(6L, "createDateTime", WfFieldTypeTag.WF_DATE),
    FINISH_TIME(7L, "finishTime", WfFieldTypeTag.WF_DATE),
    WORKFLOW_ID(8L, "workflowId"),
    WORKFLOW_NAME(9L, "workflowName"),
    WORKFLOW_TYPE_ID(10L, "workflowTypeId"),
    WORKFLOW_TYPE_NAME(11L, "workflowTypeName"),
    WORKFLOW_DESC(12L, "workflowDesc"),
    REQUEST_LEVEL_ID(13L, "requestLevelId"),
    REQUEST_LEVEL_NAME(14L, "requestLevelName"),
    SEC_LEVEL_ID(15L, "secLevelId"),
    SEC_LEVEL_NAME(16L, "secLevelName"),
    PRINT_COUNT(17L, "printCount"),
    REQUEST_LOG_ID(18L, "requestLogId"),
    SERIAL_NUMBER(19L, "serialNumber"),
    TRIGGER_TIME(20L, "triggerTime", WfFieldTypeTag.WF_DATE),
    OPERATE_DATETIME(21L, "operateDatetime", WfFieldTypeTag.WF_DATE),
    ARRIVE_NODE_OPERATOR(22L, "arriveNodeOperator"),
    REMARK(23L, "remark"),
    DATA_ID(24L, "dataId");

    private final long id;
    private final String paramName;
    private final List<WfFieldTypeTag> wfFieldTypeTags;

    WfEsbSysEnum(long id, String paramName, WfFieldTypeTag... tags) {
        this.id = id;
        this.paramName = paramName;
        this.wfFieldTypeTags = Collections.unmodifiableList(Arrays.asList(tags));
    }

    public long getId() {
        return id;
    }

    /** The id of the field in a custom trigger mapping: the system field's id, negative. */
    public Long getCustomTriggerFieldId() {
        return -id;
    }

    public String getParamName() {
        return paramName;
    }

    public List<WfFieldTypeTag> getWfFieldTypeTags() {
        return wfFieldTypeTags;
    }

    /** Every system field, arriveNodeOperator only when it is enabled. */
    public static List<WfEsbSysEnum> getFieldList(boolean withArriveNodeOperator) {
        List<WfEsbSysEnum> fields = new ArrayList<>();
        for (WfEsbSysEnum field : values()) {
            if (field != ARRIVE_NODE_OPERATOR || withArriveNodeOperator) {
                fields.add(field);
            }
        }
        return fields;
    }
}
