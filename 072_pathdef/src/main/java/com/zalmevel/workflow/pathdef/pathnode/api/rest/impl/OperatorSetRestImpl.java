/*
 * Serves node operator settings by forwarding each call to a service obtained through ServiceUtil
 * for a WeaUser. Most calls go to OperatorSetServiceImpl; getOperatorGroupList goes to
 * OperatorConfigServiceImpl. Methods that take a WeaUser use it directly, while those that take a
 * user id look the user up with OrgUtil.getUser first. The class holds no state, so each call
 * obtains its own service and the methods need no particular order.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.dto.operatorextends.OperatorGroupOpenCountDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 节点操作人设置接口
 */
@Service("workflowPath_OperatorSetRest")
public class OperatorSetRestImpl implements OperatorSetRest {
    /**
     * The two getNodeOperatorSet overloads differ only in whether the caller's
     * RequestRuntimeDataEntity is handed to the service; the user only selects the service
     * instance.
     */
    @Override
    public OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getNodeOperatorSet(requestId, nodeId);
    }

    @Override
    public OperatorSetTotalEntity getNodeOperatorSet(long requestId, long nodeId, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getNodeOperatorSet(requestId, nodeId, requestInfo);
    }

    /**
     * All three ids go to the service unchanged; user serves only to obtain the service.
     */
    @Override
    public OperatorSetTotalEntity getOverTimeOperatorSet(long workflowId, long nodeId, long groupId, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getOverTimeOperatorSet(workflowId, nodeId, groupId);
    }

    /**
     * Here and in the save, delete and group lookups below that take a userId, the id is used only
     * to obtain the service through getService and is not passed to the service call.
     */
    @Override
    public boolean saveNodeReqOperatorSet(long workflowId, long requestId, Map<Long, Map<String, Object>> nodeAddOperatorData, long userId) {
        return getService(userId).saveNodeReqOperatorSet(workflowId, requestId, nodeAddOperatorData);
    }

    @Override
    public boolean saveNodeIsFreeOperatorSet(long workflowId, long requestId, Map<Long, Map<String, Object>> reqOperatorsSetMap, long userId) {
        return getService(userId).saveNodeIsFreeOperatorSet(workflowId, requestId, reqOperatorsSetMap);
    }

    @Override
    public List<OperatorGroupEntity> getOperatorGroup(long workflowId, long nodeId, long userId) {
        return getService(userId).getOperatorGroup(workflowId, nodeId);
    }

    @Override
    public Map<Long,List<OperatorGroupEntity>> getOperatorGroupByWorkflowId(long workflowId, long userId) {
        return getService(userId).getOperatorGroupByWorkflowId(workflowId);
    }

    public Map<Long, List<OperatorGroupEntity>> getOperatorGroupNameMap(long requestId, long workflowId, long userId) {
        return getService(userId).getOperatorGroupNameMap(requestId, workflowId);
    }

    /**
     * Transfers operator group details from sourceId to targetId for HRM_GENERAL_HRMRESOURCE items
     * with the last flag set to false; doCreateNodeOperatorWorkHandOver differs only in passing
     * true.
     */
    public boolean doNodeOperatorWorkHandOver(long sourceId, long targetId, long userId) {
        return getService(userId).doTransferOperatorGroupDetails(sourceId, targetId,
                OperatorItemType.HRM_GENERAL_HRMRESOURCE,false);
    }

    public boolean doCreateNodeOperatorWorkHandOver(long sourceId, long targetId, long userId) {
        return getService(userId).doTransferOperatorGroupDetails(sourceId, targetId,
                OperatorItemType.HRM_GENERAL_HRMRESOURCE,true);
    }

    @Override
    public boolean deleteNodeReqAndFreeOperatorSet(long requestId, long userId) {
        return getService(userId).deleteNodeReqAndFreeOperatorSet(requestId);
    }

    @Override
    public boolean deleteNodeReqOperatorSet(long requestId, long userId) {
        return getService(userId).deleteNodeReqOperatorSet(requestId);
    }

    @Override
    public boolean deleteFreeChoiceReqOperatorSet(long requestId, long groupdetailId, long nodeId, long userId) {
        return getService(userId).deleteFreeChoiceReqOperatorSet(requestId, groupdetailId, nodeId);
    }

    /**
     * isCreate stays a String and goes to the service unchanged, together with the user, which
     * also selects the service.
     */
    @Override
    public boolean initOperatorGroupCreateAndArchiveNode(long workflowId, List<Map<String, Object>> operatorsSetMap, String isCreate, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initOperatorGroupCreateAndArchiveNode(workflowId, operatorsSetMap, isCreate, user);
    }

    /**
     * Takes a user id, so the WeaUser is resolved once and used both to obtain the service and as
     * an argument to it.
     */
    public boolean initOperatorGroupByNodeId(long nodeId, List<Map<String, Object>> operatorsSetMap, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.initOperatorGroupByNodeId(nodeId, operatorsSetMap, user);
    }

    @Override
    public OperatorSetTotalEntity getExtendOperatorSetByGroupIds(List<Long> groupIds, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class,user);
        return operatorSetService.getExtendOperatorSetByGroupIds(groupIds,user);
    }

    public List<OperatorGroupOpenCountDto> getExtendCheckShowByGroupIds(List<Long> groupIds,WeaUser user){
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class,user);
        return operatorSetService.getExtendCheckShowByGroupIds(groupIds,user);
    }

    @Override
    public boolean isFreeChoseOperatorSet(long workflowId, long userId) {
        return getService(userId).isFreeChoseOperatorSet(workflowId);
    }

    @Override
    public String getGroupName(long nodeId, long groupId, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getGroupName(nodeId, groupId, user);
    }

    /**
     * Reads group settings from OperatorConfigServiceImpl, the only call in this class not served
     * by OperatorSetServiceImpl; the source type is fixed to NODE_OPERATOR.
     */
    @Override
    public List<Map<String, Object>> getOperatorGroupList(long groupId, long nodeId, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        OperatorConfigService operatorConfigService = (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        // The service takes the source type as text, so the enum's type is converted with
        // DataTransUtil.null2String. The arguments go in the order groupId, type, nodeId.
        return operatorConfigService.getOperatorGroupList(groupId, DataTransUtil.null2String(OperatorSourceType.NODE_OPERATOR.getType()), nodeId);
    }

    /**
     * Works in two steps: the service first builds an OperatorSetTotalEntity for the workflow and
     * source type, then converts it into the list of WfpExtendOperatorSetEntity returned here.
     */
    @Override
    public List<WfpExtendOperatorSetEntity> getExtendOperatorSet(long workflowId, OperatorSourceType operatorSourceType, WeaUser user) {
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class,user);
        OperatorSetTotalEntity operatorSetTotal = operatorSetService.getExtendOperatorSet(workflowId,operatorSourceType,user);
        return operatorSetService.getExtendEntityOperatorSet(operatorSetTotal);
    }

    @Override
    public List<WfpExtendOperatorSetEntity> verifyBatchConditionPassSet(OperatorInfoExtendParamsEntity operatorInfoExtendParams){
        // The user inside the parameter bundle selects the service; the bundle then goes to the
        // service whole.
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, operatorInfoExtendParams.getUser());
        return operatorSetService.verifyBatchConditionPassSet(operatorInfoExtendParams);
    }

    /**
     * sourceType is a plain int here, not the OperatorSourceType enum that getExtendOperatorSet
     * takes; user is used only to obtain the service.
     */
    @Override
    public OperatorSetTotalEntity getLimitedTimeOperatorSet(long workflowId, long groupId, int sourceType, WeaUser user){
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        return operatorSetService.getLimitedTimeOperatorSet(workflowId, groupId,sourceType);
    }

    /**
     * Same lookup as the helper in OperatorInfoRestImpl, but for OperatorSetServiceImpl: the user
     * id becomes a WeaUser through OrgUtil, then the service is obtained for that user.
     */
    private OperatorSetService getService(long userId) {
        return (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, OrgUtil.getUser(userId));
    }
}
