package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.Data;
import java.time.LocalDateTime;

import java.io.Serializable;

/**
 * A tenant allowed as organizer (cross-tenant operators).
 */
@Data
public class OperatorAllowOrganizerEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String allowTenantKey;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
}
