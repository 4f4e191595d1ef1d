/*
 * Declares runtime operator lookups for workflow requests: which workflows a user may create and
 * whether they hold that right, who handles a node through a manager chain, a timeout or a free
 * choice, which operators come next for a running request, and a link log of operator changes.
 * Several methods take the RequestRuntimeDataEntity of a running request, so they serve requests
 * in progress rather than definitions.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @ClassName OperatorInfoService
 * @description 流程操作者数据service
 */
public interface OperatorInfoService {
    /**
     * 新建流程权限校验
     */
    List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userNo, int fieldType);

    /**
     * 新建流程权限校验
     */
    List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userNo, int fieldType, Map<String, Object> params);

    /**
     * 新建流程权限校验
     */
    Map<String, Object> getCreateWorkflowListAndMsgByUserId(long userId, int modeId, Map<String, Object> params);

    /**
     * Batch form keyed by workflow IDs, returning a map from Long to WfpBaseInfoEntity lists;
     * params plays the same role as in the three-argument getCreateWorkflowListByUserId.
     */
    Map<Long,List<WfpBaseInfoEntity>> getCreateWorkflowListByIds(List<Long> workflowIds,Map<String, Object> params);

    /**
     * 经理链处理节点
     */
    OperatorInfoEntity getManagerCycleOperator(long requestManagerId, long levels, long nodeId, long requestId,List<Long> plunOperatorIds);

    /**
     * 获取经理链终点节点
     */
    List<Long> getManagerCycleEndOperator(long requestManagerId, long levels, long nodeId, long requestId , List<Long> plunOperatorIds);

    /**
     * 批量判断用户新建权限
     */
    Map<Long, Boolean> verifyUserCreateAuthority(long userNo, List<Long> workflowIds);

    /**
     * 判断用户新建权限
     */
    Boolean verifyUserCreateAuthority(long userNo, long workflowId, Map<String, Object> params);

    /**
     * 获取流程每个节点的显示名、签字意见
     */
    Map<Long, List<OperatorConfirmEntity>> getNodeOperatorShowInfo(long requestId, RequestRuntimeDataEntity requestData);

    /**
     * Needs the RequestRuntimeDataEntity of the running request as well as its IDs.
     */
    List<OperatorInfoEntity> getOverTimeNodeOperator(long workflowId,long requestId, long nodeId, RequestRuntimeDataEntity requestRunTimeData);

    /**
     * The amount argument is a String.
     */
    List<OperatorInfoEntity> getCreateNodeOperator(long id, String amount);

    /**
     * Takes the runtime data, the OperatorSetEntity list to evaluate, a map from Long to field
     * value lists, and an OperatorExtendEntity, and returns them combined as one
     * OperatorInfoTotalEntity.
     */
    OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestData, List<OperatorSetEntity> operatorSets, Map<Long, List<WfFieldValueEntity>> requestData2DetailFormData, OperatorExtendEntity operatorExtend);

    /**
     * 判断操作组类型的节点是否存在自由选择操作者的设置
      */
    boolean verifyIsFreeChoiceOperatorSet(long freeChoiceOperator);

    /**
     * 获取自由选择操作者节点设置对应的操作者
     */
    Map<Long, List<OperatorInfoEntity>> getFreeNodeOperator(long freeChoiceOperator, long requestId);

    /**
     * 获取经理链操作者设置明细ID
     */
    Long getManagerCycleOperatorSetDetailId(long operatorDetailId);


    /**
     * 适用操作者节点获取操作者
     */
    List<OperatorInfoEntity> getManagerCycleOperatorBySetList(WeaUser user, long operatorSetId, long managerLevel, long requestId,long nodeId,long workflowId, List<Long> plunOperatorIds);

    /**
     * Saves many link log entries in one call and answers with a map.
     */
    Map<String, Object> saveOperatorLinkLog(List<OperatorLinkLogEntity> logs,WeaUser user);

    /**
     * Reads the link log of one request for the current user.
     */
    Map<String, Object> getOperatorLinkLog(long requestId, WeaUser currentUser);

    /**
     * Yes/no form of getOperatorLinkLog for the same request and user.
     */
    boolean hasOperatorLinklog(long requestId, WeaUser currentUser);

    /**
     * The reference time is passed in rather than read inside, together with an int min.
     */
    boolean delOperatorLinkLogByDate(LocalDateTime now, int min);

}
