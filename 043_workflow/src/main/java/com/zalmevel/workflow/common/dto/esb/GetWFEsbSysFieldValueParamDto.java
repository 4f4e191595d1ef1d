/*
 * Groups inputs for one request: its runtime data entity, its id, a trigger node id that may be
 * null and a user, with plain accessors and no checks.
 */
package com.zalmevel.workflow.common.dto.esb;

import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

/**
 * Writing this with Java serialization also needs the stored RequestRuntimeDataEntity and WeaUser
 * objects to be serializable.
 */
public class GetWFEsbSysFieldValueParamDto implements Serializable {

    private RequestRuntimeDataEntity requestRuntimeDataEntity;

    /**
     * Primitive long reading 0 when unset, while triggerNodeId is a boxed Long that stays null
     * until set.
     */
    private long requestId;

    private Long triggerNodeId;

    private WeaUser user;

    public RequestRuntimeDataEntity getRequestRuntimeDataEntity() {
        return requestRuntimeDataEntity;
    }

    public void setRequestRuntimeDataEntity(RequestRuntimeDataEntity requestRuntimeDataEntity) {
        this.requestRuntimeDataEntity = requestRuntimeDataEntity;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public Long getTriggerNodeId() {
        return triggerNodeId;
    }

    public void setTriggerNodeId(Long triggerNodeId) {
        this.triggerNodeId = triggerNodeId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
