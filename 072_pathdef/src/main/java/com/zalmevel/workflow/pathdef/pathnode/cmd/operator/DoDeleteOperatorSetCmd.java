/*
 * Deletes one operator group, identified by groupId, together with every setting stored under it,
 * and returns data the caller uses to refresh its view. The tenant comes from the user, or from
 * the current tenant when the user is null. For the rule-library source type, the command first
 * checks whether any view still references the group and stops early if one does. It then clears
 * the matrix, the supervisor cycle, the department and the exclude data, along with the
 * operator-set rows. After that it removes either the rule record, writing a log, or the group and
 * creator-rule records, writing a node log and refreshing the cache. Node-operator deletions
 * return the groups left on the node; every other source type gets a fixed placeholder entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DeleteOperatorConditionCmd;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.operatorrule.entity.OperatorViewReferenceEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteOperatorSetCmd extends AbstractCommonCommand<List<Map<String, String>>> {

	/**
	 * Primary key of the operator group. Every delete below is keyed on it.
	 */
	private long groupId;
	/**
	 * Raw source type as text. execute parses it into an OperatorSourceType, and that value picks
	 * the rule-library branch or the group branch.
	 */
	private String sourceType;
	/**
	 * Item data as it was before deletion. Only the four-argument constructor sets it, and the
	 * node log at the end is written only when it is non-null.
	 */
	private List<Map<String, Object>> oldItemDatas;
	private WeaUser user;

	@Autowired
	private OperatorGroupDao operatorGroupDao;

	@Autowired
	private OperatorSetDao operatorSetDao;

	@Autowired
	private HrmOperatorSetDao hrmOperatorSetDao;

	@Autowired
	private OperatorSupCycSetDao operatorSupCycSetDao;

	@Autowired
	private OperatorSupCycEndDao operatorSupCycEndDao;

	@Autowired
	private OperatorMatrixDao operatorMatrixDao;

	@Autowired
	private OperatorMatrixRuleDao operatorMatrixRuleDao;

	@Autowired
	private OperatorCreateDao operatorCreateDao;

	@Autowired
	private OperatorPubGroupDao operatorRuleDao;

	@Autowired
	private OperatorExcludeSetDao excludeSetDao;

	/**
	 * Leaves oldItemDatas null, so a deletion built with this constructor never writes the
	 * DoRecordNodeOperatorLogCmd entry.
	 */
	public DoDeleteOperatorSetCmd(long groupId, String sourceType,WeaUser user) {
		this.groupId = groupId;
		this.sourceType = sourceType;
		this.user = user;
	}

	public DoDeleteOperatorSetCmd(long groupId, String sourceType,List<Map<String, Object>> oldItemDatas,WeaUser user) {
		this.groupId = groupId;
		this.sourceType = sourceType;
		this.oldItemDatas = oldItemDatas;
		this.user = user;
	}

	public DoDeleteOperatorSetCmd() {
	}

	@Override
	public List<Map<String, String>> execute(CommandContext commandContext) {
		// The tenant key is resolved once here and passed to nearly every DAO call. The
		// exclude-set delete and the cache refresh call getTenantKey again, which gives the same
		// value.
		String tenantKey = getTenantKey();

		List<Map<String, String>> groupNameList = new ArrayList<Map<String, String>>();
		// 判断是否仍被引用

		OperatorSourceType operatorSourceType = OperatorSourceType
				.getOperatorSourceType(DataTransUtil.getIntValue(sourceType, 3));
		// The text is parsed with 3 as the fallback value given to DataTransUtil. A rule that any
		// view still references is left untouched, and an empty list is returned. For example, one
		// reference row means nothing is deleted and the caller gets an empty list instead of the
		// placeholder entry.
		if (operatorSourceType == OperatorSourceType.OPERATOR_RULE) {
			// This is an empty wrapper, so no filter beyond the explicit arguments is added to the
			// reference query.
			QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
			List<OperatorViewReferenceEntity> viewReferenceList = this.operatorRuleDao.getOperatorViewReferenceList(groupId, 0, user.getLanguageId(), user.getTenantKey(), null, queryWrapper);
			if (viewReferenceList != null && viewReferenceList.size() > 0) {
				return groupNameList;
			}
		}

		// 删除矩阵
		List<Long> matrixList = this.operatorMatrixDao.getMatrixByGroupId(groupId, tenantKey);
		// Matrix rules are cleared one matrix id at a time, before deleteMatrix removes the
		// matrices for the whole group.
		if (matrixList != null && matrixList.size() > 0) {
			for (long matrixId : matrixList) {
				operatorMatrixRuleDao.deleteMarixRule(matrixId, tenantKey);
			}
		}
		// This delete and the exclude-set delete are stamped with the current time; the other
		// deletes take no timestamp.
		this.operatorMatrixDao.deleteMatrix(groupId, LocalDateTime.now(), tenantKey);

		// 主管加签删除
		this.operatorSupCycSetDao.deleteSupCycSet(groupId, tenantKey);
		this.operatorSupCycEndDao.deleteSupCycEndSet(groupId, tenantKey);
		// 部门外部人员
		this.hrmOperatorSetDao.deleteHrmOperatorSet(groupId, tenantKey);
		// 删除人员条件规则
		if (operatorSourceType != OperatorSourceType.OPERATOR_RULE) {
			// For non-rule sources, the condition delete runs with its boolean flag set to false.
			// The rule-library branch below runs the same command with true.
			List<String> deleteIds = new ArrayList<String>();
			deleteIds.add(DataTransUtil.null2String(groupId));
			CommandExecutorUtil.execute(new DeleteOperatorConditionCmd(deleteIds, user,false,0L));
		}
		// 删除排除项
		this.excludeSetDao.deleteOperatorExcludeSetByGroupId(groupId, LocalDateTime.now(), this.getTenantKey());
		// 删除选人
		this.operatorSetDao.deleteOperatorSetEntity(groupId, tenantKey);

		// Both ids stay at -1 unless the group row is found. The nodeId > 0 check further down
		// then skips the start-node cache refresh.
		long nodeId = -1L;
		long workflowId = -1L;
		if (operatorSourceType == OperatorSourceType.OPERATOR_RULE) {// 规则库删除规则
			List<String> deleteIds = new ArrayList<String>();
			deleteIds.add(DataTransUtil.null2String(groupId));
			CommandExecutorUtil.execute(new DeleteOperatorConditionCmd(deleteIds, user,true,0L));
			// The rule is read before deleteOperatorRule runs, so the DELETE log receives the old
			// rule as the old value and null as the new value.
			OperatorRuleEntity oldValue = this.operatorRuleDao.getOperatorRule(groupId,tenantKey);
			CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(oldValue,null,WfLogOperateType.DELETE));
			operatorRuleDao.deleteOperatorRule(groupId, tenantKey);
		} else {
			// This lookup uses the include-deleted variant and runs before deleteOperatorGroup, so
			// the node id, workflow id and group name stay available for the log and the result.
			OperatorGroupEntity	operatorGroupEntity = this.operatorGroupDao.getOperatorGroupByIdIncludeDelete(groupId, tenantKey);
			if (operatorGroupEntity != null) {
				nodeId = operatorGroupEntity.getNodeId();
				workflowId = operatorGroupEntity.getWorkflowId();
			}
			this.operatorGroupDao.deleteOperatorGroup(groupId, tenantKey);

			// 创建人规则删除
			operatorCreateDao.deleteOperatorCreateByGroupId(groupId, tenantKey);

			// 日志记录
			if ((operatorSourceType == OperatorSourceType.NODE_OPERATOR
					|| operatorSourceType == OperatorSourceType.OVERTIME_OPERATOR
					|| operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR
					|| operatorSourceType == OperatorSourceType.COPY_CLEARLY_OPERATOR
					|| operatorSourceType == OperatorSourceType.VICARIOUS_RECORDING_OPERATOR) && oldItemDatas != null
					&& operatorGroupEntity != null) {
				// Supervisor, copy and vicarious-recording logs are keyed by workflowId. Node and
				// overtime logs are keyed by nodeId.
				if (operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR
						|| operatorSourceType == OperatorSourceType.COPY_CLEARLY_OPERATOR
						|| operatorSourceType == OperatorSourceType.VICARIOUS_RECORDING_OPERATOR) {
					CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(workflowId, groupId, 0, operatorGroupEntity.getGroupName(), "",
							oldItemDatas, null, null, true, DataTransUtil.getIntValue(sourceType),user));
				} else {
					CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(nodeId, groupId, 0, operatorGroupEntity.getGroupName(), "",
							oldItemDatas, null, null, true, DataTransUtil.getIntValue(sourceType),user));
				}
			}
			// Only node operators on a real node go past this check. If that node is a START node,
			// the workflow-list cache is refreshed with a key such as "nodeid:12 groupid:34".
			if (operatorSourceType == OperatorSourceType.NODE_OPERATOR && nodeId > 0) {
				WfpNodeBaseEntity nodeBaseInfo = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
				if (nodeBaseInfo.getNodeType() == WfpNodeType.START) {
					// 流程列表缓存更新
					CommandExecutorUtil.execute(new DoflashCreateWorkflowListCacheCmd(this.getTenantKey(),
							"deleteGroup", "nodeid:" + DataTransUtil.getLongValue(nodeBaseInfo.getId()) + " groupid:" + groupId));
				}
			}
		}

		// After a node-operator delete, the groups still on the node are returned. If the group
		// row was missing, nodeId is still -1 and the query runs with -1.
		if (operatorSourceType == OperatorSourceType.NODE_OPERATOR) {// 删除选人后刷新节点信息
			groupNameList = getResultInfo(nodeId);
		} else {
			// Every other source type gets exactly one map, {groupId: "-1", openCount: "0"}.
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("groupId", "-1");
			resultMap.put("openCount", DataTransUtil.null2String("0"));
			result.add(resultMap);
			return result;
		}
		return groupNameList;
	}

	/**
	 * Lists the operator groups still attached to nodeId as maps with the keys id and name. The
	 * list is empty when the node has none; for example, groups 7 "A" and 9 "B" yield two maps.
	 */
	private List<Map<String, String>> getResultInfo(long nodeId) {
		String tenantKey = getTenantKey();

		List<Map<String, String>> groupNameList = new ArrayList<Map<String, String>>();
		List<OperatorGroupEntity> operatorGroupEntityList = this.operatorGroupDao.getOperatorGroupByNodeId(nodeId,
				tenantKey);
		if (operatorGroupEntityList != null && operatorGroupEntityList.size() > 0) {
			for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
				Map<String, String> groupNameMap = new HashMap<String, String>();
				groupNameMap.put("id", DataTransUtil.null2String(operatorGroupEntity.getId()));
				groupNameMap.put("name", operatorGroupEntity.getGroupName());
				groupNameList.add(groupNameMap);
			}
		}

		return groupNameList;
	}

	private QueryWrapper<Map<String, Object>> getQueryWrapper() {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
		queryWrapper.eq("tenant_key", this.getTenantKey());
		queryWrapper.eq("delete_type", 0);
		return queryWrapper;
	}

	public BizLogContext getLogContext() {
		return null;
	}
	/**
	 * Prefers the user's tenant key and falls back to the tenant bound to the current context when
	 * no user was given.
	 */
	private String getTenantKey() {
		if(this.user!=null) {
			return this.user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}
}
