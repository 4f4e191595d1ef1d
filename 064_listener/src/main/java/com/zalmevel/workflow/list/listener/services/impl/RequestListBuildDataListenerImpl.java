/*
 * Forwards every list-build operation to a RequestListBuildDataService looked up per call and
 * chosen by the acting user id. Each public method resolves the service through
 * getListBuildDataService, passes its arguments straight through, and returns the service's result
 * unchanged. The class keeps no state of its own beyond what it inherits from WeaService.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.list.listener.services.RequestListBuildDataListener;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class RequestListBuildDataListenerImpl extends WeaService implements RequestListBuildDataListener {

    /**
     * Looks the service up on every call. An id of 0 falls back to the user inherited from
     * WeaService, and any other id is resolved with OrgUtil.getUser, so the delegate runs in that
     * user's context; for example, 0 uses the inherited user while 1001 loads user 1001.
     */
    private RequestListBuildDataService getListBuildDataService(long currentUserId) {
        if (currentUserId == 0) {
            return ServiceUtil.getService(RequestListBuildDataServiceImpl.class, user);
        } else {
            return ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getUser(currentUserId));
        }
    }

    @Override
    public WorkflowExeEventListenerResult buildOperateDataDispatch(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap, long currentUserId) {
        return getListBuildDataService(currentUserId).buildOperateDataDispatch(eventType, requestEntity, customPropertiesMap);
    }

    @Override
    public Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity, long currentUserId) {
        return getListBuildDataService(currentUserId).buildCorrectDataCmd(correctDataEntity);
    }

    @Override
    public boolean buildUpdateNodeOvertimeCmd(Map<String, Object> params, long requestid, List<Long> cidList, LocalDateTime nodeoverdatetime, long currentUserId) {
        return getListBuildDataService(currentUserId).buildUpdateNodeOvertimeCmd(params, requestid, cidList, nodeoverdatetime);
    }

    @Override
    public boolean updateMinOverdatetime(long requestid, LocalDateTime newMinoverdatetime, long currentUserId) {
        return getListBuildDataService(currentUserId).updateMinOverdatetime(requestid, newMinoverdatetime);
    }

    @Override
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowRequestEntityInterface requestEntity, long currentUserId) {
        return getListBuildDataService(currentUserId).buildDataToTemp(requestEntity);
    }

    /**
     * Unlike the other delegations, this overload also forwards currentUserId to the service,
     * besides using it to pick the service's user.
     */
    @Override
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap, long currentUserId) {
        return getListBuildDataService(currentUserId).buildDataToTemp(eventType, requestEntity, customPropertiesMap, currentUserId);
    }

    /**
     * The tenant key is forwarded explicitly here, as it is for clearRequestOvertime, rather than
     * taken from the resolved user.
     */
    @Override
    public Map<String, Object> updateWfType(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey, long currentUserId) {
        return getListBuildDataService(currentUserId).updateWfType(oldTypeId, newTypeId, workflowIdList, tenantKey);
    }

    @Override
    public Map<String, Object> buildCorrectDataCmdAll(RequestListCorrectDataEntity correctDataEntity, long currentUserId) {
        return getListBuildDataService(currentUserId).buildCorrectDataCmdAll(correctDataEntity);
    }

    @Override
    public boolean clearRequestOvertime(long nodeId, long requestId, String tenantKey, long currentUserId) {
        return getListBuildDataService(currentUserId).clearRequestOvertime(nodeId, requestId, tenantKey);
    }

    /**
     * Takes the acting user as a WeaUser rather than an id. Its user id selects the service
     * context, so an id of 0 also falls back to the inherited user, and the same WeaUser object is
     * still passed on to the service.
     */
    @Override
    public WflBuildReadEndDto requestListBuildReadEndCmd(WorkflowEvent eventType, long requestId, List<Long> useridList, Map<String, Object> customPropertiesMap, WeaUser user) {
        return getListBuildDataService(user.getUserId()).requestListBuildReadEndCmd(eventType, requestId, useridList, customPropertiesMap, user);
    }
}
