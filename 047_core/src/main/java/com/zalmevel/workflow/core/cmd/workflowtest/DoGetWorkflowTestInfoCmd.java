/*
 * Builds the node-progress view for a workflow test run. The result holds a three-column table
 * listing every node of the workflow with a status code and a pass count, plus the workflow name,
 * version, current node id, an end flag and the test log lines. execute reads requestId,
 * workflowId and testOperateUserId from params. A negative requestId means the request is not yet
 * created, so the create node is treated as current. Otherwise the current node comes from an
 * authority check run as the test operator and from the request's current-node rows, and each
 * node's count comes from request logs, operate rows and flow records.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.WorkflowTestLogService;
import com.zalmevel.workflow.core.services.impl.WorkflowTestLogServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetWorkflowTestInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
	private WeaUser user;
	private Map<String,Object> params;

	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	@Autowired
	RequestAuthUtil requestAuthUtil;
	@Autowired
	OperateDao operateDao;
	@Autowired
	RequestLogDao requestLogDao;
	@Autowired
	FlowInfoDao flowInfoDao;
	@Autowired
    CurrentNodeDao currentNodeDao;

	/**
	 * params and user are kept as given; execute later passes this same params map to the test log
	 * service.
	 */
	public DoGetWorkflowTestInfoCmd(Map<String,Object> params , WeaUser user) {
		this.user = user;
		this.params = params;
	}

	public WeaUser getUser() {
		return user;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/**
	 * Returns null, so this command supplies no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// The sign of requestId chooses between the create-request branch and the existing-request
		// branch below.
		long requestId = DataTransUtil.getLongValue(params.get("requestId"));
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		long testOperateUserId = DataTransUtil.getLongValue(params.get("testOperateUserId"));

		Map<String, Object> result = new HashMap<>();

		WeaTable<Map<String, Object>> weaTable = new WeaTable<Map<String, Object>>();
		weaTable.setPageUid("table_wfc_testinfo");

		// The status column has an empty header; its cells hold the 0/1/2 code set in the loop.
		WeaTableColumn nodeStatusColumn=  new WeaTableColumn("", "nodeStatus", "10%");
		WeaTableColumn nodeNameColumn =  new WeaTableColumn(SystemEnv.getHtmlLabelName(57431,"节点名称"), "nodeName", "45%");
		WeaTableColumn timesColumn =  new WeaTableColumn(SystemEnv.getHtmlLabelName(103044,"经过次数"), "Times", "45%");

		weaTable.getColumns().add(nodeStatusColumn);
		weaTable.getColumns().add(nodeNameColumn);
		weaTable.getColumns().add(timesColumn);

		List<Map<String, Object>> data = new ArrayList<>();
		List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId());

		// currentNodeid stays -1 only if neither branch sets it; isEndNode is a "0"/"1" string
		// that is returned as is.
		long currentNodeid = -1;
		String isEndNode = "0";
		List<Long> currentNodeIds = new ArrayList<>();
		//创建流程
		if(requestId < 0){
			WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
			// For a request not yet created, the create node is the only current node.
			currentNodeid = createNodeBaseInfo.getId();
			currentNodeIds.add(currentNodeid);
		}else{
			//现在测试的操作者可能不是当前人
			RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(requestId, PartTimeJobUtil.getTestOperateUser(user, testOperateUserId));
			// The authority check runs as the test operator (for a user with the workflow test
			// permission, else as the user), so this node is the operator's, which
			// can differ from the viewing user's.
			WfpNodeEntity wfpNodeEntity = requestUserAuthorityDataEntity.getUserCurrentNode();
			//当前节点
			List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
			// Every current-node row adds its node id, so parallel branches can mark several nodes
			// as current, while currentNodeid holds only one.
			currentNodeIds.addAll(currentNodeEntities.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList()));
			CurrentNodeEntity currentNodeEntity = null;
			if(!currentNodeEntities.isEmpty()){
				currentNodeEntity = currentNodeEntities.get(0);
			}
			if(currentNodeEntity != null){
				// Only the first row decides. If it is an end node, its id is used; otherwise the
				// operator's node id is used. isEndNode is "1" when either node is an end node.
				// For example, a first row of type END gives "1" and that row's node id.
				currentNodeid = currentNodeEntity.getNodeType() == WfpNodeType.END ? currentNodeEntity.getNodeId() :(wfpNodeEntity.getId());
				isEndNode = (currentNodeEntity.getNodeType() != WfpNodeType.END && wfpNodeEntity.getNodeType() != WfpNodeType.END)?  "0" : "1";
			}else{
				// With no current-node rows, the operator's node alone sets both values.
				isEndNode = wfpNodeEntity.getNodeType() == WfpNodeType.END?"1":"0";
				currentNodeid = wfpNodeEntity.getId();
			}
		}

		for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseListInfo) {
			boolean iscurrentnode = false;
			//当前位置
			boolean iscurrentcurrentnode = wfpNodeBaseEntity.getId() == currentNodeid;
			if (currentNodeIds.contains(wfpNodeBaseEntity.getId())) {
				iscurrentnode = true;
			}
			HashMap<String, Object> map = new HashMap<>();
			int times = 0;
			// For a request not yet created, every node gets a count of 0; the inner check leaves
			// it at 0.
			if(requestId < 0){
				//当前位置
				if(currentNodeid == wfpNodeBaseEntity.getId()){
					times = 0;
				}
				map.put("Times" , times);
			}else{
				//合流情况   计算times得分一下
				List<RequestFlowInfoEntity> destNodeIdByNodeId = flowInfoDao.getDestNodeIdByNodeId(requestId, wfpNodeBaseEntity.getId(), user.getTenantKey());
				// The starting count is the number of this node's request logs, excluding the
				// listed log types.
				times = requestLogDao.getRequestLogCount(requestId, Arrays.asList(wfpNodeBaseEntity.getId()), "and logtype not in(1,4,5,6,8,14,16,17,19,30,38,39)", user.getTenantKey());
				int operateCountByNode = operateDao.getOperateCountByNode(requestId, wfpNodeBaseEntity.getId(), user.getTenantKey());
				List<RequestFlowInfoEntity> nodeIdByDestNodeId = flowInfoDao.getNodeIdByDestNodeId(requestId, wfpNodeBaseEntity.getId(), null, user.getTenantKey());
				// times is recomputed only when more flow records arrive at this node than logs
				// were counted. It becomes 0 if the node has no operate rows; otherwise it is the
				// arrival count, less one for a current node. For example, 3 arrivals, 2 logs and
				// a current node give 2.
				if(nodeIdByDestNodeId.size() > times){
					times = operateCountByNode == 0 ? 0 : (iscurrentnode?(nodeIdByDestNodeId.size() - 1):nodeIdByDestNodeId.size());
					// For a fork start with outgoing records, or for any fork end, times becomes
					// the arrival count divided by the number of distinct node ids in those
					// records. For example, 6 arrivals across 3 distinct ids give 2; integer
					// division drops any remainder.
					if (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START && !destNodeIdByNodeId.isEmpty()) {
							List<Long> middelnodeids = destNodeIdByNodeId.stream().map(RequestFlowInfoEntity::getNodeId).distinct().collect(Collectors.toList());
							times = nodeIdByDestNodeId.size()/middelnodeids.size();
					}
					if (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
							List<Long> middelnodeids = nodeIdByDestNodeId.stream().map(RequestFlowInfoEntity::getNodeId).distinct().collect(Collectors.toList());
							times = nodeIdByDestNodeId.size()/middelnodeids.size();
					}
				}
				// A current node shows 1 when isEndNode is "1"; otherwise it shows its computed
				// times.
				map.put("Times" ,  iscurrentnode? ("1".equals(isEndNode) ? 1 : times) : times);
			}
			map.put("nodeId" , DataTransUtil.null2String(wfpNodeBaseEntity.getId()));
			// The main current node gets 2 when isEndNode is "1", else 1. Other nodes get 2 once
			// passed (times > 0), else 0. This uses the local times, not the 1 stored above for a
			// current node at an end.
			map.put("nodeStatus" ,  iscurrentcurrentnode?("1".equals(isEndNode)?2:1) :(times == 0 ? 0 : 2));
			map.put("nodeName" ,  wfpNodeBaseEntity.getNodeName());
			map.put("isCreate" , wfpNodeBaseEntity.getNodeType() == WfpNodeType.START);
			data.add(map);
		}
		weaTable.setData(data);
		result.put("weaTable" , weaTable);

		// The path entity supplies the workflow name and version id, and the version is returned
		// as a string such as "v3".
		WfpPathEntity wfpPath = wfpPathRest.buildPathBaseEntity(workflowId, user);
		String workflowName = wfpPath.getWorkflowName();
		int versionId = wfpPath.getBaseInfo().getVersionId();
		result.put("workflowName", workflowName);
		result.put("version", String.format("v%d", versionId));
		result.put("currentNodeid", String.valueOf(currentNodeid));

		//查询测试日志
		WorkflowTestLogService testLogService = getTestLogService();
		// Called after result holds the table, name, version and current node id, so the service
		// sees them; isEndNode and testLogList are added only afterwards.
		List<String> testLogInfo = testLogService.getWorkflowTestLogInfo(params, result);

		result.put("isEndNode",isEndNode);
		result.put("testLogList",testLogInfo);

		return result;
	}

	/**
	 * The service is looked up for the current org user, which is not necessarily the user field.
	 */
	public WorkflowTestLogService getTestLogService() {
		return ServiceUtil.getService(WorkflowTestLogServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
