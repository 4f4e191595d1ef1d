/*
 * Copies a public flow segment into a new segment row inside one manual transaction. The copy is
 * either a new version of the same segment or, with SAVE_AS, a separately named segment. execute
 * checks the loaded segment and then copies the segment row, its nodes, variables (SAVE_AS only),
 * links with their condition sets, and the multi-language names. Each step passes its old-to-new
 * id map on to later steps, and all the maps go to DataCopyExecutor before the commit. Any
 * exception rolls everything back and returns a failed result instead of throwing, and a supplied
 * WfCnvSegmentEntity fixes the new node and link ids in advance.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.version.entity.WfCnvSegmentEntity;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyExecutor;
import com.zalmevel.workflow.pathdef.handler.datacopy.CopyVariableUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentNewVersionTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpSegmentNewVersionResultEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * @Description:流程片段(不)同版本保存、继续添加、编辑信息、另存为新的片段
 * 
 */
public class SaveCopyAsPublicSegmentCmd extends AbstractCommonCommand<WfpSegmentNewVersionResultEntity> {

	private static Logger log = LoggerFactory.getLogger(SaveCopyAsPublicSegmentCmd.class);

	/**
	 * Id of the segment being copied; it is echoed in the result as the old segment id on success
	 * and on failure.
	 */
	private long segmentId;

	/**
	 * Set only by the second constructor; when above 0 it becomes the new segment's id, otherwise
	 * the default 0 makes doCpoySegment generate one.
	 */
	private long newSegmentId;

	/**
	 * A null value fails doCheck; SAVE_AS also requires segmentName and is the only type that
	 * copies variables and restarts the version number at 1.
	 */
	private SegmentNewVersionTypeEnum saveType;

	private String segmentName;

	/**
	 * Set only by the third constructor and used only in the SAVE_AS branch, after the new segment
	 * row is inserted.
	 */
	private Map<String, Object> segmentNameMultiLang;

	private String segmentDesc;

	@Autowired
	private PublicFlowSegmentDao segmentDao;

	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;

	@Autowired
	private NodeBaseDao nodeBaseDao;

	/**
	 * Together with transactionDefinition this opens, commits and rolls back the transaction by
	 * hand in execute.
	 */
	@Autowired
	private DataSourceTransactionManager dataSourceTransactionManager;

	@Autowired
	private TransactionDefinition transactionDefinition;

	@Autowired
	private NodeLinkDao nodeLinkDao;

	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;

	@Autowired
	private DataCopyExecutor copyExecutor;

	@Autowired
	private CopyVariableUtil copyVariableUtil;

	@Autowired
	private ConditionSetUtil conditionSetUtil;

	/**
	 * Set only by the second constructor; when non-null, its segNodeIdMap and segLinkIdMap must
	 * hold an entry for every copied node and link, because a missing entry fails the unboxing to
	 * long and the whole copy is rolled back.
	 */
	private WfCnvSegmentEntity segmentEntity;

	/**
	 * @param segmentId
	 *            老的片段id
	 * @param saveType
	 *            保存类型
	 * @param segmentDesc
	 *            片段描述
	 * @param user
	 */
	public SaveCopyAsPublicSegmentCmd(long segmentId, SegmentNewVersionTypeEnum saveType, String segmentDesc,
			WeaUser user) {
		// Leaves segmentName null, so doCheck rejects SAVE_AS for commands built this way.
		this.segmentId = segmentId;
		this.saveType = saveType;
		this.segmentDesc = segmentDesc;
		this.user = user;
	}

	/**
	 * 指定新的片段id
	 *
	 * @param segmentId
	 * @param newSegmentId
	 * @param saveType
	 * @param segmentDesc
	 * @param user
	 * @param segmentEntity
	 */

	public SaveCopyAsPublicSegmentCmd(long segmentId, long newSegmentId, SegmentNewVersionTypeEnum saveType,
			String segmentDesc, WeaUser user, WfCnvSegmentEntity segmentEntity) {
		// Also leaves segmentName null, so SAVE_AS is rejected here as well; new ids come from
		// newSegmentId and segmentEntity.
		this.segmentId = segmentId;
		this.newSegmentId = newSegmentId;
		this.saveType = saveType;
		this.segmentDesc = segmentDesc;
		this.user = user;
		this.segmentEntity = segmentEntity;
	}

	public SaveCopyAsPublicSegmentCmd(long segmentId, SegmentNewVersionTypeEnum saveType, String segmentName,
			Map<String, Object> segmentNameMultiLang, String segmentDesc, WeaUser user) {
		// The only constructor that sets segmentName and its translations, which SAVE_AS needs.
		this.segmentId = segmentId;
		this.saveType = saveType;
		this.segmentName = segmentName;
		this.segmentNameMultiLang = segmentNameMultiLang;
		this.segmentDesc = segmentDesc;
		this.user = user;
	}

	/**
	 * 不需要记录日志
	 */
	public BizLogContext getLogContext() {
		// A null context here means no command-level log is recorded; doWriteLog adds a segment
		// log entry instead.
		return null;
	}

	@Override
	public WfpSegmentNewVersionResultEntity execute(CommandContext commandContext) {
		WfpSegmentNewVersionResultEntity result = new WfpSegmentNewVersionResultEntity();
		result.setOldSegmentId(segmentId);
		// The lookup is scoped by tenant, so an id from another tenant returns null and fails
		// doCheck.
		WfpPublicFlowSegmentEntity oldEntity = segmentDao.selectById(segmentId, user.getTenantKey());
		// Validation runs before the transaction opens, so a rejected request writes nothing.
		if (!doCheck(oldEntity)) {
			log.error("trace==SaveCopyAsPublicSegmentCmd==" + "参数异常==" + "segmentId:" + segmentId + "==saveType:" + saveType
					+ "==segmentName:" + segmentName + "==租户key:" + user.getTenantKey());
			result.setSuccess(false);
			result.setErrLog(SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
			return result;
		}
		TransactionStatus transactionStatus = null;
		try {
			// Every insert below, up to the copyExecutor hook, runs before this transaction is
			// committed.
			transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
			// The new segment row comes first because its id is the segment id written onto copied
			// nodes and links.
			WfpPublicFlowSegmentEntity newEntity = doCpoySegment(oldEntity);

			// The node id map is needed by doCpoyLink to rewire link endpoints and by
			// doCpoyMultiLang for node names.
			Map<Long, Long> nodeIdMap = doCpoyNode(oldEntity, newEntity);

			// 3.变量相关数据的复制->以下第6步的条件数据的复制依赖它。
			Map<Long, Long> variableIdMap = new HashMap<Long, Long>();
			// For new-version saves the map stays empty, and doCpoyLink passes the empty map on to
			// condition copying.
			if (saveType == SegmentNewVersionTypeEnum.SAVE_AS)
				variableIdMap = copyVariable(oldEntity, newEntity);

			// 5.连线数据的复制
			// 6.连线条件的复制
			Map<Long, Long> conditionKeyMap = new HashMap<>();
			// conditionKeyMap is filled by doCpoyLink as an output parameter and returned in the
			// result.
			Map<Long, Long> linkIdMap = doCpoyLink(oldEntity, newEntity, nodeIdMap, variableIdMap, conditionKeyMap);

			// 7.多语言的复制
			doCpoyMultiLang(nodeIdMap, linkIdMap);

			// 通知复制后的钩子方法
			DataCopyContext context = new DataCopyContext();
			context.setUser(user);
			// 节点基础数据
			context.getPrimaryKeys().put("wfp_node.id", nodeIdMap);

			Map<Long, Long> workflowIdMap = new HashMap<>();
			// A one-entry map from the constant to itself, so the wfp_base.id key is present but
			// maps to the same value.
			workflowIdMap.put(-99999999L, -99999999L);
			context.getPrimaryKeys().put("wfp_base.id", workflowIdMap);
			Map<Long, Long> segmentIdMap = new HashMap<>();
			// One entry, for example old 100 to new 200, which hooks use to find rows belonging to
			// the segment.
			segmentIdMap.put(oldEntity.getId(), newEntity.getId());
			context.getPrimaryKeys().put("wfp_public_segment.id", segmentIdMap);

			// 节点连接线
			context.getPrimaryKeys().put("wfp_link.id", linkIdMap);
			// Registered only for SAVE_AS, matching the step where the variables were copied.
			if (saveType == SegmentNewVersionTypeEnum.SAVE_AS)
				context.getPrimaryKeys().put("wfp_variables.id", variableIdMap);

			Map<String, Object> otherParams = new HashMap<>();
			// The save type's id is passed to hooks through otherParams.
			otherParams.put("saveType", saveType.getId());
			context.setOtherParams(otherParams);

			// The hooks run before the commit; an exception from them is caught below and rolls
			// back every earlier insert as well.
			copyExecutor.saveAsNewSegment(context);
			
			dataSourceTransactionManager.commit(transactionStatus);

			// Success fields are filled only after the commit has succeeded.
			result.setSuccess(true);
			result.setNewSegmentId(newEntity.getId());
			result.setNodeIdMap(nodeIdMap);
			result.setLinkIdMap(linkIdMap);
			result.setConditionKeyMap(conditionKeyMap);
		} catch (Exception e) {
			// The full stack trace is returned to the caller in errLog.
			String errStr = ExceptionUtil.stackToString(e);
			log.error("trace====SaveCopyAsPublicSegmentCmd复制失败==sementId:" + segmentId + "==err:", e);

			try {
				// transactionStatus is still null when getTransaction itself failed, so there is
				// nothing to roll back.
				if (dataSourceTransactionManager != null && transactionStatus != null) {
					dataSourceTransactionManager.rollback(transactionStatus);
				}
			} catch (Exception e1) {
				// A failed rollback is only logged, and the result still reports failure.
				log.error("Exception", e1);
			}
			result.setSuccess(false);
			// -1 marks that no new segment exists.
			result.setNewSegmentId(-1l);
			result.setErrLog(errStr);
		}
		return result;
	}

	/**
	 * Builds a separate context holding only the segment id map and returns the variable id map
	 * produced by CopyVariableUtil.
	 */
	private Map<Long, Long> copyVariable(WfpPublicFlowSegmentEntity oldEntity, WfpPublicFlowSegmentEntity newEntity)
			throws Exception {

		DataCopyContext context = new DataCopyContext();
		context.setUser(user);
		Map<Long, Long> segmentIdMap = new HashMap<>();
		segmentIdMap.put(oldEntity.getId(), newEntity.getId());
		context.getPrimaryKeys().put("wfp_public_segment.id", segmentIdMap);
		Map<Long, Long> variableIdMap = copyVariableUtil.saveAsNewSegment(context);
		// A null return is turned into an empty map, so condition copying and the hook context
		// always receive a map.
		if (variableIdMap == null)
			variableIdMap = new HashMap<Long, Long>();

		return variableIdMap;
	}

	/**
	 * Fails on a missing segment, a null save type, or SAVE_AS with an empty name; other save
	 * types need no name.
	 */
	private boolean doCheck(WfpPublicFlowSegmentEntity oldEntity) {
		if (oldEntity == null || saveType == null) {
			return false;
		} else if (saveType == SegmentNewVersionTypeEnum.SAVE_AS && StringUtils.isEmpty(segmentName)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Copies node-name and link-name translations from each old id to its new id; empty maps copy
	 * nothing.
	 */
	private void doCpoyMultiLang(Map<Long, Long> nodeIdMap, Map<Long, Long> linkIdMap) {
		for (Long oldId : nodeIdMap.keySet()) {
			wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_node_nodename, oldId,
					nodeIdMap.get(oldId), user);
		}

		for (Long oldId : linkIdMap.keySet()) {
			wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_link_linkname, oldId,
					linkIdMap.get(oldId), user);
		}
	}

	/**
	 * Loads the old segment's undeleted segment links for the tenant, turns each loaded entity
	 * into its copy, and inserts them as new rows.
	 */
	private Map<Long, Long> doCpoyLink(WfpPublicFlowSegmentEntity oldEntity, WfpPublicFlowSegmentEntity newEntity,
			Map<Long, Long> nodeIdMap, Map<Long, Long> variableIdMap, Map<Long, Long> conditionKeyMap) {
		QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
		queryWrapper.eq("public_segmentid", oldEntity.getId());
		List<WfpNodeLinkEntity> linkList = nodeLinkDao.selectByCondition(null, queryWrapper);

		Map<Long, Long> linkIdMap = new HashMap<>();
		// 6.连线条件的复制
		for (WfpNodeLinkEntity linkEntity : linkList) {
			// A preset id from segmentEntity is used when one is supplied; otherwise a fresh id is
			// generated.
			long newLinkId = segmentEntity != null ? segmentEntity.getSegLinkIdMap().get(linkEntity.getId()) : IdGenerator.generate();
			long oldLinkId = linkEntity.getId();
			linkIdMap.put(oldLinkId, newLinkId);
			// The loaded entity is changed in place, so the same list is what gets inserted below.
			linkEntity.setId(newLinkId);
			linkEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			linkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			linkEntity.setCreator(user.getUserId());
			linkEntity.setPublicSegmentId(newEntity.getId());
			// Both endpoints are switched to the copied nodes through nodeIdMap.
			linkEntity.setSrcNodeId(nodeIdMap.get(linkEntity.getSrcNodeId()));
			linkEntity.setDestNodeId(nodeIdMap.get(linkEntity.getDestNodeId()));
			// 线上条件
			long oldConditionKey = linkEntity.getConditionKey();
			// Only positive keys have a condition set to copy; zero or negative keys are kept as
			// they are.
			if (oldConditionKey > 0) {
				// -1 means no preset key; a key from segmentEntity's conditionIdMap is passed on
				// when one is available.
				long newConditionKey = -1l;
				if (segmentEntity != null && segmentEntity.getConditionIdMap() != null)
					newConditionKey = DataTransUtil.getLongValue(segmentEntity.getConditionIdMap().get(oldConditionKey));

				log.info("SaveCopyAsPublicSegmentCmd==复制条件前==" + "segmentId==" + oldEntity.getId() + "oldLinkId==" + oldLinkId
						+ ",newLinkId=" + newLinkId + ",oldConditionKey=" + oldConditionKey + ",variableIdMap="
						+ variableIdMap + ",userid:" + user.getUserId());

				// The returned key replaces any preset one and is the key stored on the new link.
				newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.LINK, oldLinkId, newLinkId,
						oldConditionKey, newConditionKey, true, variableIdMap, user, new HashMap<>());

				log.info("SaveCopyAsPublicSegmentCmd==后==" + "segmentId==" + oldEntity.getId() + "oldLinkId==" + oldLinkId
						+ ",newLinkId=" + newLinkId + ",oldConditionKey=" + oldConditionKey + ",newConditionKey="
						+ newConditionKey + ",userid:" + user.getUserId());

				linkEntity.setConditionKey(newConditionKey);
				// Records the old and new condition key pair, for example 55 to 901, for the
				// caller.
				conditionKeyMap.put(oldConditionKey, newConditionKey);
			}
		}

		// Nothing is inserted for a segment without links; otherwise the list is inserted with a
		// page size of 50.
		if (linkList.size() > 0)
			WorkflowPageUtil.wrapperInsertPageExecute(linkList, tempList -> nodeLinkDao.batchInsert(tempList), 50);
		return linkIdMap;
	}

	private Map<Long, Long> doCpoyNode(WfpPublicFlowSegmentEntity oldEntity, WfpPublicFlowSegmentEntity newEntity) {

		QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
		// Nodes filed under both the positive and the negated segment id are loaded, for example
		// 100 and -100.
		queryWrapper.in("public_segmentid", Arrays.asList(oldEntity.getId(), -oldEntity.getId()));
		List<WfpNodeBaseEntity> nodeList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);

		Map<Long, Long> nodeIdMap = new HashMap<>();
		// 1.wfp_node表的数据复制
		for (WfpNodeBaseEntity nodeEntity : nodeList) {
			long newNodeId = segmentEntity != null ? segmentEntity.getSegNodeIdMap().get(nodeEntity.getId()) : IdGenerator.generate();
			long oldNodeId = nodeEntity.getId();
			// A node whose publicNodeId is its own id is re-pointed to its own new id; other
			// references are left unchanged at this point.
			if (nodeEntity.getPublicNodeId() == oldNodeId)
				nodeEntity.setPublicNodeId(newNodeId);
			nodeIdMap.put(oldNodeId, newNodeId);
			nodeEntity.setId(newNodeId);
			nodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			nodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			nodeEntity.setCreator(user.getUserId());
			// The sign is kept: with new segment 200, a node under 100 gets 200 and a node under
			// -100 gets -200.
			long newSegmentId = nodeEntity.getPublicSegmentId() > 0 ? newEntity.getId() : -newEntity.getId();
			nodeEntity.setPublicSegmentId(newSegmentId);
		}
		// 委托片段还需将节点的PublicNodeId替换为复制后的节点id，因为复制后的片段里面的节点id和现在的片段不一样
		if (oldEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
			for (WfpNodeBaseEntity nodeEntity : nodeList) {
				long publicNodeId = nodeEntity.getPublicNodeId();
				if (nodeIdMap.containsKey(publicNodeId)) {
					nodeEntity.setPublicNodeId(nodeIdMap.get(publicNodeId));
				}
			}
		}

		// Nodes are inserted with the same paging as links, and only when the list is non-empty.
		if (nodeList.size() > 0)
			WorkflowPageUtil.wrapperInsertPageExecute(nodeList, tempList -> nodeBaseDao.batchAddNodeInfo(tempList), 50);
		return nodeIdMap;
	}

	private WfpPublicFlowSegmentEntity doCpoySegment(WfpPublicFlowSegmentEntity oldEntity) {
		WfpPublicFlowSegmentEntity newEntity = new WfpPublicFlowSegmentEntity();
		// Every property is copied first; the setters below then override the id, delete flag,
		// tenant, times, creator and description.
		BeanUtils.copyProperties(oldEntity, newEntity);
		newEntity.setId(newSegmentId > 0 ? newSegmentId : IdGenerator.generate());
		newEntity.setDeleteType(0);
		newEntity.setTenantKey(user.getTenantKey());
		newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		newEntity.setCreator(user.getUserId());
		// A null description is normalised through null2String before it is stored.
		newEntity.setSegmentDesc(DataTransUtil.null2String(segmentDesc));
		// 委托列表的设置成启用
		if (oldEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
			newEntity.setIsEnable(1);
		} else {
			newEntity.setIsEnable(0);
		}
		if (saveType == SegmentNewVersionTypeEnum.SAVE_AS) {// 另存为新的片段
			// SAVE_AS starts a new version chain at version 1, with the chain id set to the
			// segment's own id and the supplied name.
			newEntity.setVersionNum(1);
			newEntity.setVersionCreateId(newEntity.getId());
			newEntity.setSegmentName(segmentName);
			segmentDao.insert(newEntity);
			// Translations are saved against the new id after the row has been inserted.
			publicFlowUtil.handleMultiLang(segmentNameMultiLang, newEntity.getId(), newEntity.getSegmentName(),
					WfpMultiLangTableFieldConfEnum.wfp_flowsegment_name, user);
			newEntity.setSegmentDesc(
					newEntity.getSegmentDesc() + "(由片段：" + oldEntity.getSegmentName() + "另存为生成)");
		} else {
			// A new version's number is one above the value getMaxVersionNum returns for the old
			// id, for example 3 becomes 4; the name and chain id come from the copied properties.
			int maxVersionNum = publicFlowUtil.getMaxVersionNum(oldEntity.getId(), user);
			newEntity.setVersionNum(maxVersionNum + 1);
			segmentDao.insert(newEntity);
		}
		// The log is written in both branches once the row has been inserted.
		doWriteLog(newEntity, user);
		return newEntity;
	}

	/**
	 * Writes an ADD entry of the public-flow-segment type, keyed by the new id, with the whole new
	 * entity as its new values.
	 */
	private void doWriteLog(WfpPublicFlowSegmentEntity newEntity, WeaUser user) {
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
		logEntity.setTargetId(newEntity.getId() + "");
		logEntity.setTargetName(newEntity.getSegmentName());
		logEntity.setOperateType(WfLogOperateType.ADD);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity, user);
	}

}
