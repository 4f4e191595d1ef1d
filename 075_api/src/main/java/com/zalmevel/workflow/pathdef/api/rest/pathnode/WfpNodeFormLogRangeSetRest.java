package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;

/**
 * 流程路径-流程日志查看范围设置 RPC 接口 (implemented by NodeFormLogRangeSetRestImpl in 054_workflow).
 */
public interface WfpNodeFormLogRangeSetRest {

    WfpFormLogRangeEntity getFormLogRangeSetInfo(long workflowId, long nodeId, long userId);

    WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, Long requestId, long userId);

    WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, long userId);
}
