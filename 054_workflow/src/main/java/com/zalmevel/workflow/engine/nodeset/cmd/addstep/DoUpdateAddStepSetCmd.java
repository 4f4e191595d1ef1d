/*
 * Saves the add-step setting of a node, inserting it when none exists and updating it otherwise.
 * It then evicts the node's cache entry, logs the change and, when sync is set, copies the setting
 * to other nodes of the same workflow. For free workflows the node id is forced before validation,
 * and a validation failure returns a map holding only "msg".
 */
package com.zalmevel.workflow.engine.nodeset.cmd.addstep;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.FreeNodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.dao.addstep.NodeAddStepSetDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpAddStepSetUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateAddStepSetCmd extends AbstractCommonCommand<Map<String, Object>> {

	private WfpNodeAddStepEntity wfpNodeAddStepEntity;

	@Autowired
	NodeAddStepSetDao addStepSetDao;
	@Autowired
	FreeNodeAddStepSetDao freeNodeAddStepSetDao;

	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	BaseCache baseCache;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	WfpAddStepSetUtil wfpAddStepSetUtil ;

	public DoUpdateAddStepSetCmd(WfpNodeAddStepEntity wfpNodeAddStepEntity, WeaUser user) {
		this.wfpNodeAddStepEntity = wfpNodeAddStepEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// Any exception from the free-workflow check or the parameter check becomes a returned
		// "msg" map instead of propagating, so callers must look for "msg" before reading "row".
		try {
			//自由流程 nodeId 默认给 99999
			if (wfpAddStepSetUtil.isFreeWk(wfpNodeAddStepEntity.getWorkflowId())) {
				wfpNodeAddStepEntity.setNodeId(99999l);
			}
			//检查参数有效性 流程 节点
			wfpAddStepSetUtil.isParamsException(wfpNodeAddStepEntity.getWorkflowId(), wfpNodeAddStepEntity.getNodeId());
		} catch (Exception e) {
			//参数无效时返回异常信息
			Map<String, Object> result = new HashMap<>();
			result.put("msg", e.getMessage());
			return result;
		}
		boolean isFree = NodeUtil.isFree(wfpNodeAddStepEntity.getNodeId());
		// A free node with request id 0 returns null rather than a map, so nothing is read,
		// written, cached or logged in that case.
		if (isFree && wfpNodeAddStepEntity.getRequestId() == 0) {
			return null;
		}
		WfpNodeAddStepEntity oldValue = null;
		if (isFree) {
			oldValue = freeNodeAddStepSetDao.getNodeAddStepSetInfo(wfpNodeAddStepEntity.getNodeId(), user.getTenantKey());

		} else {
			oldValue = addStepSetDao.getNodeAddStepSetInfo(wfpNodeAddStepEntity.getWorkflowId(), wfpNodeAddStepEntity.getNodeId(), user.getTenantKey());

		}
		long row;
		// Existence is decided by the lookup above: free nodes are looked up by node id and tenant
		// only, other nodes by workflow id as well.
		if (null == oldValue) {
			// A new row gets a fresh id, creator and create time; the update branch sets only
			// tenant and update time and keeps whatever id the caller sent.
			wfpNodeAddStepEntity.setId(IdGenerator.generate());
			wfpNodeAddStepEntity.setTenantKey(user.getTenantKey());
			wfpNodeAddStepEntity.setCreator(user.getUserId());

			wfpNodeAddStepEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			wfpNodeAddStepEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			if (isFree) {
				row = freeNodeAddStepSetDao.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
			} else {
				row = addStepSetDao.addNodeAddStepSetInfo(wfpNodeAddStepEntity);
			}
		} else {
			wfpNodeAddStepEntity.setTenantKey(user.getTenantKey());
			wfpNodeAddStepEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			if (isFree) {
				row = freeNodeAddStepSetDao.updateNodeAddStepSetInfo(wfpNodeAddStepEntity);
			} else {
				row = addStepSetDao.updateNodeAddStepSetInfo(wfpNodeAddStepEntity);
			}

		}

		// 清除缓存
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP", DataTransUtil.null2String(wfpNodeAddStepEntity.getWorkflowId()) + DataTransUtil.null2String(wfpNodeAddStepEntity.getNodeId()));

		writeLog(oldValue, wfpNodeAddStepEntity);

		if (wfpNodeAddStepEntity.isSync()) {  //   同步设置
			// syncType must be a numeric string; a non-numeric value throws here, outside the try
			// above, after the main save, cache eviction and log have already happened.
			int syncType = Integer.parseInt(wfpNodeAddStepEntity.getSyncType());
			String syncNodes = wfpNodeAddStepEntity.getSyncNodes();
			QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(wfpNodeAddStepEntity.getWorkflowId(), wfpNodeAddStepEntity.getNodeId(), syncType, syncNodes, true);
			// The candidate list comes from the wrapper built with exceptNode true: every live
			// node of the workflow in this tenant whose nodetype is not 3, regardless of the sync
			// scope.
			List<Long> allNodes = nodeBaseDao.getRangeNodeIds(queryWrapper);
			// The edited node is taken out of the candidates; in include mode doSync replaces the
			// whole list anyway.
			allNodes.remove(wfpNodeAddStepEntity.getNodeId());
			doSync(syncType, syncNodes, allNodes, wfpNodeAddStepEntity);
		}


		Map<String, Object> result = new HashMap<>();
		result.put("row", row);


		return result;
	}

	private void writeLog(WfpNodeAddStepEntity oldValue, WfpNodeAddStepEntity newValue) {


		long nodeId = wfpNodeAddStepEntity.getNodeId();
		WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.NODE_ADDSTEP);
		logEntity.setTargetId(newValue.getNodeId() + "");
		// Falls back to a localized label when the node lookup returns null, so the log still gets
		// a name when the node is not found.
		String targetName = SystemEnv.getHtmlLabelName(74238L, "发起节点");
		if (null != nodeBaseEntity) {
			targetName = nodeBaseEntity.getNodeName();
		}
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOperatedesc(targetName);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}

	/**
	 * Copies the setting in two ways: rows already inside the scoped wrapper are passed to syncSet
	 * together with the source entity, and nodes in the final list that have no row get a new one
	 * copied from the source. Every node in the final list has its cache entry evicted, whether a
	 * row was inserted for it or not.
	 */
	private void doSync(int syncType, String syncNodes, List<Long> allNodes, WfpNodeAddStepEntity wfpNodeAddStepEntity) {


		QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(wfpNodeAddStepEntity.getWorkflowId(), wfpNodeAddStepEntity.getNodeId(), syncType, syncNodes, false);
		// This read runs before syncSet, so the list holds the nodes that had a setting before
		// this sync, and it decides which nodes need an insert.
		List<Long> hasSetNodeIdList = addStepSetDao.getHasSetNodeIdList(queryWrapper);

		addStepSetDao.syncSet(wfpNodeAddStepEntity, queryWrapper);

		// An empty syncNodes gives an empty list rather than one blank element, which
		// Long.parseLong would reject.
		List<String> syncNodeList = "".equals(syncNodes) ? new ArrayList<>() : Arrays.asList(syncNodes.split(","));
		// Include mode (1) replaces the candidates with exactly the listed ids; for example, "4,9"
		// gives [4, 9] whatever the workflow query found.
		if (syncType == 1) {  //  包含  指定的
			allNodes = new ArrayList<>();
			for (String needSyncNodeId : syncNodeList) {
				allNodes.add(Long.parseLong(needSyncNodeId));
			}
		}
		// Exclude mode (2) removes each listed id from the workflow-wide candidates; List.remove
		// ignores ids that are not in the list.
		if (syncType == 2) {
			for (String needSyncNodeId : syncNodeList) {  //  排除  指定的
				allNodes.remove(Long.parseLong(needSyncNodeId));
			}
		}

		WfpNodeAddStepEntity newValue = new WfpNodeAddStepEntity();
		// 新增WfpNodeAddStepEntity  (不在 已经设置过的节点id里)
		for (Long needSyncNode : allNodes) {
			if (!hasSetNodeIdList.contains(needSyncNode)) {

				newValue.setId(IdGenerator.generate());
				newValue.setCreator(user.getUserId());
				newValue.setCreateTime(DateTimeUtil.getCurrentDate());
				newValue.setTenantKey(user.getTenantKey());
				newValue.setUpdateTime(null);

				newValue.setNodeId(needSyncNode);

				newValue.setWorkflowId(wfpNodeAddStepEntity.getWorkflowId());
				newValue.setSelectMode(wfpNodeAddStepEntity.getSelectMode());
				newValue.setAddStepLoc(wfpNodeAddStepEntity.getAddStepLoc());
				newValue.setDefSignAttr(wfpNodeAddStepEntity.getDefSignAttr());
				newValue.setDefFlowType(wfpNodeAddStepEntity.getDefFlowType());
				newValue.setFieldauthType(wfpNodeAddStepEntity.getFieldauthType());
				newValue.setLimitReceiveRange(wfpNodeAddStepEntity.getLimitReceiveRange());


				addStepSetDao.addNodeAddStepSetInfo(newValue);
			}
			// 清除缓存
			baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP", DataTransUtil.null2String(wfpNodeAddStepEntity.getWorkflowId()) + DataTransUtil.null2String(needSyncNode));
		}
	}

	/**
	 * 根据 同步类型 工作节点id 获取 queryWrapper  , 全部同步的时候   exceptNode ==true
	 */

	private QueryWrapper<Map<String, Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String syncNodes, boolean exceptNode) {


		// 组合查询条件 点击同步时 同步范围   1 包含 2 排除   同步节点
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		// Tenant, live rows and workflow always apply. With exceptNode true the scope filter is
		// skipped and nodetype 3 is excluded; with exceptNode false the scope filter applies and
		// all node types are kept.
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("workflowid", workflowId);
		if (!exceptNode) { // 同步节点
			// Include mode with an empty syncNodes adds no node filter, so the wrapper covers the
			// whole workflow.
			if (syncType == WfpNodeScopeEnum.INCLUDE.getType()) {
				if (!"".equals(syncNodes)) {
					List<Long> nodeids = Arrays.stream(syncNodes.split(","))
							.map(Long::parseLong)
							.collect(Collectors.toList());
					WorkflowPageUtil.wrapperIn(queryWrapper, "nodeid", nodeids);
				}

			} else if (syncType == WfpNodeScopeEnum.EXCLUDE.getType()) {  //  排除  指定的
				if (!"".equals(syncNodes)) {
					// The edited node is appended to the exclusion, keeping the source row out of
					// this wrapper; for example, syncNodes "5,7" with nodeId 3 becomes notIn
					// nodeid [5, 7, 3].
					syncNodes = syncNodes + "," + nodeId;
					List<Long> nodeids = Arrays.stream(syncNodes.split(","))
							.map(Long::parseLong)
							.collect(Collectors.toList());
					WorkflowPageUtil.wrapperNotIn(queryWrapper, "nodeid", nodeids);
				}
			}
		}

		List<Integer> nodeTypes = new ArrayList<>();
		nodeTypes.add(3);
		//全部同步时需要带此参数
		if(exceptNode){
			queryWrapper.notIn("nodetype", nodeTypes);
		}


		return queryWrapper;
	}


}
