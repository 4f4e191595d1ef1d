/*
 * Adds extra operators to the node a request is being submitted to. The constructor wraps that
 * single node in a list. execute looks up each node's added operators by node id in the given map.
 * It appends one new RequestOperatorEntity per operator, carrying only the user id, to the node's
 * existing operator list, which is changed in place.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe: 处理节点新增操作者
 **/
public class NodeAddOperatorAddToSelectFlowDataCmd extends RequestFlowCommonCommand<WeaResult<Object>> {

	private List<RequestSelectFlowDataEntity> selectFlowDataEntities = new ArrayList<>();

	private Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap;

	public NodeAddOperatorAddToSelectFlowDataCmd(RequestRuntimeDataEntity runtimeData, RequestSelectFlowDataEntity submitToNode, Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap) {
		super(runtimeData);
		// The list holds just the submit-to node, so the loop in execute runs once.
		selectFlowDataEntities.add(submitToNode);
		this.nodeAddOperatorMap = nodeAddOperatorMap;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		// A null or empty map returns success without touching any node.
		if(nodeAddOperatorMap==null||nodeAddOperatorMap.size()<=0){
			return WeaResult.success("no data need add!");
		}
		for(RequestSelectFlowDataEntity selectFlowDataEntity: selectFlowDataEntities){
			// A node with no entry, or an empty list, in the map keeps its operators unchanged.
			List<OperatorInfoEntity> operatorInfoEntities = nodeAddOperatorMap.get(selectFlowDataEntity.getNodeId());
			if(operatorInfoEntities==null||operatorInfoEntities.size()<=0){
				continue;
			}
			//添加到要提交的数据实体中
			List<RequestOperatorEntity> nodeOperators = selectFlowDataEntity.getNodeOperators();
			operatorInfoEntities.forEach(operatorInfo->{
				RequestOperatorEntity requestOperatorEntity = new RequestOperatorEntity();
				requestOperatorEntity.setUserId(operatorInfo.getUserId());
				// Entries are appended without checking the operators already listed.
				nodeOperators.add(requestOperatorEntity);
			});
		}
		return WeaResult.success("add success!");
	}

}
