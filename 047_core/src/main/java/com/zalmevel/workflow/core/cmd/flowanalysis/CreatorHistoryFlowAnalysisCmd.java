/*
 * Predicts a request's next nodes from the creator's earlier requests of the same workflow.
 * isMatchCase loads those request ids into the inherited requestIds and accepts the case only when
 * at least caseNumber of them come back. The two next-node methods then count destination node ids
 * in the inherited requestFlowInfoEntityListMap for the current node, skipping any destination
 * absent from nodeMap. Normal nodes take the single most frequent destination, and fork nodes take
 * every linked destination seen often enough.
 */
package com.zalmevel.workflow.core.cmd.flowanalysis;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CreatorHistoryFlowAnalysisCmd extends AbstractFlowAnalysisCmd {

	//历史中用于判断是否流程足够多的数量
	protected int caseNumber = 10;



    public CreatorHistoryFlowAnalysisCmd(FlowAnalysisBo flowAnalysisBo){
		this.flowAnalysisBo = flowAnalysisBo;
		this.workflowId = flowAnalysisBo.getWorkflowId();
		this.requestId = flowAnalysisBo.getRequestId();
		this.user = flowAnalysisBo.getCreator();
	}

	@Override
	public boolean isMatchCase (){
        // caseNumber is passed to the query and is also the threshold checked below.
        requestIds
			= requestBaseDao.findRequestIdsByCreatorAndWorkflowId(user.getUserId(), flowAnalysisBo.getWorkflowId()
			, flowAnalysisBo.getLocalDateTime(), user.getTenantKey(),caseNumber);
		// forkNodeGetNextNodeId reads requestIds as assigned here and divides by its size.
		if(requestIds.size() < caseNumber){
			return false;
		}
		return true;
	}


	@Override
	public Long normalNodeGetNextNodeId(long currentNodeId) {

		List<RequestFlowInfoEntity> requestFlowInfoEntities = requestFlowInfoEntityListMap.get(currentNodeId);
		Map<Long, Integer> nodeCountMap = new HashMap<>();
		Integer maxCount = 0;
		Long maxCountNodeId = null;
		for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
			if (nodeMap.get(requestFlowInfoEntity.getDestNodeId()) == null) {
				continue;
			}
			Integer count = Optional.ofNullable(nodeCountMap.get(requestFlowInfoEntity.getDestNodeId()))
				.orElse(0) + 1;
			// The strict comparison keeps the earlier node on ties. For destinations A, B, B, A, A
			// leads at 1, B takes over at 2, and A's second hit only equals 2, so B is returned.
			// The result is null when no entry passes the filter.
			if(count > maxCount){
				maxCount = count;
				maxCountNodeId = requestFlowInfoEntity.getDestNodeId();
			}
			nodeCountMap.put(requestFlowInfoEntity.getDestNodeId(), count);
		}
		return maxCountNodeId;
	}


	/**
	 * 返回多个即可
	 *
	 * @param currentNodeId
	 * @return
	 */
	@Override
	public List<Long> forkNodeGetNextNodeId(long currentNodeId) {
		//下一步节点
		List<Long> nodeIdList = wfpNodeLinkRest.getLinkBySrcNode(workflowId, currentNodeId, this.user).stream()
			.map(v -> v.getDestNodeId())
			.collect(Collectors.toList());
		Map<Long, Integer> nodeCountMap = new HashMap<>();

		List<RequestFlowInfoEntity> requestFlowInfoEntities = requestFlowInfoEntityListMap.get(currentNodeId);
		for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
			if (nodeMap.get(requestFlowInfoEntity.getDestNodeId()) == null) {
				continue;
			}
			if (!nodeIdList.contains(requestFlowInfoEntity.getDestNodeId())) {
				continue;
			}
			Integer count = Optional.ofNullable(nodeCountMap.get(requestFlowInfoEntity.getDestNodeId())).orElse(0) + 1;
			nodeCountMap.put(requestFlowInfoEntity.getDestNodeId(), count);
		}
		//返回多个即可
		List<Long> destNodeIdList = new ArrayList<>();
		for (Map.Entry<Long, Integer> nodeCountEntry : nodeCountMap.entrySet()) {
			//必须大于0.7以上的概率，才判断出来。否则就等于没有
			if (nodeCountEntry.getValue() / (double) requestIds.size() >= 0.7) {
				destNodeIdList.add(nodeCountEntry.getKey());
			}
		}
		return destNodeIdList;
	}

}
