package com.zalmevel.workflow.core.entity.flow.errorMsg;


import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import java.time.LocalDateTime;
import lombok.Data;

import java.io.Serializable;

@Data
public class FlowErrorMsgEntity implements Serializable {

    private String msgContents;
    private long requestId;
    private String title;
    private long userCurrentNodeId;
    private long id;
    private Long operator;
    private Long creator;
    private String tenantKey;
    private LocalDateTime createTime;
    private RequestFlowLogEntity msgContent;
    private long workflowId;
    private int dataSource;
    private int isView;
}
