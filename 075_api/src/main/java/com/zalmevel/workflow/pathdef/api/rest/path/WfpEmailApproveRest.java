/*
 * Declares a lookup of the email approval settings for one workflow node, fetched on behalf of the
 * given user.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "邮件审批设置项接口")
public interface WfpEmailApproveRest {

    @ApiOperation(value = "获取邮件审批设置项")
    WfpEmailApproveEntity getEmailApproveConfigData(long wfId, long nodeId, long userId);

}
