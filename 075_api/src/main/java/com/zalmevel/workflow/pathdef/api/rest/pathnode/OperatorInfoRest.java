package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * RPC interface for node operators: computing the operators of a node, create rights of a user, and the operator link log.
 */
public interface OperatorInfoRest {

    boolean delOperatorLinkLogByDate(LocalDateTime dateTime, int deleteType);

    OperatorInfoEntity getManagerCycleOperator(long nextNodeId, long curOperator, long curGroupDtId, long curWorkflowId, List<Long> beOperators);

    OperatorInfoEntity getEtNextManagerCycleOperator(WeaUser user, long curOperator, long beOperatorDtId, List<Long> beOperators);

    List<Long> getEtManagerCycleEndOperator(WeaUser user, long curOperator, long beOperatorDtId, List<Long> beOperators);

    Map<Long, Boolean> verifyUserCreateAuthority(long userId, List<Long> workflowIds);

    List<OperatorInfoEntity> getManagerCycleOperatorBySetList(WeaUser user, long curWorkflowId, long curNodeId, long curGroupDtId, long curOperator, long beOperatorDtId, List<Long> beOperators);

    List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userId, int workflowShowType);

    List<WfpBaseInfoEntity> getCreateWorkflowExcludeListByUserId(long userId, int workflowShowType, Map<String, Object> otherParams);

    Map<String, Object> getCreateWorkflowListAndMsgByUserId(long userId, int workflowShowType, Map<String, Object> otherParams);

    Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, Map<String, Object> otherParams);

    Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, long workflowCategoryId);

    Page<WfpBaseInfoEntity> getCreateWorkflowListAndMsgByUserIdPageList(Page<WfpBaseInfoEntity> page, String search, long userId, int workflowShowType, Map<String, Object> otherParams);

    Map<Long, List<WfpBaseInfoEntity>> getCreateWorkflowListByIds(long userId, List<Long> tenantidKeyList, Map<String, Object> otherParams);

    Boolean verifyUserCreateAuthority(long userId, long workflowId);

    Boolean verifyUserCreateAuthority(long userId, long workflowId, boolean ifNotAgent);

    Boolean verifyUserCreateAuthority(long workflowId, long userId, Map<String, Object> otherParams);

    Boolean verifyUserCreateAuthority(long tenantKey);

    Map<Long, List<OperatorConfirmEntity>> getNodeOperatorShowInfo(long nextNodeId, RequestRuntimeDataEntity requestRuntimeData, long loginUserId);

    List<OperatorInfoEntity> getCreateNodeOperator(long wfKey, String tenantKey);

    OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestRuntimeData, WeaUser creatUser, List<OperatorSetEntity> allSetList, Map<Long, List<WfFieldValueEntity>> lastNodeFormfield);

    OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestRuntimeData, WeaUser creatUser, List<OperatorSetEntity> allSetList, Map<Long, List<WfFieldValueEntity>> lastNodeFormfield, OperatorExtendEntity operatorExtendEntity);

    Boolean verifyIsFreeChoiceOperatorSet(long nextNodeId, long userId);

    Map<Long, List<OperatorInfoEntity>> getFreeNodeOperator(long lastNodeOperatorDtId, long nextNodeId, long tenantKey);

    OperatorInfoTotalEntity getExtendOperator(OperatorInfoExtendParamsEntity operatorInfoExtendParams);

    Map<String, Object> saveOperatorLinkLog(List<OperatorLinkLogEntity> operatorLinkLogs, WeaUser tenantKey);

    Map<String, Object> getOperatorLinkLog(long requestId, WeaUser tenantKey);

    boolean hasOperatorLinklog(long operatorFlag, WeaUser tenantKey);
}

