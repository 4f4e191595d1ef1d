package com.zalmevel.workflow.common.entity.core.flow;


import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import java.time.LocalDateTime;
import lombok.Data;

import java.io.Serializable;

@Data
public class OperateElEntity implements Serializable {

    private long id;
    private long requestId;
    private long batchNumber;
    private long operateId;
    private long nodeId;
    private Long userId;
    private OperateElTypeEnum operateType;
    private OperateRemarkEnum operateIsRemark;
    private Long requestLogId;
    private long targetCid;
    private long targetNodeId;
    private long targetUserId;
    private int notifyOperatorAfterComment;
    private Long creator;
    private LocalDateTime createTime;
    private String tenantKey;
    private int deleteType;
    private LocalDateTime updateTime;
}
