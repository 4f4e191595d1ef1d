/*
 * Decides whether one node comes before another in a request's recorded flow. buildFlowinfoMap
 * groups the request's flow records by destination node id. isPreNode then walks backwards from
 * the end node via getPreNode, following each record's source node and collecting the ids until
 * the start node appears. Records of reject, submit-to-reject-node and withdraw operations are not
 * followed, nor are intervention operations. Moves of those kinds therefore never make a node
 * count as a predecessor.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工具类-保存操作时需要使用的操作日志相关信息
 *
 */
@Component
public class FlowInfoUtil {

	@Autowired
	FlowInfoDao flowInfoDao;

	/**
	 * 判断两节点是否为前后续节点
	 * @return boolean
	 */

	public boolean isPreNode(long requestId ,long startNodeId, long endNodeId , WeaUser currentUser){
		// A node is treated as its own predecessor.
		if(startNodeId == endNodeId){
			return true;
		}
		// The map is rebuilt from the DAO on every call.
		Map<Long, List<RequestFlowInfoEntity>> flowinfoMap = buildFlowinfoMap(requestId,currentUser);

		List<Long> preNodes = new ArrayList<Long>();
		String tenantKey =  currentUser.getTenantKey();
		// preNodes collects every source node reached and doubles as the visited set for the walk.
		getPreNode(preNodes,requestId,startNodeId,endNodeId,tenantKey,flowinfoMap);
		if(preNodes.contains(startNodeId)){
			return true;
		}
		return false;
	}

	private void getPreNode(List<Long> nodeIdList, long requestId, long startNodeId, long endNodeId, String tenantKey,
			Map<Long, List<RequestFlowInfoEntity>> flowinfoMap) {
		// No record leads into this node, so there is nothing further back to explore.
		List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowinfoMap.get(endNodeId);
		if(requestFlowInfoEntityList == null){
			return;
		}
		// Stops once the start node has already been reached by an earlier branch.
		if(nodeIdList.contains(startNodeId)){
			return;
		}
		for(RequestFlowInfoEntity requestFlowInfoEntity :  requestFlowInfoEntityList){
			OperateSmallTypeEnum operateSmallTypeEnum = requestFlowInfoEntity.getOperateSmallType();
			RequestOperateTypeEnum requestOperateTypeEnum = requestFlowInfoEntity.getOperateType();
			//排除操作类型
			if( operateSmallTypeEnum == OperateSmallTypeEnum.REJECT_APPLY_FLOW || operateSmallTypeEnum == OperateSmallTypeEnum.REJECT_FLOW||
					operateSmallTypeEnum == OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE || operateSmallTypeEnum == OperateSmallTypeEnum.WITH_DRAW_FLOW
					||requestOperateTypeEnum == RequestOperateTypeEnum.INTERVENTION){
				continue;
			}
			long startNodeIdTemp = requestFlowInfoEntity.getNodeId();
			// Skipping visited nodes keeps cycles in the history from recursing forever.
			if(nodeIdList.contains(startNodeIdTemp)){
				continue;
			}
			nodeIdList.add(startNodeIdTemp);
			// Example with records A→B and B→C, checking A before C: from C the walk adds B and
			// recurses. From B it adds A, which matches the start node, so it returns. The list
			// then holds [B, A] and isPreNode returns true.
			if(startNodeId == startNodeIdTemp || nodeIdList.contains(startNodeId)){ //已经判断出来不需要再递归了
				return ;
			}else{
				getPreNode(nodeIdList,requestId,startNodeId,startNodeIdTemp,tenantKey,flowinfoMap);
			}
		}
	}

	/**
	 * 构造流转信息并且按照目标结点为key,value为对应目标结点的流转信息
	 */
	public Map<Long, List<RequestFlowInfoEntity>> buildFlowinfoMap(long requestId, WeaUser currentUser, List<RequestFlowInfoEntity> requestFlowInfoEntityList){
		Map<Long, List<RequestFlowInfoEntity>> flowinfoMap = new HashMap<Long, List<RequestFlowInfoEntity>>();

		// A caller-supplied list avoids the query; an empty list yields an empty map.
		if(requestFlowInfoEntityList == null){
			//获取已有流转信息
			requestFlowInfoEntityList = flowInfoDao.findAllInfoByRequestId(requestId, currentUser.getTenantKey());
		}
		//构建流转信息(按结点为key,value为结点对应的信息)
		for(RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList){

			long  destNode = requestFlowInfoEntity.getDestNodeId();
			// Appends to the existing bucket for this destination or starts a new one, keeping the
			// records in input order.
			List<RequestFlowInfoEntity> requestFlowInfoEntityListTemp = flowinfoMap.get(destNode) == null ?
					new ArrayList<RequestFlowInfoEntity>() : flowinfoMap.get(destNode);
			requestFlowInfoEntityListTemp.add(requestFlowInfoEntity);
			flowinfoMap.put(destNode, requestFlowInfoEntityListTemp);
		}

		return flowinfoMap;
	}

	public Map<Long, List<RequestFlowInfoEntity>> buildFlowinfoMap(long requestId, WeaUser currentUser){
		return buildFlowinfoMap(requestId, currentUser, null);
	}
}
