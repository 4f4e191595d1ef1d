package com.zalmevel.workflow.common.entity.core.flow;


import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import java.time.LocalDateTime;
import lombok.Data;

import java.io.Serializable;

@Data
public class RequestSCOLogEntity implements Serializable {

    private long id;
    private long requestId;
    private long workflowId;
    private Long userId;
    private int operateType;
    private int userOperateType;
    private LocalDateTime operateDateTime;
    private int isValid;
    private LocalDateTime create_time;
    private LocalDateTime update_time;
    private int delete_type;
    private String tenant_key;
    private Long userIdentityId;
    private Long creator;
    private RequestFlowStatusEnum requestStatus;
    private Long currentNodeId;
    private long operateLogId;
    private LocalDateTime endDateTime;
}
