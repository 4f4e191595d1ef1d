/*
 * Reads, per application id, the print display format of the initiator's department and company
 * that applies when a workflow is started.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;

/**
 * @ClassName WfpOrgFormatSetRest
 * @Description 流程发起时，流程创建人部门，所属公司打印显示格式设置
 **/
public interface WfpOrgFormatSetRest {

    public WfpOrgFormatSetEntity getOrgFormatSetInfo(long applyId);
}
