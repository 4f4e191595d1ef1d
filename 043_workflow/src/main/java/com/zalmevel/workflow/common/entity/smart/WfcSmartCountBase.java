package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 智能审批统计设置（流程流转次数设置）: one user's count setting for a workflow; its chosen count
 * items are WfcSmartCount rows with countBaseId = id. Table wfc_smart_count_base.
 */
@Data
public class WfcSmartCountBase implements Serializable {
    private long id;
    /** 流程id */
    private long workflowId;
    /** 设置所属人员 */
    private long userId;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    private int dataSrc;
}
