package com.zalmevel.workflow.common.entity.right.monitorset;

import lombok.Data;

import java.io.Serializable;

/**
 * A user (target) of a request monitor setting.
 */
@Data
public class RequestMonitorUserSetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long monitorId;
    /** the user the monitor setting is for */
    private Long targetId;
    private Long creator;
    private String tenantKey;
    private Integer deleteType = 0;
    private java.time.LocalDateTime createTime;
    private java.time.LocalDateTime updateTime;

    public RequestMonitorUserSetEntity() {
    }

    public RequestMonitorUserSetEntity(Long id, Long monitorId, Long targetId, com.zalmevel.workflow.common.entity.org.WeaUser user) {
        this.id = id;
        this.monitorId = monitorId;
        this.targetId = targetId;
        this.creator = user == null ? null : user.getUserId();
        this.tenantKey = user == null ? null : user.getTenantKey();
    }
}
