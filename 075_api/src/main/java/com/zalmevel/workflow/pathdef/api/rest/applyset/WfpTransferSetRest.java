/*
 * Reads workflow transfer settings: approval handling settings resolved from the user, and flow
 * settings looked up by application id.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

/**
 * @ClassName WfpTransferSetRest
 * @Description  获取流转设置-审批相关设置信息
 **/
@Api(value = "获取流转设置-审批相关设置信息")
public interface WfpTransferSetRest {

    @ApiOperation(value = "获取流转设置-审批相关设置信息")
    public WfpApprovalHandleSetEntity getApprovalHandlerSetInfo(WeaUser weaUser);

    /**
     * Scoped by application id rather than by user, unlike the getter above.
     */
    @ApiOperation(value = "获取流转设置信息")
    public WfpFlowSetEntity getFlowSetInfo(long applyId);
}
