/*
 * Exposes node-operator queries and updates by forwarding each call to an OperatorInfoServiceImpl
 * instance obtained through ServiceUtil. The instance is obtained either for the WeaUser the
 * caller gives or for the one OrgUtil.getUser returns for a user id. Most methods are single
 * forwards. The logic kept here is the manager-cycle check that stops at an end manager, the
 * assembly of request runtime data for extended operators, the isTest flag added to
 * create-authority checks, and per-user fan-out with optional filtering by workflow type. The
 * class holds no fields, so calls share no state, and paging runs through a command object instead
 * of the service.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetCreateWorkflowListPageListCmd;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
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
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorInfoService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorInfoServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 *  节点操作人接口
 */
@Service("workflowPath_OperatorInfoRest")
public class OperatorInfoRestImpl implements OperatorInfoRest {
    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowListByUserId(long userId,int belongType) {
        // userId serves twice here: it picks the user the service is obtained for, and it is
        // passed on as the subject of the query.
        return getService(userId).getCreateWorkflowListByUserId(userId, belongType);
    }

    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowExcludeListByUserId(long userId,int belongType, Map<String,Object> otherParams) {
        // Reaches the same service method as getCreateWorkflowListByUserId, but through its
        // three-argument overload that carries otherParams.
        return getService(userId).getCreateWorkflowListByUserId(userId, belongType,otherParams);
    }

    @Override
    public Map<String,Object> getCreateWorkflowListAndMsgByUserId(long userId,int belongType, Map<String,Object> otherParams) {
        return getService(userId).getCreateWorkflowListAndMsgByUserId(userId, belongType,otherParams);
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> getCreateWorkflowListByIds(long userId, List<Long> idList, Map<String,Object> otherParams) {
        // userId only selects the service's user; the query itself runs on idList and otherParams
        // and returns lists keyed by Long.
        return getService(userId).getCreateWorkflowListByIds(idList,otherParams);
    }

    @Override
    public OperatorInfoEntity getManagerCycleOperator(long userId, long nodeId, long optGroupDtId, long creator, List<Long> currentOperatorList) {
        // optGroupDtId is passed in the position that the Et variants below fill with the set
        // detail id they look up themselves.
        return getService(userId).getManagerCycleOperator(userId, nodeId, optGroupDtId, creator, currentOperatorList);
    }

    /**
     * Returns the next manager in the cycle after the current user. It returns null when the
     * node's set detail id is not above zero, or when the current user is already one of the end
     * managers. Example: end managers [5, 9] and user 9 give null; user 4 goes on to
     * getManagerCycleOperator with the looked-up set id.
     */
    @Override
    public OperatorInfoEntity getEtNextManagerCycleOperator(WeaUser user, long nodeId, long creator, List<Long> currentOperatorList){
        OperatorInfoService service = (OperatorInfoService) ServiceUtil.getService(OperatorInfoServiceImpl.class, user);
        // The set detail id found for the node takes the place of the group detail id that
        // getManagerCycleOperator callers pass; any value of 0 or less makes the method return
        // null.
        long managerSetId = service.getManagerCycleOperatorSetDetailId(nodeId);
        if(managerSetId > 0){
            List<Long> endManagers = service.getManagerCycleEndOperator(user.getUserId(), nodeId, managerSetId, creator, currentOperatorList);
            //是否当前操作者为结束上级
            boolean isEndManager = false;
            // Despite its name, this holds the current user's own id, which is matched against the
            // end managers.
            long userManagerId = user.getUserId();
            // Each Long in the list is unboxed for the == test, so values are compared rather than
            // references; a null or empty list leaves isEndManager false.
            if(endManagers != null && endManagers.size() > 0 &&
                    endManagers.stream().filter(endManagerId -> endManagerId == userManagerId).findAny().isPresent()){
                isEndManager = true;
            }
            if(isEndManager){
                return null;
            }

            return service.getManagerCycleOperator(user.getUserId(), nodeId, managerSetId, creator, currentOperatorList);
        }else {
            return null;
        }
    }

    /**
     * Uses the same set-detail lookup as getEtNextManagerCycleOperator. When the node has no
     * setting, it returns an empty mutable list instead of null, so callers can iterate without a
     * check.
     */
    @Override
    public List<Long> getEtManagerCycleEndOperator(WeaUser user, long nodeId, long creator, List<Long> currentOperatorList){
        OperatorInfoService service = (OperatorInfoService) ServiceUtil.getService(OperatorInfoServiceImpl.class, user);
        long userId = user.getUserId();
        long managerSetId = service.getManagerCycleOperatorSetDetailId(nodeId);
        if(managerSetId > 0){
            return service.getManagerCycleEndOperator(userId, nodeId, managerSetId, creator , currentOperatorList);
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike most methods here, the whole WeaUser goes on to the service call as well as being
     * used to obtain the service.
     */
    @Override
    public List<OperatorInfoEntity> getManagerCycleOperatorBySetList(WeaUser user, long nodeId,long groupDtId, long currentOperator,long creator,long tableOperatorId, List<Long> currentOperatorList){
        OperatorInfoService service = (OperatorInfoService) ServiceUtil.getService(OperatorInfoServiceImpl.class, user);
        return service.getManagerCycleOperatorBySetList(user, nodeId,groupDtId, currentOperator,creator,tableOperatorId, currentOperatorList);
    }

    @Override
    public Map<Long, Boolean> verifyUserCreateAuthority(long userId, List<Long> workflowIds) {
        Map<String,Object> otherParam=new HashMap<>();
        otherParam.put("isTest",false);
        return getService(userId).verifyUserCreateAuthority(userId, workflowIds);
    }

    /**
     * Single-workflow checks always reach the service through its otherParam overload; here isTest
     * is fixed at false.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId) {
        Map<String,Object> otherParam=new HashMap<>();
        otherParam.put("isTest",false);
        return getService(userId).verifyUserCreateAuthority(userId, workflowId,otherParam);
    }

    /**
     * Same as the two-argument form, but the caller's isTest flag is put into the map instead of
     * false.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId, boolean isTest) {
        Map<String,Object> otherParam=new HashMap<>();
        otherParam.put("isTest",isTest);
        return getService(userId).verifyUserCreateAuthority(userId, workflowId,otherParam);
    }

    /**
     * Writes isTest=false into the caller's own map before passing it on. Any isTest value the
     * caller set is replaced, and the change stays visible to the caller. otherParam must not be
     * null.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId, long workflowId, Map<String,Object> otherParam) {
        otherParam.put("isTest",false);
        return getService(userId).verifyUserCreateAuthority(userId, workflowId, otherParam);
    }

    /**
     * Passes workflow id 0 because no workflow is named; how 0 is read is up to the service.
     */
    @Override
    public Boolean verifyUserCreateAuthority(long userId) {
        Map<String,Object> otherParam=new HashMap<>();
        otherParam.put("isTest",false);
        return getService(userId).verifyUserCreateAuthority(userId, 0,otherParam);
    }

    /**
     * userId only selects the service's user; the query itself uses workflowId and requestInfo.
     */
    @Override
    public Map<Long, List<OperatorConfirmEntity>> getNodeOperatorShowInfo(long workflowId, RequestRuntimeDataEntity requestInfo, long userId) {
        return getService(userId).getNodeOperatorShowInfo( workflowId, requestInfo);
    }

    /**
     * No user is given, so the service is obtained for OrgUtil.getUser(0); tenantKey is handed
     * through unchanged.
     */
    @Override
    public List<OperatorInfoEntity> getCreateNodeOperator(long workflowId, String tenantKey) {
        return getService(0).getCreateNodeOperator(workflowId, tenantKey);
    }

    /**
     * Delegates to the five-argument overload with a null OperatorExtendEntity.
     */
    @Override
    public OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestInfo, WeaUser user, List<OperatorSetEntity> operatorSetList,
                                                       Map<Long, List<WfFieldValueEntity>> requestContext) {
        return getNextNodeOperator(requestInfo, user, operatorSetList,
                requestContext,null);
    }

    /**
     * user only decides which service instance is obtained. The service call gets requestInfo, the
     * operator settings, the field values per key and the extend entity, which may be null.
     */
    @Override
    public OperatorInfoTotalEntity getNextNodeOperator(RequestRuntimeDataEntity requestInfo, WeaUser user, List<OperatorSetEntity> operatorSetList,
                                                       Map<Long, List<WfFieldValueEntity>> requestContext,
                                                       OperatorExtendEntity operatorExtendEntity) {
        OperatorInfoService operatorInfoService = (OperatorInfoService) ServiceUtil.getService(OperatorInfoServiceImpl.class, user);
        return operatorInfoService.getNextNodeOperator(requestInfo, operatorSetList, requestContext,operatorExtendEntity);
    }

    @Override
    public Boolean verifyIsFreeChoiceOperatorSet(long workflowId, long userId) {
        return getService(userId).verifyIsFreeChoiceOperatorSet(workflowId);
    }

    @Override
    public Map<Long, List<OperatorInfoEntity>> getFreeNodeOperator(long requestId, long workflowId, long userId) {
        return getService(userId).getFreeNodeOperator(requestId, workflowId);
    }

    /**
     * Builds a minimal RequestRuntimeDataEntity from the parameter bundle so the ordinary
     * next-node path can be reused. The base info gets the request id, the workflow id and the
     * creator as its user id, while the runtime user is the bundle's user. It goes through the
     * four-argument overload, so no extend entity is passed.
     */
    @Override
    public OperatorInfoTotalEntity getExtendOperator(OperatorInfoExtendParamsEntity operatorInfoExtendParams) {
        RequestRuntimeDataEntity requestRuntimeData = new RequestRuntimeDataEntity();
        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        requestBaseInfo.setRequestId(operatorInfoExtendParams.getRequestId());
        requestBaseInfo.setWorkflowId(operatorInfoExtendParams.getWorkflowId());
        requestBaseInfo.setUserId(operatorInfoExtendParams.getCreator());
        requestRuntimeData.setRequestBaseInfo(requestBaseInfo);
        requestRuntimeData.setUser(operatorInfoExtendParams.getUser());
        requestRuntimeData.setCalFlowInfoGlobalEntity(operatorInfoExtendParams.getCalFlowInfoGlobal());
        return getNextNodeOperator(requestRuntimeData, operatorInfoExtendParams.getUser(), operatorInfoExtendParams.getOperatorSetList(), operatorInfoExtendParams.getRequestContext());
    }

    /**
     * In the three link-log methods, the WeaUser selects the service through its id and is also
     * passed on to the call.
     */
    @Override
    public Map<String, Object> saveOperatorLinkLog(List<OperatorLinkLogEntity> operatorLinkLogEntities, WeaUser user) {
        OperatorInfoService service = getService(user.getUserId());
        return service.saveOperatorLinkLog(operatorLinkLogEntities, user);
    }

    @Override
    public Map<String, Object> getOperatorLinkLog(long requestLogId, WeaUser user) {
        OperatorInfoService service = getService(user.getUserId());
        return service.getOperatorLinkLog(requestLogId, user);
    }

    @Override
    public boolean hasOperatorLinklog(long requestLogId, WeaUser user) {
        OperatorInfoService service = getService(user.getUserId());
        return service.hasOperatorLinklog(requestLogId, user);
    }

    /**
     * Obtains the service without any user, and returns false when ServiceUtil yields no instance
     * instead of calling the service.
     */
    @Override
    public boolean delOperatorLinkLogByDate(LocalDateTime dateTime,int deleteType){
        OperatorInfoServiceImpl operatorInfoService = ServiceUtil.getService(OperatorInfoServiceImpl.class);
        if(operatorInfoService != null){
            return operatorInfoService.delOperatorLinkLogByDate(dateTime,deleteType);
        }else{
            return false;
        }
    }

    /**
     * One page of the workflows the user may create, filtered by the search text.
     */
    @Override
    public Page<WfpBaseInfoEntity> getCreateWorkflowListAndMsgByUserIdPageList(Page<WfpBaseInfoEntity> page, String search, long userId, int workflowShowType, Map<String, Object> otherParams) {
        // The page is filled by running GetCreateWorkflowListPageListCmd through
        // CommandExecutorUtil, not by the service; the user object is resolved from userId up
        // front and given to the command together with the raw id.
        return CommandExecutorUtil.execute(new GetCreateWorkflowListPageListCmd(page, search, userId, workflowShowType, otherParams, OrgUtil.getUser(userId)));
    }

    /**
     * getCreateWorkflowListAndMsgByUserId for each user: the user id (as text) to that user's result.
     */
    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, Map<String, Object> otherParams) {
        // A null userIdList gives an empty map. Keys are ids as text, so a repeated id keeps only
        // the last result. The same otherParams map is shared by every per-user call.
        Map<String, Object> result = new HashMap<>();
        if (userIdList != null) {
            for (Long userId : userIdList) {
                result.put(String.valueOf(userId), getCreateWorkflowListAndMsgByUserId(userId, workflowShowType, otherParams));
            }
        }
        return result;
    }

    /**
     * As above, each user's "createWorkflowList" kept to the workflows of the category (workflow type).
     */
    @Override
    public Map<String, Object> getCreateWorkflowListAndMsgByUserIdList(List<Long> userIdList, int workflowShowType, long workflowCategoryId) {
        // Passes a fresh empty otherParams map to every per-user lookup before filtering.
        Map<String, Object> result = getCreateWorkflowListAndMsgByUserIdList(userIdList, workflowShowType, new HashMap<>());
        for (Object userResult : result.values()) {
            // Results that are not maps, or that lack a List under createWorkflowList, are left as
            // they are.
            if (userResult instanceof Map && ((Map<?, ?>) userResult).get("createWorkflowList") instanceof List) {
                Map<String, Object> userMap = (Map<String, Object>) userResult;
                List<WfpBaseInfoEntity> list = new ArrayList<>();
                for (Object o : (List<?>) userMap.get("createWorkflowList")) {
                    // Keeps only WfpBaseInfoEntity items whose workflow type equals
                    // workflowCategoryId. For example, types [3, 7, 3] with category 3 keep two
                    // items; elements of any other class are dropped.
                    if (o instanceof WfpBaseInfoEntity && ((WfpBaseInfoEntity) o).getWorkflowType() == workflowCategoryId) {
                        list.add((WfpBaseInfoEntity) o);
                    }
                }
                // Replaces the list inside the map the service returned, so result already carries
                // the filtered lists when it is returned.
                userMap.put("createWorkflowList", list);
            }
        }
        return result;
    }

    /**
     * Resolves the WeaUser for the id with OrgUtil.getUser, then obtains OperatorInfoServiceImpl
     * for that user, cast to the OperatorInfoService interface.
     */
    private OperatorInfoService getService(long userId) {
        return (OperatorInfoService) ServiceUtil.getService(OperatorInfoServiceImpl.class, OrgUtil.getUser(userId));
    }
}
