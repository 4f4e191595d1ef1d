package com.zalmevel.workflow.common.dto.ofs.resend;

import lombok.Data;

import java.io.Serializable;

/**
 * Request ids to send to an external (ofs) system, with their counts.
 */
@Data
public class RequestIdInfoResDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 待办数据量 */
    private long todoCount;

    /** 已办数据量 */
    private long doneCount;

    /** 总数据量 */
    private long allCount;

    /** 符合条件的请求id */
    private java.util.List<Long> requestIds;
}
