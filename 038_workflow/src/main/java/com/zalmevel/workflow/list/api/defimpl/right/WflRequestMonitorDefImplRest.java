/*
 * Implements the request monitor permission contract with fixed answers: every boolean method
 * returns false and every list method returns null, regardless of the ids or entities passed in.
 * No state is kept, so call order does not matter.
 */
package com.zalmevel.workflow.list.api.defimpl.right;

import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.list.monitorset.RequestMonitorUserSetQueryDto;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.util.List;

public class WflRequestMonitorDefImplRest implements WflRequestMonitorRest {

    @Override
    public boolean addRequestMonitorPermission(RequestMonitorSettingParamEntity monitorSettingParam) {
        return false;
    }

    @Override
    public boolean deleteRequestMonitorPermission(long monitorSettingId) {
        return false;
    }

    /**
     * Reports that no permission was re-authorized for the new workflow version, for any ids.
     */
    @Override
    public boolean reAuthNewVersionWfPermission(long workflowId, long activewfId, long userId) {
        return false;
    }

    /**
     * Denies the monitor menu to every user, including a null userId, since the argument is never
     * read.
     */
    @Override
    public boolean hasMonitorMenuPermission(Long userId) {
        return false;
    }

    @Override
    public boolean hasMonitorPermission(long requestId, long userId, RequestMonitorPermissionTypeEnum permissionType) {
        return false;
    }

    /**
     * Returns null instead of an empty list, so callers iterating the result must check for null
     * first.
     */
    @Override
    public List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long requestId, long userId) {
        return null;
    }

    @Override
    public boolean hasRequestMonitorEditFormDataPermission(long requestId, long userId) {
        return false;
    }

    @Override
    public List<Long> getRequestMonitorWfid(long monitorId, long userId) {
        return null;
    }

    @Override
    public List<RequestMonitorUserSetEntity> getRequestMonitorUserSet(RequestMonitorUserSetQueryDto queryDto, long userId) {
        return null;
    }


}
