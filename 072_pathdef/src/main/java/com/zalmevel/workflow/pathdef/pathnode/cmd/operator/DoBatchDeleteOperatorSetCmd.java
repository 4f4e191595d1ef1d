/*
 * Deletes, in one batch, the operator groups with the given ids along with the data tied to them:
 * matrix rules and matrices, report-mode cycle and end settings, HRM operator settings,
 * conditions, exclude settings and operator settings. Depending on the source type, it then
 * removes either the public rule records or the groups and their creator records. For the
 * operator-rule type, nothing is deleted while any view reference still points at the groups.
 * Delete logs are queued on a thread pool, so they can run after execute returns. The result is
 * either the groups still on the last handled node or a single placeholder map.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchDeleteOperatorSetCmd extends AbstractCommonCommand<List<Map<String,String>>> {
	/**
	 * Ids of the groups to delete. When this is null or empty, execute returns an empty list and
	 * deletes nothing.
	 */
	private List<Long> groupIds;
    /**
     * Numeric string that selects the branch taken in execute. It is also passed again as an int
     * to each node-operator log command.
     */
    private String sourceType;

	/**
	 * Item data from before the deletion, handed unchanged to every node-operator log command.
	 * When it is null, no group log is recorded.
	 */
	private List<Map<String, Object>> oldItemDatas;


	@Autowired
	private OperatorGroupDao operatorGroupDao;
	@Autowired
	private OperatorSetDao operatorSetDao;
	@Autowired
	private OperatorExcludeSetDao operatorExcludeSetDao;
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

	/**
	 * Handles the public rule path: the reference check, reading the old rules for logging, and
	 * their batch delete.
	 */
	@Autowired
	private OperatorPubGroupDao operatorRuleDao;

	public DoBatchDeleteOperatorSetCmd(List<Long> groupIds, String sourceType, List<Map<String, Object>> oldItemDatas, WeaUser user) {
		this.groupIds = groupIds;
		this.sourceType = sourceType;
		this.oldItemDatas = oldItemDatas;
		// user is an inherited field. Besides being passed to sub-commands, it decides the tenant
		// key used by every DAO call.
		this.user = user;
	}

	@Override
	public List<Map<String,String>> execute(CommandContext commandContext) {
		if (groupIds == null || groupIds.isEmpty()) {
			return Collections.emptyList();
		}
		String tenantKey = getTenantKey();
		List<Map<String,String>> groupNameList = new ArrayList<>();
		// sourceType is read as an int, with 3 passed as the fallback argument, and mapped to an
		// OperatorSourceType.
		OperatorSourceType operatorSourceType = OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(sourceType, 3));
		//校验是否绑定公共规则条件
		if (operatorSourceType == OperatorSourceType.OPERATOR_RULE) {
			QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
			// This reads language and tenant straight from user instead of getTenantKey(), so the
			// operator-rule path needs a non-null user. A non-empty reference list ends execute
			// with an empty result.
			List<OperatorViewReferenceEntity> viewReferenceList = operatorRuleDao.batchGetOperatorViewReferenceList(groupIds, 0, user.getLanguageId(), user.getTenantKey(), null, queryWrapper);
			if (viewReferenceList != null && !viewReferenceList.isEmpty()) {
				// 存在绑定关系，不执行删除操作
				return groupNameList;
			}
		}

		// 删除矩阵规则信息
		List<Long> matrixList = operatorMatrixDao.getMatrixByGroupIds(groupIds,tenantKey);
		// Matrix ids are fetched while the matrices still exist, so their rules can be found. The
		// guard skips the rule delete when no matrix belongs to the groups.
		if (matrixList != null && !matrixList.isEmpty()) {
			operatorMatrixRuleDao.deleteMarixRules(matrixList,tenantKey);
		}
		operatorMatrixDao.deleteMatrixByGroupIds(groupIds, LocalDateTime.now(),tenantKey);

		//删除所有汇报模式
		operatorSupCycSetDao.deleteSupCycSetByGroupIds(groupIds,tenantKey);

		operatorSupCycEndDao.deleteSupCycEndSetbyGroupIds(groupIds,tenantKey);

		hrmOperatorSetDao.deleteHrmOperatorSetbyGroupIds(groupIds, tenantKey);

		// DeleteOperatorConditionCmd takes string ids, so each group id is converted here.
		List<String> deleteIds = new ArrayList<>();
		for(Long groupId : groupIds){
			deleteIds.add(DataTransUtil.null2String(groupId));
		}
		// Non-rule types delete their conditions here with the flag false. The rule type does it
		// further down with the flag true.
		if (operatorSourceType != OperatorSourceType.OPERATOR_RULE) {
			CommandExecutorUtil.execute(new DeleteOperatorConditionCmd(deleteIds, user,false,0L));
		}
		operatorExcludeSetDao.deleteOperatorExcludeSetByGroupIds(groupIds, LocalDateTime.now(), tenantKey);
		operatorSetDao.deleteOperatorSetEntityByGroupIds(groupIds, tenantKey);
		// Both start at -1 and are overwritten for each non-null group in the loop below, so
		// afterwards they hold the last such group's values. If no group is found, getResultInfo
		// is called with -1.
		long nodeId = -1L;
		long workflowId = -1L;
		if (operatorSourceType == OperatorSourceType.OPERATOR_RULE) {
			CommandExecutorUtil.execute(new DeleteOperatorConditionCmd(deleteIds, user,true,0L));
			// The old rules are read before batchDeleteOperatorRule so each log task receives the
			// entity as it was before deletion.
			List<OperatorRuleEntity> oldValues = operatorRuleDao.getOperatorRuleByGroupIds(groupIds, tenantKey);
			for (OperatorRuleEntity oldValue : oldValues) {
				// One asynchronous log task is queued per deleted rule, with the old value and a
				// null new value.
				WfpThreadPoolUtil.getCreateOperatorSyncThreadPool().execute(() -> {
					CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(oldValue, null, WfLogOperateType.DELETE));	// 记录日志
				});
			}
			operatorRuleDao.batchDeleteOperatorRule(groupIds, tenantKey);
		} else {
			// Groups are read with deleted rows included before the delete, so names, node ids and
			// workflow ids are still available for logging.
			List<OperatorGroupEntity> operatorGroupEntityList = operatorGroupDao.getOperatorGroupByIdsIncludeDelete(groupIds, tenantKey);
			// 删除操作人集合信息
			operatorGroupDao.batchDeleteOperatorGroup(groupIds, tenantKey);

			// 删除创建操作者构造器信息
			operatorCreateDao.deleteOperatorCreateByGroupIds(groupIds, tenantKey);
			// 异步记录删除日志
			for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {

				if(operatorGroupEntity == null){
					continue;
				}
				// Copied into a final local because the lambda below captures it.
				final long groupId = operatorGroupEntity.getId();
				nodeId = operatorGroupEntity.getNodeId();
				workflowId = operatorGroupEntity.getWorkflowId();
				
				// 仅以下操作者类型且存在旧数据时记录日志
				if(operatorSourceType != OperatorSourceType.NODE_OPERATOR
						&& operatorSourceType != OperatorSourceType.OVERTIME_OPERATOR
						&& operatorSourceType != OperatorSourceType.LIMITED_TIME_OPERATOR
						&& operatorSourceType != OperatorSourceType.SUPERVISOR_OPERATOR
						&& operatorSourceType != OperatorSourceType.COPY_CLEARLY_OPERATOR
						&& operatorSourceType != OperatorSourceType.VICARIOUS_RECORDING_OPERATOR
						|| oldItemDatas == null) {
					// Because && binds tighter than ||, this skips the group when the type is none
					// of the six listed or when oldItemDatas is null.
					continue;
				}

				// 以下类型按流程记录日志，其余按节点记录
				if (operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR
						|| operatorSourceType == OperatorSourceType.COPY_CLEARLY_OPERATOR
						|| operatorSourceType == OperatorSourceType.VICARIOUS_RECORDING_OPERATOR
						|| operatorSourceType == OperatorSourceType.LIMITED_TIME_OPERATOR) {
					// workflowId is reassigned on every iteration, so an effectively final copy is
					// needed for the lambda. These four types pass the workflow id as the log's
					// first argument.
					long finalWorkflowId = workflowId;
					WfpThreadPoolUtil.getCreateOperatorSyncThreadPool().execute(() -> {
						CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(finalWorkflowId, groupId, 0L, operatorGroupEntity.getGroupName(),
								"", oldItemDatas, null, null, true, DataTransUtil.getIntValue(sourceType), user));
					});
				} else {
					// NODE_OPERATOR and OVERTIME_OPERATOR pass the node id as the first argument
					// instead.
					long finalNodeId = nodeId;
					WfpThreadPoolUtil.getCreateOperatorSyncThreadPool().execute(() -> {
						//删除操作者
						CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(finalNodeId, groupId, 0L, operatorGroupEntity.getGroupName(),
														"", oldItemDatas, null, null, true, DataTransUtil.getIntValue(sourceType), user));
					});
				}
			}
		}

		// Only NODE_OPERATOR returns the node's group list. Every other type gets one map with
		// groupId "-1" and openCount "0".
		if (operatorSourceType == OperatorSourceType.NODE_OPERATOR) {
			groupNameList = this.getResultInfo(nodeId);
		} else {
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("groupId", "-1");
			resultMap.put("openCount", DataTransUtil.null2String("0"));
			result.add(resultMap);
			groupNameList = result;
		}
		return groupNameList;
	}

    /**
     * Builds one {id, name} map for each group that the DAO returns for the node. The list is
     * empty when there are none.
     */
    private List<Map<String,String>> getResultInfo(long nodeId) {
		String tenantKey = getTenantKey();
		List<Map<String,String>> groupNameList = new ArrayList<>();
		List<OperatorGroupEntity> operatorGroupEntityList = operatorGroupDao.getOperatorGroupByNodeId(nodeId, tenantKey);
        if (operatorGroupEntityList != null && !operatorGroupEntityList.isEmpty()) {
            for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
				Map<String,String> groupNameMap = new HashMap<>();
				groupNameMap.put("id", DataTransUtil.null2String(operatorGroupEntity.getId()));
				groupNameMap.put("name", operatorGroupEntity.getGroupName());
				groupNameList.add(groupNameMap);
            }
        }
		return groupNameList;
	}

	@Override
	public BizLogContext getLogContext() {
		// Returns no business log context; logging is done by the asynchronous log commands queued
		// in execute.
		return null;
	}

	/**
	 * Uses the user's tenant when a user is set, otherwise the tenant of the current context.
	 */
	private String getTenantKey() {
		if (user != null) {
			return user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}

	/**
	 * Leaves every field unset. Because groupIds is then null, execute returns an empty list.
	 */
	public DoBatchDeleteOperatorSetCmd() {

	}

}
