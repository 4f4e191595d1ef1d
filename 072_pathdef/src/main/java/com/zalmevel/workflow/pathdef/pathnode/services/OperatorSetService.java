/*
 * Declares the operator-setting operations of workflow nodes: reading a node's full operator
 * setting as an OperatorSetTotalEntity, saving request and free-choice operator data, reading,
 * copying and initialising operator groups, handling condition keys, extend operator sets and
 * variable references, and deleting settings by node. Most lookups take a workflow ID and a node
 * ID, both long, and the order of the two differs between methods, so swapped arguments still
 * compile. Results of one call feed others, such as an OperatorSetTotalEntity passed into
 * getExtendEntityOperatorSet.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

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

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PathVariable;

/**
 * @ClassName OperatorSetService
 * @description 流程操作者service
 */
public interface OperatorSetService {

    /**
     * 获取当前节点下的所有操作者（操作者组+设置的交互数据+子流程数据+流程编号中的经理等其他类型的数据）
     */
    OperatorSetTotalEntity getNodeOperatorSet(long workflowId, long nodeId);

    /**
     * 获取当前节点下的所有操作者（操作者组+设置的交互数据+子流程数据+流程编号中的经理等其他类型的数据）
     */
    OperatorSetTotalEntity getNodeOperatorSet(long workflowId, long nodeId, RequestRuntimeDataEntity requestData);

    /**
     * 获取超时处理的操作者设置
     */
    OperatorSetTotalEntity getOverTimeOperatorSet(long workflowId, long id, long nodeId);

    /**
     * 获取限时处理的操作者设置
     */
    OperatorSetTotalEntity getLimitedTimeOperatorSet(long workflowId, long nodeId, int fieldId);

    /**
     * 保存节点操作者数据
     */
    boolean saveNodeReqOperatorSet(long workflowId, long nodeId, Map<Long, Map<String,Object>> operatorInfoParams);

    /**
     * Has the same parameter shape as saveNodeReqOperatorSet: two IDs and a map from Long to
     * parameter maps.
     */
    boolean saveNodeIsFreeOperatorSet(long timeOutOperator, long requestId, Map<Long, Map<String, Object>> timeOutOperatorParams);


    /**
     * Lists groups by workflow ID and request ID.
     */
    List<OperatorGroupEntity> getOperatorGroup(long workflowId, long requestId);

    /**
     * Takes nodeId before workflowId, the reverse of getNodeOperatorSet; both are long, so a swap
     * compiles and queries the wrong IDs.
     */
    List<OperatorGroupEntity> getOperatorGroupByNodeId(long nodeId, long workflowId);

    /**
     * Returns the groups of a whole workflow in a map keyed by Long.
     */
    Map<Long, List<OperatorGroupEntity>> getOperatorGroupByWorkflowId(long workflowId);

    /**
     * List overload of getOperatorGroupByNodeId, with the same node-first argument order.
     */
    Map<Long, List<OperatorGroupEntity>> getOperatorGroupByNodeId(List<Long> nodeIds, long workflowId);

    /**
     * 复制其他节点的数据，可覆盖也可新增
     * @param workflowId
     * @param requestId
     * @param operatorField
     * @param canClone
     * @return
     */
    boolean doTransferOperatorGroupDetails(long workflowId, long requestId, OperatorItemType operatorField, boolean canClone);

    /**
     * 获取操作者组数据
     *
     * @param field
     * @param workflowId
     * @return
     */
    Map<Long, List<OperatorGroupEntity>> getOperatorGroupNameMap(@PathVariable long workflowId, @PathVariable long field);

    /***
     * 获取超时自动处理的操作者名称
     */
    List<String> getOverTimeOperatorShowName(long workflowId, long id, long nodeId);

    /***
     * 获取超时自动处理的操作者名称 人员id
     */
    List<String> getLimitedTimeOperatorShowName(long workflowId, long nodeId, int fieldId);

    /**
     * 删除节点下的操作组数据和请求数据
     * @param nodeId 节点id
     * @return
     */
    boolean deleteNodeReqAndFreeOperatorSet(long nodeId);


    /**
     * 删除设置的req操作者数据
     * @param nodeId 节点id
     */
    boolean deleteNodeReqOperatorSet(long nodeId);

    /**
     * 删除自由选择操作者
     * @param workflowId
     * @param requestId
     * @param nodeId
     * @return 是否成功
     */
    boolean deleteFreeChoiceReqOperatorSet(long workflowId, long requestId, long nodeId);

    /**
     * Deletes by node ID alone and reports the outcome as a boolean.
     */
    boolean deleteOperatorSetByNodeId(long nodeId);


    /**
     * 还原合并类型操作者组时，删除对于的授权类型操作者节点
     * @param operatorGroupId 操作者组id
     * @param goldType  删除请求类型
     */
    boolean doDeleteAuthRespOperatorSetByNodeId(long operatorGroupId, int goldType);

    /**
     * 判断否是自由选择节点
     * @param nodeId 节点id
     * @return
     */
    boolean isFreeChoseOperatorSet(long nodeId);


    /**
     * 获取公共操作者条件信息
     * @param requestId
     * @return
     */
    Map<String, Object> getPublicOperatorConditionInfo(long requestId);

    /**
     * 获取流程自定义规则
     * @param conditionId
     * @return
     */
    Map<String, Object> getOperatorConditionInfo(long conditionId);

    /**
     * Returns a boxed Long, which may be null, so unboxing it directly can throw.
     */
    Long getOperatorConditionKey(long conditionId);

    /**
     * Public counterpart of getOperatorConditionKey, also returning a boxed Long.
     */
    Long getPublicOperatorConditionKey(long value);

    /**
     * Works by node ID with the acting WeaUser passed in.
     */
    boolean initCreateNodeAllOperator(long nodeId, WeaUser user);

    /**
     * 流内修改中，移除表单已经配置的投票类型经理链
     * @return
     */
    boolean deleteVoteTypeManagerCycle(long workflowId, WeaUser user);

    /**
     * Returns a name for an operator setting of a workflow.
     */
    String getGroupName(long operatorSetId, long workflowId, WeaUser user);

    /**
     * 创建或归档节点，操作人员初始化数据（从操作者组获取数据）
     * @param nodeId
     * @return
     */
    boolean initOperatorGroupCreateAndArchiveNode(long nodeId, List<Map<String, Object>> operatorGroups, String userTid, WeaUser user);

    /**
     * Overload without the needPublic flag of the three-argument form.
     */
    List<Long> getOperatorConditionKeyByWorkflowId(long workflowId, WeaUser user);

    /**
     * Adds needPublic to the workflow-wide key lookup.
     */
    List<Long> getOperatorConditionKeyByWorkflowId(long workflowId, boolean needPublic, WeaUser user);

    /**
     * 根据操作者组初始化提交节点操作者
     * @param nodeId
     * @param operatorGroups
     * @param weaUser
     * @return
     */
    boolean initOperatorGroupByNodeId(long nodeId, List<Map<String, Object>> operatorGroups, WeaUser weaUser);

    /**
     * Typed variant of initOperatorGroupByNodeId that takes OperatorSetEntity objects instead of
     * maps.
     */
    boolean initOperatorGroupByNodeIdAndEntity(long nodeId, List<OperatorSetEntity> operatorInfoEntities, WeaUser currentUser);

    /**
     * Takes a workflow ID rather than a node ID, plus a params map, and returns a list of string
     * maps instead of a boolean.
     */
    List<Map<String, String>> initOperatorGroupByNodeIdAndEntity1(long workflowId, List<OperatorSetEntity> operatorInfoEntities, WeaUser currentUser, Map<String, Object> params);

    /**
     * Overload without the ignoreNull flag.
     */
    Map<String, Object>  getExtendCheckShow(long workflowId, OperatorSourceType operatorSourceType,  WeaUser weaUser);

    /**
     * Adds ignoreNull to the two-source check.
     */
    Map<String, Object>  getExtendCheckShow(long workflowId,OperatorSourceType operatorSourceType,WeaUser weaUser,boolean ignoreNull);

    /**
     * Returns an OperatorSetTotalEntity that can be passed to getExtendEntityOperatorSet.
     */
    OperatorSetTotalEntity getExtendOperatorSet(long nodeId, OperatorSourceType extendFlowStep, WeaUser weaUser);

    /**
     * Takes an OperatorSetTotalEntity, such as one returned by getExtendOperatorSet, and returns
     * WfpExtendOperatorSetEntity items.
     */
    List<WfpExtendOperatorSetEntity> getExtendEntityOperatorSet(OperatorSetTotalEntity operatorSetTotal);

    /**
     * Returns the same element type as getExtendEntityOperatorSet, built from an
     * OperatorInfoExtendParamsEntity.
     */
    List<WfpExtendOperatorSetEntity> verifyBatchConditionPassSet(OperatorInfoExtendParamsEntity build);

    /**
     * Deletes a custom setting by ID for the given user.
     */
    boolean deleteOperatorCustomSet(long id, WeaUser weaUser);

    /**
     * Takes a list of IDs and returns one combined OperatorSetTotalEntity.
     */
    OperatorSetTotalEntity getExtendOperatorSetByGroupIds(List<Long> operatorExtendSetIds, WeaUser weaUser);

    /**
     * Returns typed OperatorGroupOpenCountDto items instead of the map that getExtendCheckShow
     * returns.
     */
    List<OperatorGroupOpenCountDto> getExtendCheckShowByGroupIds(List<Long> nodeIds,WeaUser weaUser);

    /**
     * Looks up references to a variable by its ID.
     */
    List<WfpVariableReferEntity> getVariableReferInfoByVarId(long varId, WeaUser weaUser);

    /**
     * Detail form of getVariableReferInfoByVarId that also needs the workflow ID.
     */
    List<WfpVariableDetailReferEntity> getVariableReferInfoDetailByVarId(long workflowId, long varId, WeaUser weaUser);

    /**
     * Takes the node name as well as its ID.
     */
    boolean checkHasVariableByNodeId(long nodeId, String nodeName);

    /**
     * Returns a nested map keyed by String, driven by the same source type and idCode as
     * checkOperatorGroupHasField.
     */
    Map<String, Map<String, Object>> clearFieldOperatorSetByWorkflowId(long workflowId, OperatorSourceType operatorSourceType, String idCode);

    /**
     * Answers with an OperatorHasFieldTypeEnum constant rather than a boolean.
     */
    OperatorHasFieldTypeEnum checkOperatorGroupHasField(long workflowId, long nodeId, OperatorSourceType operatorSourceType, String idCode);
}
