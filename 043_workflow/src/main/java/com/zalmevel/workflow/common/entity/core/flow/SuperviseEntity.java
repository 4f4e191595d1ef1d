package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A supervise (urge) record of a request.
 */
@Data
public class SuperviseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private long nodeId;
    private Long userId;
    private String remark;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
}
