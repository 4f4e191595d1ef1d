package com.zalmevel.workflow.common.entity.core.flow.log.autoapprovelog;

import java.io.Serializable;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * One shown row of the auto approval log.
 */
@Data
public class RequestAutoApproveLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String requestId;
    private String requestName;
    private String nodeName;
    private String nextNodeName;
    private String type;
    private String status;
    private boolean statusCode;
    private String operator;
    private String beAgentUserId;
    private LocalDateTime date;
    private String operateTime;
    private String detail;
    private String editFieldInfo;

    private String operatorName;
    private String beAgentUserName;
}
