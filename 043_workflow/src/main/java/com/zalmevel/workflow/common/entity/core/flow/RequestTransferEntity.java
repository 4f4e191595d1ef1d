package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A transfer of to-dos from one user (transferId) to another (operatorId).
 */
@Data
public class RequestTransferEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Long transferId;
    private Long operatorId;
    private Long creatorId;
    private LocalDateTime createTime;
    private String tenantKey;
}
