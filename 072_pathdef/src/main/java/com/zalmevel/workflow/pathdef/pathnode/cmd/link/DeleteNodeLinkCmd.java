/*
 * Soft-deletes a chosen set of node links and everything tied to them, inside one database
 * transaction. `execute` checks its input, opens the transaction and calls `deleteLink` for the
 * requested ids. When the workflow id marks a public segment, `deleteRefLinks` then finds the
 * copies of those segment links held by referencing workflows. It groups them by workflow and runs
 * `deleteLink` again for each group. Each deleted row gets a history entry, its conditions are
 * removed and the chart is refreshed. Any exception rolls everything back and yields false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 删除节点连线
 */
public class DeleteNodeLinkCmd extends AbstractCommonCommand<Boolean>  {
	private final Logger logger = LoggerFactory.getLogger(DeleteNodeLinkCmd.class);
	/**
	 * Decides, through `WfpPublicFlowUtil.isPublicSegment`, whether the links are segment links or
	 * workflow links.
	 */
	private long workflowId; //所属工作流ID
	/**
	 * Segment whose links are matched when the workflow id marks a public segment, and whose
	 * referencing copies `deleteRefLinks` looks up.
	 */
	private long segmentId; //所属片段id
	/**
	 * Ids of the links to delete; ids that match no live row are skipped without error.
	 */
	private List<Long> deleteLinkIds; //需要删除的连线id
	@Autowired
	private NodeLinkDao nodeLinkDao;
	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@Autowired
	private TransactionDefinition transactionDefinition;

	public DeleteNodeLinkCmd(long workflowId, long segmentId, List<Long> deleteLinkIds, WeaUser user){
		this.workflowId = workflowId;
		this.segmentId = segmentId;
		this.deleteLinkIds = deleteLinkIds;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// A null or empty list returns false before any transaction is opened.
		if(deleteLinkIds == null || deleteLinkIds.size()==0){
			return false;
		}
		// Rejects only when both ids are non-positive; segmentId 0 with workflowId 5 passes.
		if(segmentId<=0 && workflowId <=0){
			return false;
		}
		TransactionStatus transactionStatus = null;
		try {
			// Opened before any write, so the direct deletes and the referencing-workflow deletes
			// commit or roll back together.
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			deleteLink(workflowId, deleteLinkIds);
			if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
				deleteRefLinks();
			}
			dataSourceTransactionManager.commit(transactionStatus);
			return true;
		} catch (Exception e) {
			// Any failure, including one from the condition service or the chart refresh, ends
			// here; rollback is tried and false is returned even if rollback itself fails.
			logger.error("Exception", e);
			try {
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback(transactionStatus);
				}
			} catch (Exception e2) {
				logger.error("Exception", e2);
			}
			return false;
		}
	}
	
	/**
	 * Takes the workflow id as a parameter so `deleteRefLinks` can reuse it per referencing
	 * workflow. The segment-or-workflow branch is then decided by that id, not the field.
	 */
	private void deleteLink(long workflowId, List<Long> deleteLinkIds) {
		QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		// Matches only rows whose delete_type is still 0, so rows already deleted are not deleted
		// or logged twice.
		queryWrapper.eq("delete_type", 0);
		if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
			queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
			queryWrapper.eq("public_segmentid", this.segmentId);
		} else {
			queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
			queryWrapper.eq("workflowid", workflowId);
		}
		WorkflowPageUtil.wrapperIn(queryWrapper, "id", deleteLinkIds);
		List<WfpNodeLinkEntity> deleteList = nodeLinkDao.selectByCondition(null, queryWrapper);
		// When nothing matches, no conditions are deleted and the chart is not refreshed.
		if(deleteList.size()==0){
			return;
		}
		List<Long> conditionKeys = new ArrayList<>();
		for(WfpNodeLinkEntity nodeLinkEntity : deleteList){
			nodeLinkDao.deleteNodeLinkInfo(workflowId, nodeLinkEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
			// Only positive condition keys are gathered, so `deleteConditions` runs once per batch
			// rather than once per link.
			if(nodeLinkEntity.getConditionKey()>0){
				conditionKeys.add(nodeLinkEntity.getConditionKey());
			}
			//添加删除历史
			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setSmallType(WfpLogSmallType.NODE_LINK);
			logEntity.setTargetId(nodeLinkEntity.getId()+"");
			logEntity.setTargetName(nodeLinkEntity.getLinkName());
			logEntity.setOperateType(WfLogOperateType.DELETE);
			logEntity.setOperatedesc(nodeLinkEntity.getLinkName());
			// The history keeps the whole row as old value and an empty entity as new value.
			logEntity.setOldValues(nodeLinkEntity);
			logEntity.setNewValues(new WfpNodeLinkEntity());
			WfpLogUtil.writeLog(logEntity);
		}
		if(conditionKeys.size()>0){
			getWfpConditionService(user).deleteConditions(conditionKeys, user);
		}
		// Passes the requested ids, not just those found, as the removed-links list with empty
		// lists for the other two, and always this command's segmentId.
		publicFlowUtil.refreshChartLink(workflowId, this.segmentId, new ArrayList<>(), new ArrayList<>(), deleteLinkIds, user);
	}

	private void deleteRefLinks() {
		QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
		// These are the fields `DoAddNodeLinkCmd.addRefLinks` sets on each copy: WORKFLOW_LINK,
		// the segment id, and the segment link id as `public_linkid`.
		queryWrapper.eq("public_segmentid", this.segmentId);
		WorkflowPageUtil.wrapperIn(queryWrapper, "public_linkid", deleteLinkIds);
		List<WfpNodeLinkEntity> deleteList = nodeLinkDao.selectByCondition(null, queryWrapper);
		if (deleteList.size() == 0) {
			return;
		}
		// Rows without a positive workflow id are dropped before grouping.
		deleteList = deleteList.stream().filter((item) -> item.getWorkflowId() > 0).collect(Collectors.toList());
		// Example: copies a and b in workflow 7 and copy c in workflow 9 give two `deleteLink`
		// calls, (7, [a, b]) and (9, [c]).
		Map<Long, List<WfpNodeLinkEntity>> linkMap =
				deleteList.stream().collect(Collectors.groupingBy(WfpNodeLinkEntity::getWorkflowId));
		for (Long workflowId : linkMap.keySet()) {
			List<WfpNodeLinkEntity> deleteEntityList = linkMap.get(workflowId);
			List<Long> deleteIds =
					deleteEntityList.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());
			logger.info("xyz=====DeleteNodeLinkCmd==删除片段中出口==segmentId:" + this.segmentId + "==连带删除工作流出口==" + "workflowId:"
					+ workflowId + "==" + "deleteIds：" + deleteIds);
			// Deletes the copies by their own ids, so each also gets a history entry, condition
			// cleanup and a chart refresh.
			deleteLink(workflowId, deleteIds);
		}
	}
	private ConditionService getWfpConditionService(WeaUser user) {
		return ServiceUtil.getService(ConditionServiceImpl.class, user);
	}
}
