/*
 * Declares the workflow extension settings contract. It fetches a workflow's extension
 * configuration and can overwrite it with the latest layout, each on behalf of a user id.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;

import io.swagger.annotations.Api;

@Api(value = "审批扩展配置接口")
public interface WfpBaseFlowExtRest {

    /**
     * 获取流程扩展配置
     *
     * @param workflowId 流程Id
     * @param userId 当前登录人员Id
     */
    WfpBaseFlowExt getBaseFlowExtByWorkflowId(long workflowId, long userId);

    /**
     * 覆盖最新布局
     */
    boolean readLatestLayout(long workflowId, long userId);
}
