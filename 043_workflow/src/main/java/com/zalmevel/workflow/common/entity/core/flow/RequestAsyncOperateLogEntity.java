package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestAsyncOperateLogEntity implements Serializable {

    private LocalDateTime createTime;
    private int deleteType;
    private long id;
    private int module;
    private String msgContent;
    private long operateId;
    private long requestCreator;
    private long requestId;
    private String requestName;
    private String requestNameHtml;
    private RequestAsyncSubmitStatusEnum status;
    private long workflowId;
    private long batchNumber;
    private long creator;
    private long nodeId;
    private String operateIds;
    private String tenantKey;
    private RequestAsyncTypeEnum type;
    private LocalDateTime updateTime;
    private long userId;
}
