package com.zalmevel.workflow.common.entity.core.flow.log.flowlog;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A request operate log row.
 */
@Data
public class RequestOperateLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private Long userId;
    private int userType;
    private RequestOperateTypeEnum operateType;
    private int operateSrc;
    private String operateObj;
    private LocalDateTime operateTime;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
}
