/*
 * Serves overtime settings by forwarding each call to WorkflowOvertimeSetServiceImpl, obtained
 * through ServiceUtil. Only the two validation methods obtain the service for a given WeaUser.
 * Every other call obtains it without a user, and the class keeps no state between calls.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OvertimeSetRest;
import com.zalmevel.workflow.pathdef.pathnode.services.WorkflowOvertimeSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 *  超时设置接口
 */
@Service("workflowPath_OvertimeSetRest")
public class OvertimeSetRestImpl implements OvertimeSetRest {
    /**
     * Results are grouped under String keys exactly as the service returns them; nothing is
     * reshaped here.
     */
    @Override
    public Map<String, List<OvertimeSetEntity>> getAllOvertimeSet() {
        return getService().getAllOvertimeSet();
    }

    /**
     * The three getOvertimeSetByNodeRange overloads take a node id list, the same list plus
     * tenantKey, or a GetOvertimeSetParamEntity; each goes to the matching service overload
     * unchanged.
     */
    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIdList) {
        return getService().getOvertimeSetByNodeRange(nodeIdList);
    }

    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIdList, String tenantKey) {
        return getService().getOvertimeSetByNodeRange(nodeIdList, tenantKey);
    }

    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(GetOvertimeSetParamEntity overtimeParam) {
        return getService().getOvertimeSetByNodeRange(overtimeParam);
    }

    @Override
    public List<Long> getAllHadOvertimeNode() {
        return getService().getAllHadOvertimeNode();
    }

    @Override
    public List<Long> getHadOvertimeNodeByNodeRange(List<Long> nodeIdList) {
        return getService().getHadOvertimeNodeByNodeRange(nodeIdList);
    }

    /**
     * The user only selects the service; the check itself receives overtimeId alone.
     */
    @Override
    public boolean validateOvertimeSet(long overtimeId, WeaUser user) {
        return getService(user).validateOvertimeSet(overtimeId);
    }

    @Override
    public boolean validateOvertimeReminSet(long remindId, WeaUser user) {
        return getService(user).validateOvertimeReminSet(remindId);
    }

    @Override
    public SyncOvertimeDatasEntity getUsedOvertimeNodeCmd(SyncOvertimeQueryParams queryParams) {
        return getService().getUsedOvertimeNodeCmd(queryParams);
    }

    @Override
    public SyncOvertimeDatasEntity getModifyOvertimeNodeCmd(SyncOvertimeQueryParams queryParams) {
        return getService().getModifyOvertimeNodeCmd(queryParams);
    }

    @Override
    public List<String> getModifyOvertimeTenantKey(SyncOvertimeQueryParams queryParams) {
        return getService().getModifyOvertimeTenantKey(queryParams);
    }

    /**
     * Lookup without a user, used by every method except the two validations.
     */
    private WorkflowOvertimeSetService getService(){
        return (WorkflowOvertimeSetService)ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class);
    }

    /**
     * Lookup bound to the caller's WeaUser, used only by validateOvertimeSet and
     * validateOvertimeReminSet.
     */
    private WorkflowOvertimeSetService getService(WeaUser user){
        return (WorkflowOvertimeSetService)ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class, user);
    }
}
