/*
 * Computes the nodes to preselect when a form opens. It repeats the auto-select and related
 * must-node steps of the first-page command but does no paging. The resulting list replaces
 * runningData's aotoSelectNodes instead of being appended to it. It also trims to a single node
 * when the display type is TRADITION, even if multi-selection is allowed.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.SelectNextFlowDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取打开表单时， 自动选中下一节点所需要的数据
 * 
 */
public class GetFormAutoSelectNodeCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {
	
	@Autowired
	private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
	@Autowired
	private SelectNextFlowDao selectNextFlowDao;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

    public GetFormAutoSelectNodeCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @SuppressWarnings("unchecked")
	@Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
    	long t0 = System.currentTimeMillis();
    	
    	// 流程信息
    	WfpAssignFlowRpcDto assignFlowRpcDto = runningData.getAssignFlowRpcDto();
    	boolean autoFirstNode = assignFlowRpcDto.isAutoFirstNode();
    	// Filled only by setAutoSelectNodes and the must-node handling below; if neither adds
    	// anything, an empty list is stored as the result.
    	List<WfpNodeBaseEntity> autoSlectNodes = new ArrayList<>();
    	List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
    	// 自动选择设置为true时，判断是否子节点有一个，如果只有一个则自动选择
    	if(autoFirstNode){
    		requestSelectNextFlowUtil.setAutoSelectNodes(requestId, workflowId, userCurrentNodeId, user, autoSlectNodes, canSelectNodes, runningData.getSystemContext());
    		long t1 = System.currentTimeMillis();
    		cmdExecuteLog.addExeCmdMsg("setAutoSelectNodes："+(t1-t0));
    	}
    	// 获取自动选择的节点id列表
    	Set<Long> aotoSelectNodeIds = autoSlectNodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
    	Map<Long, WfpNodeBaseEntity> canSelectNodeMap = runningData.getCanSelectNodeMap();
    	// 关联必选
    	WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();
    	if (assignFlowParallelInfo != null && assignFlowParallelInfo.getMustNodeList() != null && assignFlowParallelInfo.getMustNodeList().size() > 0) {
    		List<Long> mustNodeIds = new ArrayList<>();
			// Same split as the first-page command: a must id that is neither auto-selected nor
			// missing from canSelectNodeMap is added directly. The rest are fetched into the
			// shared map so addRelateMustNode can find them.
			for (Long nodeId : assignFlowParallelInfo.getMustNodeList()) {
				WfpNodeBaseEntity wfpNodeBaseEntity = canSelectNodeMap.get(nodeId);
				// 如果必选节点列表有未自动选择的节点，则手动加入
				if (!aotoSelectNodeIds.contains(nodeId) && wfpNodeBaseEntity != null) {
					autoSlectNodes.add(wfpNodeBaseEntity);
				} else {
					mustNodeIds.add(nodeId);
				}
			}
			// 如果可选接待单中没有必选节点，额外获取
			if (mustNodeIds.size() > 0) {
				Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = wfpNodeRest.getNodeBaseListByNodeIds(mustNodeIds, user);
				// Merging into the map from runningData keeps the fetched nodes available to later
				// steps that read the same map.
				canSelectNodeMap.putAll(nodeBaseListByNodeIds);
			}
			// 处理必选
	    	RequestSelectNextFlowUtil.addRelateMustNode(canSelectNodeMap, autoSlectNodes, assignFlowParallelInfo);
	    	// Placed after addRelateMustNode, so the nodes it appends are included.
	    	RequestSelectNextFlowUtil.removeForkEndNode(autoSlectNodes);
    	}
    	// 判断下一节点是否为多选
    	boolean multiple = requestSelectNextFlowUtil.isMultiple(runningData,  runningData.getCanSelectNodes(), runningData.getUserCurrentNode(), runningData.isParallelShunt());
    	// TRADITION display forces a single preselection. For example, with multiple true,
    	// TRADITION and two nodes, only the first remains. Without TRADITION, both would stay.
    	if((!multiple || DisplayTypeEnum.TRADITION.equals(runningData.getDisplayType())) && autoSlectNodes.size() > 1)  {
    		autoSlectNodes = autoSlectNodes.subList(0, 1);
    	}
    	// Replaces the list wholesale, and it may be a subList view of the working list.
    	runningData.setAotoSelectNodes(autoSlectNodes);
    	cmdExecuteLog.setEnd(LocalDateTime.now());
    	return runningData;
    }
}
