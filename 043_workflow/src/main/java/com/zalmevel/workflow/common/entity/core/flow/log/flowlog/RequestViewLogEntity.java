package com.zalmevel.workflow.common.entity.core.flow.log.flowlog;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A request view log row.
 */
@Data
public class RequestViewLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private long userId;
    private int userType;
    private LocalDateTime viewTime;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
}
