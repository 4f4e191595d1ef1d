package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;

import java.util.List;
import java.util.Map;

/**
 * Operator (handler) settings of the nodes of a workflow.
 */
public interface OperatorSetRest {

    /**
     * Sets up the operator groups of the create node (isCreate "1") or the archive node (isCreate "0") of a workflow.
     */
    boolean initOperatorGroupCreateAndArchiveNode(long workflowId, List<Map<String, Object>> operatorsSetMap, String isCreate, WeaUser user);

    OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId, WeaUser user);

    OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId, RequestRuntimeDataEntity requestInfo, WeaUser user);

    OperatorSetTotalEntity getOverTimeOperatorSet(long workflowId, long nodeId, long groupId, WeaUser user);

    boolean saveNodeReqOperatorSet(long workflowId, long requestId, Map<Long, Map<String, Object>> nodeAddOperatorData, long userId);

    boolean saveNodeIsFreeOperatorSet(long workflowId, long requestId, Map<Long, Map<String, Object>> reqOperatorsSetMap, long userId);

    List<OperatorGroupEntity> getOperatorGroup(long workflowId, long nodeId, long userId);

    Map<Long,List<OperatorGroupEntity>> getOperatorGroupByWorkflowId(long workflowId, long userId);

    boolean deleteNodeReqAndFreeOperatorSet(long requestId, long userId);

    boolean deleteNodeReqOperatorSet(long requestId, long userId);

    boolean deleteFreeChoiceReqOperatorSet(long requestId, long groupdetailId, long nodeId, long userId);

    OperatorSetTotalEntity getExtendOperatorSetByGroupIds(List<Long> groupIds, WeaUser user);

    boolean isFreeChoseOperatorSet(long workflowId, long userId);

    String getGroupName(long nodeId, long groupId, WeaUser user);

    List<Map<String, Object>> getOperatorGroupList(long groupId, long nodeId, long userId);

    List<WfpExtendOperatorSetEntity> getExtendOperatorSet(long workflowId, OperatorSourceType operatorSourceType, WeaUser user);

    List<WfpExtendOperatorSetEntity> verifyBatchConditionPassSet(OperatorInfoExtendParamsEntity operatorInfoExtendParams);

    OperatorSetTotalEntity getLimitedTimeOperatorSet(long workflowId, long groupId, int sourceType, WeaUser user);
}
