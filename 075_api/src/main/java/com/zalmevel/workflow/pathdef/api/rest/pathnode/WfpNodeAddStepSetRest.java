package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;

/**
 * 流程路径-节点加减签设置 RPC 接口 (implemented by NodeAddStepSetRestImpl in 054_workflow).
 */
public interface WfpNodeAddStepSetRest {

    WfpNodeAddStepEntity getNodeAddStepSetInfo(long workflowId, long nodeId, long userId);
}
