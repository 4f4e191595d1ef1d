package com.zalmevel.workflow.common.entity.message;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One change made to a request's messages (mark read, delete ...): what was sent to the message
 * center (params, JSON), its answer, the flow step it was made for and who made it.
 */
@Data
@NoArgsConstructor
public class MsgHandleLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private String params;
    private String handleResult;
    private String flowDesc;
    /** name of a MsgHandleTypeEnum constant */
    private String handleType;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private String tenantKey;

    public MsgHandleLogEntity(long id, long requestId, String params, String handleResult, String flowDesc, String handleType,
                              LocalDateTime createTime, LocalDateTime updateTime, long creator, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.params = params;
        this.handleResult = handleResult;
        this.flowDesc = flowDesc;
        this.handleType = handleType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.tenantKey = tenantKey;
    }
}
