/*
 * Loads the configuration needed to pick the next flow manually and returns the same
 * SelectFlowRunningDataEntity it was given, now filled. First come the current node, the main
 * assign-flow config and standalone subflow configs, keyed by target node id in the node config
 * map. Next come the parallel shunt config and, only when it applies, the parallel assign info.
 * Then come default receivers for standalone subflows, the ASSIGN_FLOW receiver range, and the
 * request base info with the system context values built from it. The inherited workflowId,
 * userCurrentNodeId, requestId and user fields drive every call. Timings of the first loads go
 * into the command log, and its end time is set last.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @describe: 加载手选流转配置数据
 **/
public class LoadSelectFlowConfigCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {

	@Autowired
	private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	@RpcReference(group = "workflow_engine")
	WfpAssignFlowRest wfpAssignFlowRest;

	@RpcReference(group = "workflow_engine")
	WfpReceiverRangeRest wfpReceiverRangeRest;

	@RpcReference(group = "workflow_engine")
	private WfpLoadPathConfigRest wfpLoadPathConfigRest;

	@RpcReference(group = "workflow_engine")
	private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

	@Autowired
	private SysContextValueUtil sysContextValueUtil;

	@Autowired
	private RequestBaseDao requestBaseDao;
	public LoadSelectFlowConfigCmd(SelectFlowRunningDataEntity runningData) {
		super(runningData);
	}

	@Override
	public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
		// t0 to t3 measure the remote loads; each difference is appended to the command log in
		// milliseconds.
		long t0 = System.currentTimeMillis();
		// 当前节点信息
		WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user);
		runningData.setUserCurrentNode(nodeBaseEntity);
		// 一、手选：基础配置数据加载
		// 1、获取主流程下级操作者的配置对象
		WfpAssignFlowRpcDto assignFlowInfo = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId,nodeBaseEntity,user);
		runningData.setAssignFlowRpcDto(assignFlowInfo);
		long t1 = System.currentTimeMillis();
		cmdExecuteLog.addExeCmdMsg("getAssignFlowInfo耗时："+(t1-t0));
		// 2、获取独立子流程的配置对象
		List<WfpAssignFlowAloneRpcDto> assignFlowAloneList = requestSelectNextFlowUtil.getAssignFlowAloneList(workflowId, userCurrentNodeId,user);
		long t2 = System.currentTimeMillis();
		cmdExecuteLog.addExeCmdMsg("getAssignFlowAloneList："+(t2-t1));
		if(assignFlowAloneList!=null && assignFlowAloneList.size()>0){
			// Keys are the target node id as a string, e.g. 1001 becomes "1001". A later entry for
			// the same target replaces an earlier one.
			assignFlowAloneList.forEach(item->runningData.getNodeConfigMap().put(item.getTargetNodeId()+"",item));
		}
		// 二、并行：主流程 并行子流程 独立子流程配置加载
		// 1、获取并行分流配置信息
		WfpParallelShuntConfigEntity parallelShuntConfig = wfpParallelShuntConfigRest.getParallelShuntConfig(workflowId, user.getUserId());
		runningData.setWfpParallelShuntConfig(parallelShuntConfig);
		// Whether parallel shunting applies depends on both the workflow's shunt config and the
		// current node.
		boolean parallel = RequestSelectNextFlowUtil.isParallel(parallelShuntConfig, nodeBaseEntity);
		runningData.setParallelShunt(parallel);
		// Parallel assign info is loaded only in the parallel case and stays unset otherwise.
		if(runningData.isParallelShunt()){
			long t3 = System.currentTimeMillis();
			WfpAssignParallelRpcDto assignFlowParallelInfo = requestSelectNextFlowUtil.getAssignFlowParallelInfo(workflowId, nodeBaseEntity, user);
			runningData.setAssignFlowParallelInfo(assignFlowParallelInfo);
			cmdExecuteLog.addExeCmdMsg("getAssignFlowParallelInfo："+(System.currentTimeMillis()-t3));
		}

		//获取节点独立子流程默认接收人对象
		if(userCurrentNodeId<0){
			// A negative current node id is replaced by that node's parent id. This reassigns the
			// inherited field, so every later call in this method uses the parent. The node stored
			// at the start stays the original one.
			WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId().longValue());
			userCurrentNodeId = nodeBaseById.getParentNodeId();
		}
		// Map from node id to the default receiver range for standalone subflows.
		Map<Long, WfpReceiverRangeRpcDto> assignFlowAloneReceiverList = wfpAssignFlowRest.getAssignFlowAloneReceiverList(workflowId, userCurrentNodeId, user.getUserId());
		runningData.setAssignFlowAloneReceiverList(assignFlowAloneReceiverList);

		//读取 节点指定操作者 配置
		WfpReceiverRangeRpcDto receiverRangeInfo = wfpReceiverRangeRest.getReceiverRangeInfo(
				workflowId,
				userCurrentNodeId,
				ReceiverRangeSceneEnum.ASSIGN_FLOW,
				user.getUserId());
		runningData.setReceiverRangeInfo(receiverRangeInfo);
		//加载所有系统上下文的值
		RequestBaseInfoEntity baseInfoEntity = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
		Map<SystemContext, WfFieldValueEntity> systemContext = sysContextValueUtil.getFLowNeedAllSystemContextValue(baseInfoEntity,user);
		runningData.setSystemContext(systemContext);
		runningData.setRequestBaseInfo(baseInfoEntity);
		cmdExecuteLog.setEnd(LocalDateTime.now());
		return runningData;
	}
}
