package com.zalmevel.workflow.common.entity.operate;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfcSimpleOperateEntity implements Serializable {

    private long id;
    private Integer isRemark;
    private long nodeId;
    private String preIsRemark;
    private long requestId;
    private long userId;
    private long userMasterId;
    private long workflowId;
    private String workflowType;
}
