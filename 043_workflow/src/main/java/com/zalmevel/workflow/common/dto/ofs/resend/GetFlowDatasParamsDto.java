package com.zalmevel.workflow.common.dto.ofs.resend;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a read of the request ids to send to an external (ofs) system.
 */
@Data
public class GetFlowDatasParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;

    /** 当前操作人 */
    private long curUserId;

    private int pageNo;

    private int pageSize;

    /** 按待办/已办筛选，为空时两者都查 */
    private com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum dataType;

    private java.util.List<Long> userMasterIds;

    private java.util.List<Long> requestIdList;

    private java.util.List<Long> creaters;

    private java.util.List<Long> workflowIdList;

    /** 只取大于该id的请求 */
    private long minId;

    private java.time.LocalDateTime startTime;

    private java.time.LocalDateTime endTime;

    /** 是否返回待办/已办数量 */
    private boolean needFlowCountInfo;
}
