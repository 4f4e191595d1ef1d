/*
 * Implements OperatorInfoRest without fields, so instances share no state and calls need no
 * particular order. Every method returns a fixed value and never reads its arguments. The two
 * methods with a primitive boolean result return false, and all the others return null. That null
 * covers the List, Map, Page, entity and boxed Boolean results, so any caller has to check for
 * null before using a result.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.pathnode;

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
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class OperatorInfoDefImplRest implements OperatorInfoRest {


    public OperatorInfoDefImplRest() {
    }

    /**
     * Returns false for every dateTime and deleteType, so a caller cannot tell a failed delete
     * from a call that found nothing to delete.
     */
    @Override
    public boolean delOperatorLinkLogByDate(LocalDateTime dateTime, int deleteType) {
        return false;
    }

    /**
     * Returns null, not an entity. The beOperators list is not read or changed.
     */
    @Override
    public OperatorInfoEntity getManagerCycleOperator(long nextNodeId, long curOperator, long curGroupDtId, long curWorkflowId, List<Long> beOperators) {
        return null;
    }

    @Override
    public OperatorInfoEntity getEtNextManagerCycleOperator(WeaUser user, long curOperator, long beOperatorDtId, List<Long> beOperators) {
        return null;
    }

    /**
     * Returns null rather than an empty list. A caller that iterates the result directly throws
     * NullPointerException.
     */
    @Override
    public List<Long> getEtManagerCycleEndOperator(WeaUser user, long curOperator, long beOperatorDtId, List<Long> beOperators) {
        return null;
    }

    /**
     * This overload maps workflow ids to Boolean values but returns null instead of a map, so
     * calling get on the result throws NullPointerException.
     */
    @Override
    public Map<Long, Boolean> verifyUserCreateAuthority(long userId, List<Long> workflowIds) {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> getManagerCycleOperatorBySetList(WeaUser user, long curWorkflowId, long curNodeId, long curGroupDtId, long curOperator, long beOperatorDtId, List<Long> beOperators) {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userId, int workflowShowType) {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowExcludeListByUserId(long userId, int workflowShowType, Map<String, Object> otherParams) {
        return null;
    }

    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserId(long userId, int workflowShowType, Map<String, Object> otherParams) {
        return null;
    }

    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, Map<String, Object> otherParams) {
        return null;
    }

    /**
     * This overload is chosen over the Map-taking one above when the third argument is a long
     * workflowCategoryId. Both return null.
     */
    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, long workflowCategoryId) {
        return null;
    }

    /**
     * Returns null rather than the page it was given. The Page argument and the search text are
     * left untouched.
     */
    @Override
    public Page<WfpBaseInfoEntity> getCreateWorkflowListAndMsgByUserIdPageList(Page<WfpBaseInfoEntity> page, String search, long userId, int workflowShowType, Map<String, Object> otherParams) {
        return null;
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> getCreateWorkflowListByIds(long userId, List<Long> tenantidKeyList, Map<String, Object> otherParams) {
        return null;
    }

    /**
     * The boxed Boolean result is null. Assigning it to a boolean or testing it in an if condition
     * unboxes it and throws NullPointerException.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId) {
        return null;
    }

    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId, boolean ifNotAgent) {
        return null;
    }


    /**
     * Unlike the two-long overload above, this one takes workflowId before userId. Because both
     * are long, swapped arguments still compile.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long workflowId, long userId, Map<String, Object> otherParams) {
        return null;
    }

    /**
     * This single-argument overload also returns a null Boolean, with the same unboxing risk as
     * the others.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long tenantKey) {
        return null;
    }

    @Override
    public Map<Long, List<OperatorConfirmEntity>> getNodeOperatorShowInfo(long nextNodeId, RequestRuntimeDataEntity requestRuntimeData, long loginUserId) {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> getCreateNodeOperator(long wfKey, String tenantKey) {
        return null;
    }

    @Override
    public OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestRuntimeData, WeaUser creatUser, List<OperatorSetEntity> allSetList, Map<Long, List<WfFieldValueEntity>> lastNodeFormfield) {
        return null;
    }

    /**
     * This overload adds an OperatorExtendEntity but returns the same null as the four-argument
     * version.
     */
    @Override
    public OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestRuntimeData, WeaUser creatUser, List<OperatorSetEntity> allSetList, Map<Long, List<WfFieldValueEntity>> lastNodeFormfield, OperatorExtendEntity operatorExtendEntity) {
        return null;
    }

    @Override
    public Boolean verifyIsFreeChoiceOperatorSet(long nextNodeId, long userId) {
        return null;
    }

    @Override
    public Map<Long, List<OperatorInfoEntity>> getFreeNodeOperator(long lastNodeOperatorDtId, long nextNodeId, long tenantKey) {
        return null;
    }

    @Override
    public OperatorInfoTotalEntity getExtendOperator(OperatorInfoExtendParamsEntity operatorInfoExtendParams) {
        return null;
    }

    /**
     * Returns null instead of a result map. None of the link log entities are stored.
     */
    @Override
    public Map<String, Object> saveOperatorLinkLog(List<OperatorLinkLogEntity> operatorLinkLogs, WeaUser tenantKey) {
        return null;
    }

    @Override
    public Map<String, Object> getOperatorLinkLog(long requestId, WeaUser tenantKey) {
        return null;
    }

    /**
     * Returns false for every operatorFlag.
     */
    @Override
    public boolean hasOperatorLinklog(long operatorFlag, WeaUser tenantKey) {
        return false;
    }
}
