/*
 * Exposes node operator settings for workflow paths through OperatorSetService. Each method turns
 * its arguments into a command object, runs it on the commandExecutor inherited from WeaService
 * and returns the command's result unchanged. The user a command receives varies by method: many
 * pass the service's own user, others pass the WeaUser argument, getOperatorGroupByNodeId(long,
 * long) looks a user up by id, and the condition lookups and verifyBatchConditionPassSet pass no
 * user at all. Only getExtendEntityOperatorSet does its work here, mapping an
 * OperatorSetTotalEntity into extend entities without the executor. The methods share no state
 * beyond the inherited user and executor.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorHasFieldTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.dto.operatorextends.OperatorGroupOpenCountDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableDetailReferEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpVariableReferEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoCheckHasVariableByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoCheckOperatorGroupHasFieldCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoClearFieldOperatorSetByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteAuthRespOperatorSetByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteFreeChoiceReqOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteNodeReqAndFreeOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteNodeReqOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorCustomSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteOperatorSetByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoDeleteVoteTypeManagerCycleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoInitCreateNodeAllOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoIsFreeChoseOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveNodeIsFreeOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveNodeReqOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoTransferOperatorGroupDetailsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetGroupNameCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorConditionInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorConditionKeyByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorConditionKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorGroupNameMapCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOverTimeOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOverTimeOperatorShowNameCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetPublicOperatorConditionInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetPublicOperatorConditionKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetVariableReferInfoByVarIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetVariableReferInfoDetailByVarIdAndWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.InitOperatorGroupCreateAndArchiveNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend.GetExtendCheckShowByGroupIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend.GetExtendCheckShowCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend.GetExtendOperatorSetByGroupIdsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend.GetExtendOperatorSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend.VerifyBatchConditionPassSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.initOperatorGroupCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.initOperatorGroupCmd1;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. The user and executor used below come from WeaService, so on one
 * instance every method that passes this.user runs its command as that same user.
 */
public class OperatorSetServiceImpl extends WeaService implements OperatorSetService {

	/**
	 * Builds GetOperatorSetCmd from the two ids and this.user alone. The overload below also hands
	 * over request runtime data the caller already holds.
	 */
	@Override
	public OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId) {
		// 查询节点操作者设置Cmd
		return commandExecutor
				.execute(new GetOperatorSetCmd(requestId, nodeId,this.user));
	}
	/**
	 * Runs the same command class through its constructor that also takes a
	 * RequestRuntimeDataEntity.
	 */
	@Override
	public OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId,
			RequestRuntimeDataEntity requestInfo) {
		return commandExecutor.execute(new GetOperatorSetCmd(requestId, nodeId, requestInfo,this.user));
	}
	/**
	 * Overtime lookup keyed by workflow, node and group. getLimitedTimeOperatorSet reuses the same
	 * command class through a constructor without a node id.
	 */
	@Override
	public OperatorSetTotalEntity getOverTimeOperatorSet(long workflowId, long nodeId, long groupId) {
		return commandExecutor
				.execute(new GetOverTimeOperatorSetCmd(workflowId, nodeId, groupId,this.user));
	}
	/**
	 * Callers pass a raw numeric sourceType, which OperatorSourceType.getOperatorSourceType
	 * converts to the enum before the command is built. What an unrecognised code turns into is
	 * decided by that lookup.
	 */
	@Override
	public OperatorSetTotalEntity getLimitedTimeOperatorSet(long workflowId, long groupId, int sourceType) {
		OperatorSourceType overTypeEnum = OperatorSourceType.getOperatorSourceType(sourceType);
		return commandExecutor
				.execute(new GetOverTimeOperatorSetCmd(workflowId, groupId, overTypeEnum,this.user));
	}
	/**
	 * Forwards the workflow id, the request id and a map from Long keys to field maps unchanged.
	 * The boolean result comes straight from DoSaveNodeReqOperatorCmd.
	 */
	@Override
	public boolean saveNodeReqOperatorSet(long workflowId, long requestId,
			Map<Long, Map<String, Object>> reqOperatorsSetMap) {
		return commandExecutor
				.execute(new DoSaveNodeReqOperatorCmd(workflowId, requestId, reqOperatorsSetMap,this.user));
	}
	/**
	 * Takes the same arguments as saveNodeReqOperatorSet but runs DoSaveNodeIsFreeOperatorSetCmd,
	 * so the two save paths differ only in the command used.
	 */
	@Override
	public boolean saveNodeIsFreeOperatorSet(long workflowId, long requestId,
			Map<Long, Map<String, Object>> reqOperatorsSetMap) {
		return commandExecutor
				.execute(new DoSaveNodeIsFreeOperatorSetCmd(workflowId, requestId, reqOperatorsSetMap,this.user));
	}

	/**
	 * The source type is fixed to NODE_OPERATOR and reaches the command as its numeric code
	 * through getType().
	 */
	@Override
	public List<OperatorGroupEntity> getOperatorGroup(long workflowId, long nodeId) {
		OperatorSourceType type = OperatorSourceType.NODE_OPERATOR;
		return commandExecutor.execute(new GetOperatorGroupCmd(workflowId, nodeId, type.getType(), this.user));
	}
	/**
	 * Also fixed to NODE_OPERATOR, but takes no workflow id. The command gets a user resolved from
	 * userId through OrgUtil.getUser rather than this.user, so the caller chooses the user by id.
	 */
	@Override
	public List<OperatorGroupEntity> getOperatorGroupByNodeId(long nodeId, long userId) {
		OperatorSourceType type = OperatorSourceType.NODE_OPERATOR;
		return commandExecutor.execute(new GetOperatorGroupCmd(nodeId, type.getType(), OrgUtil.getUser(userId)));
	}
	@Override
	public Map<Long, List<OperatorGroupEntity>> getOperatorGroupByWorkflowId(long workflowId) {
		return commandExecutor.execute(new GetOperatorGroupByWorkflowIdCmd(workflowId, this.user));
	}

	/**
	 * Bulk form of the node lookup: a single command covers the whole list of node ids within one
	 * workflow and returns group lists under Long keys.
	 */
	@Override
	public Map<Long, List<OperatorGroupEntity>> getOperatorGroupByNodeId(List<Long> nodeIds, long workflowId) {
		return commandExecutor.execute(new GetOperatorGroupByNodeIdCmd(nodeIds, workflowId, this.user));
	}
	@Override
	public Map<Long, List<OperatorGroupEntity>> getOperatorGroupNameMap(long requestId, long workflowId) {
		return commandExecutor.execute(new GetOperatorGroupNameMapCmd(requestId, workflowId, this.user));
	}
	/**
	 * Source id, target id, item type and the isCreate flag are forwarded unchanged. Whatever the
	 * transfer does is left to DoTransferOperatorGroupDetailsCmd.
	 */
	@Override
	public boolean doTransferOperatorGroupDetails(long sourceId, long targetId, OperatorItemType type, boolean isCreate) {
		return commandExecutor
				.execute(new DoTransferOperatorGroupDetailsCmd(sourceId, targetId, type, isCreate, this.user));
	}

	/**
	 * Display-name counterpart of getOverTimeOperatorSet, taking the same three ids.
	 */
	@Override
	public List<String> getOverTimeOperatorShowName(long workflowId, long nodeId, long groupId) {
		return commandExecutor.execute(new GetOverTimeOperatorShowNameCmd(workflowId, nodeId, groupId, this.user));
	}

	/**
	 * Applies the same int-to-enum conversion as getLimitedTimeOperatorSet, then uses the
	 * node-less constructor of the name command.
	 */
	@Override
	public List<String> getLimitedTimeOperatorShowName(long workflowId, long groupId, int sourceType) {
		OperatorSourceType overTypeEnum = OperatorSourceType.getOperatorSourceType(sourceType);
		return commandExecutor.execute(new GetOverTimeOperatorShowNameCmd(workflowId, groupId, overTypeEnum, this.user));
	}

	/**
	 * Keyed by request id alone. deleteNodeReqOperatorSet below takes the same id but runs a
	 * different command.
	 */
	@Override
	public boolean deleteNodeReqAndFreeOperatorSet(long requestId) {
		return commandExecutor.execute(new DoDeleteNodeReqAndFreeOperatorSetCmd(requestId, this.user));
	}
	@Override
	public boolean deleteNodeReqOperatorSet(long requestId) {
		return commandExecutor.execute(new DoDeleteNodeReqOperatorSetCmd(requestId, this.user));
	}

	/**
	 * The narrowest delete here, keyed by request, group detail and node id together.
	 */
	@Override
	public boolean deleteFreeChoiceReqOperatorSet(long requestId,long groupdetailId,long nodeId) {
		return commandExecutor.execute(new DoDeleteFreeChoiceReqOperatorSetCmd(requestId, groupdetailId, nodeId, this.user));
	}

	@Override
	public boolean deleteOperatorSetByNodeId(long nodeId) {
		return commandExecutor.execute(new DoDeleteOperatorSetByNodeIdCmd(nodeId, this.user));
	}

	/**
	 * The nodeType is forwarded as-is alongside the node id.
	 */
	@Override
	public boolean doDeleteAuthRespOperatorSetByNodeId(long nodeId, int nodeType) {
		return commandExecutor.execute(new DoDeleteAuthRespOperatorSetByNodeIdCmd(nodeId, nodeType, this.user));
	}
	@Override
	public boolean isFreeChoseOperatorSet(long workflowId) {
		return commandExecutor.execute(new DoIsFreeChoseOperatorSetCmd(workflowId, this.user));
	}
	/**
	 * The four condition lookups build their commands from sourceId alone and pass no user. They
	 * differ only in command class: public versus non-public settings, and a full info map versus
	 * a single Long key.
	 */
	@Override
	public Map<String, Object> getPublicOperatorConditionInfo(long sourceId) {
		// 查询公共操作者condition条件
		return commandExecutor.execute(new GetPublicOperatorConditionInfoCmd(sourceId));
	}
	@Override
	public Map<String, Object> getOperatorConditionInfo(long sourceId) {
		return commandExecutor.execute(new GetOperatorConditionInfoCmd(sourceId));
	}

	@Override
	public Long getOperatorConditionKey(long sourceId) {
		return commandExecutor.execute(new GetOperatorConditionKeyCmd(sourceId));
	}

	@Override
	public Long getPublicOperatorConditionKey(long sourceId) {
		return commandExecutor.execute(new GetPublicOperatorConditionKeyCmd(sourceId));
	}

	/**
	 * From here through getVariableReferInfoDetailByVarId, any command that receives a user gets
	 * the WeaUser argument, not this.user. verifyBatchConditionPassSet passes no user, and
	 * getExtendEntityOperatorSet runs no command.
	 */
	@Override
	public boolean initCreateNodeAllOperator(long workflowId, WeaUser user) {
		return commandExecutor.execute(new DoInitCreateNodeAllOperatorCmd(workflowId, user));
	}

	@Override
	public boolean deleteVoteTypeManagerCycle(long nodeId, WeaUser user) {
		return commandExecutor.execute(new DoDeleteVoteTypeManagerCycleCmd(nodeId, user));
	}

	@Override
	public boolean deleteOperatorCustomSet(long workflowId, WeaUser user) {
		return commandExecutor.execute(new DoDeleteOperatorCustomSetCmd(workflowId, user));
	}

	@Override
	public String getGroupName(long nodeId,long groupId, WeaUser user) {
		return commandExecutor.execute(new GetGroupNameCmd(nodeId,groupId, user));
	}

	/**
	 * isCreate is a String here, unlike the boolean in doTransferOperatorGroupDetails, and is
	 * passed through unchanged.
	 */
	@Override
	public boolean initOperatorGroupCreateAndArchiveNode(long workflowId, List<Map<String, Object>> operatorsSetMap,
			String isCreate, WeaUser user) {
		return commandExecutor.execute(new InitOperatorGroupCreateAndArchiveNodeCmd(workflowId, operatorsSetMap, isCreate, user));
	}

	/**
	 * Single-flag form. The overload further down adds an isdelete argument to the same command
	 * class.
	 */
	@Override
	public List<Long> getOperatorConditionKeyByWorkflowId(long workflowId, WeaUser user) {
		return commandExecutor.execute(new GetOperatorConditionKeyByWorkflowIdCmd(workflowId, user));
	}

	/**
	 * Map-based initialisation: nodeId comes first in the constructor call.
	 */
	@Override
	public boolean initOperatorGroupByNodeId(long nodeId, List<Map<String, Object>> operatorsSetMap,WeaUser user) {
		return commandExecutor.execute(new initOperatorGroupCmd(nodeId, operatorsSetMap, user));
	}

	/**
	 * Entity-based initialisation. Passing the list before nodeId selects a different
	 * initOperatorGroupCmd constructor than the map-based method uses.
	 */
	@Override
	public boolean initOperatorGroupByNodeIdAndEntity(long nodeId, List<OperatorSetEntity> operatorsSetList,WeaUser user) {

		return commandExecutor.execute(new initOperatorGroupCmd(operatorsSetList, nodeId, user));
}

	/**
	 * Takes the same inputs plus a param map, but runs initOperatorGroupCmd1 and returns its list
	 * of string maps instead of a boolean.
	 */
	@Override
	public List<Map<String, String>> initOperatorGroupByNodeIdAndEntity1(long nodeId, List<OperatorSetEntity> operatorsSetList, WeaUser user, Map<String, Object> param) {
		return commandExecutor.execute(new initOperatorGroupCmd1(operatorsSetList, nodeId, user, param));
	}

	@Override
	public List<Long> getOperatorConditionKeyByWorkflowId(long workflowId, boolean isdelete, WeaUser user) {
		return commandExecutor.execute(new GetOperatorConditionKeyByWorkflowIdCmd(workflowId, isdelete, user));
	}

	@Override
	public Map<String, Object> getExtendCheckShow(long sourceId,OperatorSourceType operatorSourceType, WeaUser user) {
		return commandExecutor.execute(new GetExtendCheckShowCmd(sourceId, operatorSourceType, user));
	}

	/**
	 * Adds an isBatchMaintain flag, which is forwarded to another GetExtendCheckShowCmd
	 * constructor.
	 */
	@Override
	public Map<String, Object> getExtendCheckShow(long sourceId, OperatorSourceType sourceType, WeaUser user,boolean isBatchMaintain) {
		return commandExecutor.execute(new GetExtendCheckShowCmd(sourceId,sourceType, user,isBatchMaintain));
	}

	@Override
	public OperatorSetTotalEntity getExtendOperatorSet(long sourceId,OperatorSourceType operatorSourceType, WeaUser user) {
		return commandExecutor.execute(new GetExtendOperatorSetCmd(sourceId, operatorSourceType, user));
	}

	/**
	 * Builds the list locally without the executor and never returns null. A null total entity, or
	 * a null or empty operator set list, yields an empty ArrayList. Otherwise each
	 * OperatorSetEntity becomes one wrapper in list order, so three entries give three wrappers.
	 */
	@Override
	public List<WfpExtendOperatorSetEntity> getExtendEntityOperatorSet(OperatorSetTotalEntity operatorTotalEntity) {
		List<WfpExtendOperatorSetEntity> operatorList = new ArrayList<WfpExtendOperatorSetEntity>();
		if (operatorTotalEntity != null) {
			List<OperatorSetEntity> operatorSetList = operatorTotalEntity.getOperatorSetList();
			if (operatorSetList != null && operatorSetList.size() > 0) {
				for (OperatorSetEntity setEntity : operatorSetList) {
					WfpExtendOperatorSetEntity entity = new WfpExtendOperatorSetEntity();
					// targetType copies the entity's type, while setTargetId is given the entity
					// object itself, not an id field.
					entity.setTargetType(setEntity.getType());
					entity.setTargetId(setEntity);
					operatorList.add(entity);
				}
			}
		}
		return operatorList;
	}

	/**
	 * Only the params entity is passed, with no user.
	 */
	@Override
	public List<WfpExtendOperatorSetEntity> verifyBatchConditionPassSet(OperatorInfoExtendParamsEntity params) {
		return commandExecutor.execute(new VerifyBatchConditionPassSetCmd(params));
	}

	/**
	 * Works from a list of group ids rather than a single source id, as does
	 * getExtendCheckShowByGroupIds below.
	 */
	@Override
	public OperatorSetTotalEntity getExtendOperatorSetByGroupIds(List<Long> groupIds, WeaUser user) {
		return commandExecutor.execute(new GetExtendOperatorSetByGroupIdsCmd(groupIds,user));
	}

	@Override
	public List<OperatorGroupOpenCountDto> getExtendCheckShowByGroupIds(List<Long> groupIds, WeaUser user) {
		return commandExecutor.execute(new GetExtendCheckShowByGroupIdsCmd(groupIds,user));
	}

	@Override
	public List<WfpVariableReferEntity> getVariableReferInfoByVarId(long varId, WeaUser user) {
		return commandExecutor.execute(new GetVariableReferInfoByVarIdCmd(varId, user));
	}

	@Override
	public List<WfpVariableDetailReferEntity> getVariableReferInfoDetailByVarId(long varId, long workflowId, WeaUser user) {
		return commandExecutor.execute(new GetVariableReferInfoDetailByVarIdAndWfIdCmd(varId, workflowId, user));
	}

	/**
	 * The last three methods take the tenant key explicitly and pass it alongside this.user.
	 */
	@Override
	public boolean checkHasVariableByNodeId(long nodeId, String tenantKey) {
		return commandExecutor.execute(new DoCheckHasVariableByNodeIdCmd(nodeId, tenantKey, this.user));
	}

	/**
	 * The nested map from the command is returned as-is.
	 */
	@Override
	public Map<String, Map<String, Object>> clearFieldOperatorSetByWorkflowId(long workflowId,
			OperatorSourceType sourceType, String tenantKey) {
		return commandExecutor.execute(new DoClearFieldOperatorSetByWorkflowIdCmd(workflowId, sourceType, tenantKey, this.user));
	}

	@Override
	public OperatorHasFieldTypeEnum checkOperatorGroupHasField(long groupId, long nodeId,
			OperatorSourceType sourceType, String tenantKey) {
		return commandExecutor.execute(new DoCheckOperatorGroupHasFieldCmd(groupId, nodeId, sourceType, tenantKey, this.user));
	}



}
