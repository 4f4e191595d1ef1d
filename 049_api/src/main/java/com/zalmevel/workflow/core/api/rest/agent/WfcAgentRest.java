/*
 * Declares the agent REST contract: newAgent from an RPC entity, reading creation data and setting
 * conditions for a user, and doTransOrCopyOperate between two nodes. Two methods wrap their
 * results in WeaResult, while the other two return plain maps.
 */
package com.zalmevel.workflow.core.api.rest.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

public interface WfcAgentRest {
    /**
     * Returns a Long inside a WeaResult. nodeId is a boxed Long here, unlike the primitive node
     * ids of the other methods, so the type admits null.
     */
    @ApiOperation(value = "获取委托创建数据")
    WeaResult<Long> newAgent(WfcAgentRpcEntity bean, Long nodeId, String source);

    @ApiOperation(value = "获取委托创建数据")
    WeaResult<List<AgentCreateEntity>> getAgentCreateData(WeaUser bean);

    @ApiOperation(value = "获取委托公共条件")
    Map<String, Object> getAgentSetConditionInfo(long nodeId, WeaUser curUser);

    /**
     * Takes a source and a target node id, a list of parameter entities and a
     * RequestTransferTypeEnum. Results come back as lists of Long under String keys.
     */
    @ApiOperation(value = "委托权限转移")
    Map<String, List<Long>> doTransOrCopyOperate(long fromNodeId, long toNodeId, WeaUser curUser, List<RequestTransferAgentParamEntity> params, RequestTransferTypeEnum requestTransferTypeEnum);
}
