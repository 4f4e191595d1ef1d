package com.zalmevel.workflow.pathdef.api.rest.type;

/**
 * 审批流类型设置接口
 */
public interface WfpTypeSetRest {

    /** The name of the workflow type. */
    String getTypeName(long typeId, long userId);
}
