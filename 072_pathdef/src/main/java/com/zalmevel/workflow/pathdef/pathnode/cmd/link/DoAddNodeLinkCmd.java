/*
 * Saves one node link and returns the same entity, updated in place, or null when saving fails.
 * Free links go straight to `freeNodeLinkDao` with no transaction. Other links are marked as
 * segment or workflow links, depending on whether their workflow id marks a public segment. They
 * are then inserted in a transaction together with the link-name multilingual handling. A segment
 * link also gets one copy in each workflow that references the segment; each copy has mapped node
 * ids and a synced condition key. An add-history entry is written only after a successful save.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 保存节点连线
 */
public class DoAddNodeLinkCmd extends AbstractCommonCommand<WfpNodeLinkEntity> {
	private static Logger log = LoggerFactory.getLogger(DoAddNodeLinkCmd.class);
	/**
	 * The link being saved; its id, tenant, creator, public attribute and possibly workflow id are
	 * overwritten here, so the caller sees those changes.
	 */
	private WfpNodeLinkEntity wfpNodeLinkEntity;
	@Autowired
    NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;
	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;
	@Autowired
	private TransactionDefinition transactionDefinition;
	@Autowired
	private DefaultMultiLangUtil defaultMultiLangUtil;

	@Override
    public WfpNodeLinkEntity execute(CommandContext commandContext) {
		// A non-positive id is replaced by a generated one, which the returned entity then
		// carries.
		if(wfpNodeLinkEntity.getId()<=0){
			wfpNodeLinkEntity.setId(IdGenerator.generate());
		}
		wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
		wfpNodeLinkEntity.setCreator(user.getUserId());
		boolean isFreeLink = BoolTransUtil.toBool(wfpNodeLinkEntity.getFreeLink());
		if(isFreeLink){
			// Free links skip the public attribute, the transaction and the multilingual handling,
			// but still reach the history log below.
			freeNodeLinkDao.addNodeLinkInfo(wfpNodeLinkEntity);
		}else {
			boolean isPublicSegment = WfpPublicFlowUtil.isPublicSegment(wfpNodeLinkEntity.getWorkflowId());
			if(isPublicSegment){
				// A segment link without a segment id returns null before any insert, though id,
				// tenant and creator are already set on the caller's object.
				if(wfpNodeLinkEntity.getPublicSegmentId()<=0){
					return null;
				}
				wfpNodeLinkEntity.setPublicAttr(WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
				// Segment links are stored with this fixed negative workflow id in place of the
				// real one; the public-segment check has already been made from the original
				// value.
				wfpNodeLinkEntity.setWorkflowId(-99999999);
			}else {
				wfpNodeLinkEntity.setPublicAttr(WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
			}
			TransactionStatus transactionStatus = null;
			try{
				transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
				nodeLinkDao.addNodeLinkInfo(wfpNodeLinkEntity);
				if(isPublicSegment){
					// Runs after the insert and reads the saved entity, so every copy records this
					// link's id as its public link id.
					addRefLinks();
				}
				//保存连线后处理连线名称多语言
				defaultMultiLangUtil.handleLinkName(wfpNodeLinkEntity.getId(), user);
				dataSourceTransactionManager.commit(transactionStatus);
			}catch (Exception e){
				log.error("Exception",e);
				try {
					if (dataSourceTransactionManager != null && transactionStatus != null) {
						dataSourceTransactionManager.rollback(transactionStatus);
					}
				} catch (Exception e2) {
					log.error("Exception",e2);
				}
				// Rollback path returns null and skips the history entry for the main link.
				return null;
			}
		}
		writeLog(wfpNodeLinkEntity);
		return wfpNodeLinkEntity;
	}

	public DoAddNodeLinkCmd(WfpNodeLinkEntity wfpNodeLinkEntity, WeaUser user) {
	    this.wfpNodeLinkEntity = wfpNodeLinkEntity;
	    this.user = user;
    }

	public DoAddNodeLinkCmd() {
    	super();
	}

	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * 记录日志
	 * @param newValue
	 */
	private void writeLog(WfpNodeLinkEntity newValue){
		//添加新增历史
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.NODE_LINK);
		logEntity.setTargetId(newValue.getId()+"");
		logEntity.setTargetName(newValue.getLinkName());
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setOperatedesc(newValue.getLinkName());
		// No old values for an add.
		logEntity.setOldValues(null);
		logEntity.setNewValues(newValue);
		// Uses the log call without a user only when none is set.
		if(user==null) {
			WfpLogUtil.writeLog(logEntity);
		}else {
			WfpLogUtil.writeLog(logEntity, user);
		}
	}

	/**
	 * Declared to throw so any failure in building or inserting a copy reaches `execute`'s catch
	 * and rolls back the main insert too.
	 */
	private void addRefLinks() throws Exception {
		long segmentId = wfpNodeLinkEntity.getPublicSegmentId();
		List<Long> refWorkflowIds = publicFlowUtil.getRefWorkflowIds(segmentId, user);
		for (long workflowId : refWorkflowIds) {
			WfpNodeLinkEntity newEntity = new WfpNodeLinkEntity();
			// Copies every property, including the segment's negative workflow id and
			// SEGMENT_LINK, which the setters below replace.
			BeanUtils.copyProperties(wfpNodeLinkEntity, newEntity);
			newEntity.setId(IdGenerator.generate());
			newEntity.setDeleteType(0);
			newEntity.setTenantKey(user.getTenantKey());
			newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			newEntity.setCreator(user.getUserId());
			newEntity.setPublicAttr(WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
			newEntity.setWorkflowId(workflowId);
			newEntity.setPublicSegmentId(segmentId);
			newEntity.setPublicLinkId(wfpNodeLinkEntity.getId());
			// Source and destination node ids are mapped from the segment's nodes to the matching
			// nodes in the referencing workflow.
			long srcNodeId = publicFlowUtil.getRefNodeId(workflowId, segmentId, wfpNodeLinkEntity.getSrcNodeId(), user);
			newEntity.setSrcNodeId(srcNodeId);
			long destNodeId = publicFlowUtil.getRefNodeId(workflowId, segmentId, wfpNodeLinkEntity.getDestNodeId(), user);
			newEntity.setDestNodeId(destNodeId);
			//同步条件关系
			if(wfpNodeLinkEntity.getConditionKey()>0){
				long newConditionKey = publicFlowUtil.syncConditionKey(wfpNodeLinkEntity, newEntity, user);
				newEntity.setConditionKey(newConditionKey);
			}
			nodeLinkDao.addNodeLinkInfo(newEntity);
			writeLog(newEntity);
			// Refreshes the referencing workflow's chart with this copy as the added link, passing
			// -1 as the segment id.
			publicFlowUtil.refreshChartLink(workflowId, -1L, Arrays.asList(newEntity), new ArrayList<>(), new ArrayList<>(), user);
		}
	}
}
