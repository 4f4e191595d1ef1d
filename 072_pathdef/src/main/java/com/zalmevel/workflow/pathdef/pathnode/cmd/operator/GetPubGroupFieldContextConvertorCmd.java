/*
 * Expands one operator entry that points at a public group into that group's own operator entries,
 * each filled with the detail data it needs. execute loads the group rule and checks its trigger
 * against the first form related to the workflow. It then loads the group's entries and, only when
 * those entries call for them, bulk-loads fixed users, superior-approval sets and end ranges, and
 * matrices. It hands each entry its share of that data, and sends matrix rules and field entries
 * through further commands. Each lookup picks the main or free-node DAO from sourceId and
 * NodeUtil.isFree(nodeId), so one of the constructors must set those fields before execute runs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the list of expanded entries from the public group; the list is empty
 * when the input is not a public-group entry, the rule is missing, or the trigger does not match.
 */
public class GetPubGroupFieldContextConvertorCmd extends AbstractCommonCommand<List<OperatorSetEntity>> {

	Logger logger = LoggerFactory.getLogger(GetPubGroupFieldContextConvertorCmd.class);
	/**
	 * Input entry; only the HRM_GENERAL_PUBLIC_GROUP type is expanded, and its objectId is read as
	 * the public group id.
	 */
	private OperatorSetEntity operatorSet;
	private WeaUser user;
	/**
	 * 节点或草稿最终id
	 */
	private long nodeId;
	/**
	 * Set only by the draft constructor; when above zero it forces every lookup to the main DAOs
	 * and stands in for the workflow id and node id.
	 */
	private long sourceId;
	/**
	 * 
	 * 传入源节点
	 */
	private WfpNodeBaseEntity wfpNodeBaseEntity;

	/**
	 * Reads the public group rule, whose triggerId decides whether the group applies to the
	 * current form.
	 */
	@Autowired
	private OperatorPubGroupDao operatorPubGroupDao;
	/**
	 * Main-table DAO for the group's entries, also used as the fallback when the free-node DAO
	 * finds nothing.
	 */
	@Autowired
	OperatorSetDao dao;
	@Autowired
	OperatorSetIsFreeDao isFreeDao;
	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;
	/*
	 * fix user
	 */
	@Autowired
	HrmOperatorSetDao hrmOperatorSetDao;
	@Autowired
	HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
	/**
	 * 操作者矩阵
	 */
	@Autowired
	OperatorMatrixDao operatorMatrixDao;
	
	@Autowired
	OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;
	/**
	 * 操作者矩阵规则
	 */
	@Autowired
	OperatorMatrixRuleDao operatorMatrixRuleDao;
	
	@Autowired
	OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;
	

	@Autowired
	private OperatorSupCycSetDao operatorSupCycSetDao;
	@Autowired
	private OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;
	@Autowired
	private OperatorSupCycEndDao operatorSupCycEndDao;
	@Autowired
	private OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;

	/**
	 * Steps run in a fixed order: the rule check, then the entry list, then bulk detail loads
	 * gated by flags computed from that list, then a per-entry fill. The bulk loads must finish
	 * before the loop, which only slices them.
	 */
	@Override
	public List<OperatorSetEntity> execute(CommandContext commandContext) {
		List<OperatorSetEntity> pubGroupOperatorSetALLList = new ArrayList<>();

		// The tenant key scopes every DAO call below; it comes from the user when one is set.
		String tenantKey = getTenantKey();
		OperatorItemType operatorItemType = operatorSet.getType();
		// Any other entry type skips all work and returns the empty list.
		if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
			logger.info(
					"=============================GetPubGroupFieldContextConvertorCmd============================================="
							+ nodeId);
			long pubGroupId = operatorSet.getObjectId();

			// 获取公共规则
			long start = System.currentTimeMillis();
			OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
			// Timestamps around each stage only feed the info logs, giving per-stage durations in
			// milliseconds.
			long start02 = System.currentTimeMillis();
			logger.info("查询规则耗时：" + (start02 - start));
			// A group id with no rule yields an empty result.
			if (operatorRuleEntity != null) {
				// Draft path example: with no node entity and sourceId 42, the workflow id is 42;
				// with neither, it is 0.
				long workflowId = wfpNodeBaseEntity == null ? (sourceId > 0 ? sourceId : 0)
						: wfpNodeBaseEntity.getWorkflowId();

				// 获取节点的表单上下文
				WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
				// 默认值-设置成-100
				long formId = wfpRelateFormEntity == null ? -100 : wfpRelateFormEntity.getRelateKey();

				// The rule applies when triggerId equals the form id or is at most 1. For example,
				// triggerId 1 always passes, and triggerId 500 passes only when the related form
				// key is 500. With no related form, formId is -100, so only triggerId of 1 or less
				// passes.
				long triggerId = operatorRuleEntity.getTriggerId();
				long start03 = System.currentTimeMillis();
				logger.info("获取表单相关信息耗时：" + (start03 - start02));
				// 表单id比对不同则说明公共规则不生效
				if (triggerId == formId || triggerId <= 1) {
					List<OperatorSetEntity> pubGroupOperatorSetList = null;
					// Draft callers (sourceId > 0) read the main table; otherwise a free node
					// reads the free-node table and any other node reads the main table.
					pubGroupOperatorSetList = sourceId > 0 ? dao.getPublicGroupOperatorSet(pubGroupId, tenantKey)
							: (NodeUtil.isFree(nodeId) ? isFreeDao.getPublicGroupOperatorSet(pubGroupId, tenantKey)
									: dao.getPublicGroupOperatorSet(pubGroupId, tenantKey));
					// A free node whose free-node lookup returns null or empty falls back to the
					// main table. The same fallback pattern repeats for each detail lookup below.
					if ((pubGroupOperatorSetList == null || pubGroupOperatorSetList != null && pubGroupOperatorSetList.size() == 0) && NodeUtil.isFree(nodeId)){
						pubGroupOperatorSetList = dao.getPublicGroupOperatorSet(pubGroupId, tenantKey);;
					}
					long start04 = System.currentTimeMillis();
					logger.info("获取表单相关信息耗时01：" + (start04 - start03));
					// 固定用户
					boolean isHrmOperators = WfpOperatorUtil.isFixHrmOperators(pubGroupOperatorSetList);
					List<HrmOperatorSetEntity> hrmSetAllNodeList = new ArrayList<>();
					// Fixed users are loaded for the whole group in one query, only if some entry
					// needs them, and are split per entry inside the loop.
					if (isHrmOperators) {
						List<HrmOperatorSetEntity> hrmSetList = sourceId > 0 ? hrmOperatorSetDao.getHrmOperatorSetListByGroupId(pubGroupId, tenantKey)
								: (NodeUtil.isFree(nodeId)
										? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeListByGroupId(pubGroupId,
												tenantKey)
										: hrmOperatorSetDao.getHrmOperatorSetListByGroupId(pubGroupId, tenantKey));
						if ((hrmSetList == null || hrmSetList != null && hrmSetList.size() == 0) && NodeUtil.isFree(nodeId)){
							hrmSetList = hrmOperatorSetDao.getHrmOperatorSetListByGroupId(pubGroupId, tenantKey);;
						}
						hrmSetAllNodeList.addAll(hrmSetList);
					}
					long start05 = System.currentTimeMillis();
					logger.info("获取表单相关信息耗时02：" + (start05 - start04));
					// 获取节点上级
					boolean isManagerCycleSet = WfpOperatorUtil.isManagerCycleSet(pubGroupOperatorSetList);
					List<OperatorSupApproveEndEntity> operatorSupApproveEndAllNodeList = new ArrayList<>();
					List<OperatorSupApproveSetEntity> OperatorSupApproveSetEntityAllNodeList = new ArrayList<>();
					// Superior-cycle end ranges and approval sets are loaded together, and only
					// when an entry uses the manager-cycle setting.
					if (isManagerCycleSet) {
						List<OperatorSupApproveEndEntity> operatorSupApproveEndList = null;
						operatorSupApproveEndList = sourceId > 0 ? operatorSupCycEndDao
								.getOperatorSupApproveEndListByGroupId(pubGroupId, tenantKey)
								: (NodeUtil.isFree(nodeId) ? operatorSupCycEndIsFreeDao
										.getOperatorSupApproveEndListByGroupId(pubGroupId, tenantKey)
										: operatorSupCycEndDao.getOperatorSupApproveEndListByGroupId(pubGroupId,
												tenantKey));
						if ((operatorSupApproveEndList == null || operatorSupApproveEndList != null && operatorSupApproveEndList.size() == 0) && NodeUtil.isFree(nodeId)){
							operatorSupApproveEndList = operatorSupCycEndDao.getOperatorSupApproveEndListByGroupId(pubGroupId, tenantKey);
							 
						}
						operatorSupApproveEndAllNodeList.addAll(operatorSupApproveEndList);
						List<OperatorSupApproveSetEntity> operatorSupApproveSet = null;
						operatorSupApproveSet = sourceId > 0 ? operatorSupCycSetDao
								.getOperatorSupApproveSetListByGroupId(pubGroupId, tenantKey)
								: (NodeUtil.isFree(nodeId) ? operatorSupCycSetIsFreeDao
										.getOperatorSupApproveSetListByGroupId(pubGroupId, tenantKey)
										: operatorSupCycSetDao.getOperatorSupApproveSetListByGroupId(pubGroupId,
												tenantKey));
						if ((operatorSupApproveSet == null || operatorSupApproveSet != null && operatorSupApproveSet.size() == 0) && NodeUtil.isFree(nodeId)){
							operatorSupApproveSet = operatorSupCycSetDao.getOperatorSupApproveSetListByGroupId(pubGroupId, tenantKey);
						}
						OperatorSupApproveSetEntityAllNodeList.addAll(operatorSupApproveSet);
					}
					// 获取节点上级 end
					long start06 = System.currentTimeMillis();
					logger.info("获取表单相关信息耗时03：" + (start06 - start05));
					// Matrices are fetched only when an entry uses a matrix; the free-node DAO
					// uses a different query method than the main one.
					boolean operatorMatrix = WfpOperatorUtil.isOperatorMatrix(pubGroupOperatorSetList);
					List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList = new ArrayList<>();
					if (operatorMatrix) {
						List<OperatorMatrixEntity> operatorMatrixEntity = null;
						operatorMatrixEntity = sourceId > 0 ? operatorMatrixDao.getMatrixByGroupIdAllData(pubGroupId, tenantKey)
								: (NodeUtil.isFree(nodeId)
										? operatorMatrixIsFreeDao.getMatrixByGroupIdList(pubGroupId, tenantKey)
										: operatorMatrixDao.getMatrixByGroupIdAllData(pubGroupId, tenantKey));
						if ((operatorMatrixEntity == null || operatorMatrixEntity != null && operatorMatrixEntity.size() == 0) && NodeUtil.isFree(nodeId)){
							operatorMatrixEntity = operatorMatrixDao.getMatrixByGroupIdAllData(pubGroupId, tenantKey);
						}
						operatorMatrixEntityAllNodeList.addAll(operatorMatrixEntity);
					}
					// 节点获取操作者矩阵 end
					long start07 = System.currentTimeMillis();
					logger.info("获取表单相关信息耗时04：" + (start07 - start06));
					// Entries are changed in place, and all of them, including those skipped for a
					// null type, end up in the returned list.
					for (OperatorSetEntity pubGroupOperatorSet : pubGroupOperatorSetList) {
						OperatorItemType pubOperatorItem = pubGroupOperatorSet.getType();
						if (pubOperatorItem == null) {
							continue;
						}
						// The entry id is the key used to pick this entry's superior-approval sets
						// and end ranges from the bulk lists.
						long groupDetailId = pubGroupOperatorSet.getId();
						// 填充固定用户
						if (hrmSetAllNodeList != null && hrmSetAllNodeList.size() > 0) {
							// 设置对应的固定用户
							pubGroupOperatorSet.setHrmSetList(WfpOperatorUtil.getHrmSetOperatorList(hrmSetAllNodeList,
									pubGroupOperatorSet));
						}
						// Sets and end ranges are attached only when the bulk list is non-empty,
						// so entries otherwise keep whatever values they already had.
						if (OperatorSupApproveSetEntityAllNodeList != null
								&& OperatorSupApproveSetEntityAllNodeList.size() > 0) {
							// 设置对应的部门规则
							pubGroupOperatorSet.setManagerApproveSet(WfpOperatorUtil.getOperatorSupAproveSet(
									OperatorSupApproveSetEntityAllNodeList, groupDetailId));
						}
						if (operatorSupApproveEndAllNodeList != null && operatorSupApproveEndAllNodeList.size() > 0) {
							// 设置对应的截至范围
							pubGroupOperatorSet.setManagerApproveEndList(WfpOperatorUtil
									.getOperatorSupApproveEndList(operatorSupApproveEndAllNodeList, groupDetailId));
						}
						// A matrix is looked up for each entry from the bulk list; rules are
						// fetched below only if a matrix was found.
						OperatorMatrixEntity operatorMatrixEntity = null;
						if (operatorMatrixEntityAllNodeList != null && operatorMatrixEntityAllNodeList.size() > 0) {
							// 获取当前矩阵
							operatorMatrixEntity = WfpOperatorUtil.getOperatorMatrixEntity(operatorMatrixEntityAllNodeList,
									pubGroupOperatorSet);
							pubGroupOperatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
						}
						if (operatorMatrixEntity != null) {
							List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = null;
							// 矩阵的规则
							operatorMatrixRuleEntityList = sourceId > 0 ? operatorMatrixRuleDao
									.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), tenantKey)
									: (NodeUtil.isFree(nodeId)
											? operatorMatrixRuleIsFreeDao
													.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), tenantKey)
											: operatorMatrixRuleDao
													.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), tenantKey));
							// Unlike the group-level lookups, this fallback to the main rule table
							// does not check NodeUtil.isFree; it runs whenever the first query
							// returns nothing.
							if (operatorMatrixRuleEntityList == null || operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() == 0){
								operatorMatrixRuleEntityList = operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), tenantKey);
							}
							// Matrix rules are passed through GetRelateFieldContextConvertorCmd
							// using sourceId when positive, else nodeId, and the converted list
							// replaces the raw rules on the entry.
							List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil.execute(
									new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList,
											sourceId > 0 ? sourceId : nodeId, user, wfpNodeBaseEntity));
							pubGroupOperatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
						}

						// For field-type entries, objectId is overwritten with the context id
						// returned by GetWfFieldContextConvertorCmd, which is called with the flag
						// set to true.
						if (pubOperatorItem.getBigType() == OperatorBigType.FIELD.getBigType()) {

							long pubContextId = CommandExecutorUtil.execute(
									new GetWfFieldContextConvertorCmd(sourceId > 0 ? sourceId : nodeId,
											pubGroupOperatorSet, user, wfpNodeBaseEntity,true));

							pubGroupOperatorSet.setObjectId(pubContextId);
						}
					}
					long start08 = System.currentTimeMillis();
					logger.info("获取表单相关信息耗时05：" + (start08 - start07));
					// This addAll happens only when the trigger check passed, so the result holds
					// either the whole group or nothing.
					pubGroupOperatorSetALLList.addAll(pubGroupOperatorSetList);

				}
			}

			logger.info(
					"=============================GetPubGroupFieldContextConvertorCmd end============================================="
							+ nodeId);
		}
		// Never returns null; callers get an empty list when nothing was expanded.
		return pubGroupOperatorSetALLList;
	}

	/**
	 * 获取节点对应的公共规则
	 * 
	 * @param nodeId
	 * @param operatorSet
	 * @param user
	 * @param wfpNodeBaseEntity
	 */
	public GetPubGroupFieldContextConvertorCmd(long nodeId, OperatorSetEntity operatorSet, WeaUser user,
											   WfpNodeBaseEntity wfpNodeBaseEntity) {
		// Node path: sourceId stays 0, so the free-node test on nodeId decides each lookup, and
		// the node entity supplies the workflow id.
		this.nodeId = nodeId;
		this.operatorSet = operatorSet;
		this.user = user;
		this.wfpNodeBaseEntity = wfpNodeBaseEntity;
	}

	/**
	 * 根据草稿获取公共规则
	 * 
	 * @param sourceId
	 * @param operatorSet
	 * @param user
	 */
	public GetPubGroupFieldContextConvertorCmd(long sourceId, OperatorSetEntity operatorSet, WeaUser user) {
		// Draft path: nodeId stays 0 and the node entity stays null, so the workflow id and the
		// ids passed to sub-commands all come from sourceId.
		this.sourceId = sourceId;
		this.operatorSet = operatorSet;
		this.user = user;
	}

	/**
	 * Returns no business log context for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * 获取租户id
	 *
	 * @return
	 */

	private String getTenantKey() {
		// 通过系统当前登录对象获取tenantId
		if (user != null) {
			// The logged-in user's tenant takes precedence; TenantUtil supplies the current tenant
			// only when no user was passed.
			return user.getTenantKey();
		}
		// 通过上下文获取
		return TenantUtil.getCurrentTenantKey();
	}
}
