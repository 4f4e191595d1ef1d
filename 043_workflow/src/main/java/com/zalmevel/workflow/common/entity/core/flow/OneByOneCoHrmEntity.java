package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A co-operator added to a one-by-one approver (onebyoneId) by the trigger user.
 */
@Data
public class OneByOneCoHrmEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private long onebyoneId;
    private Long triggerId;
    private Long coOperatorId;
    private String coPermissions;
    private int coSignOrder;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
}
