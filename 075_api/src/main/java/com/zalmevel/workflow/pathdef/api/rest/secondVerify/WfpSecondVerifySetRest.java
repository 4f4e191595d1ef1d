package com.zalmevel.workflow.pathdef.api.rest.secondVerify;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;

import java.util.List;

/**
 * 流程路径-节点-二次验证配置 RPC 接口 (implemented by SecondVerifySetRestImpl in 054_workflow).
 */
public interface WfpSecondVerifySetRest {

    WfpSecondVerifySetRpcDTO getSecondVerifySetInfo(long workflowId, long nodeId, long userId);

    List<Long> getHasOpenHandVerifyNodeIds(List<Long> nodeIds, long userId);
}
