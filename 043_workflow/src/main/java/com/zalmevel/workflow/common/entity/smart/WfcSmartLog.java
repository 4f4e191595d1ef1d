package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 智能审批校验日志: one rule result of a smart approval check, for a request, node and user; the
 * rows of one check share the business id (the sign comment's id). Table wfc_smart_log.
 */
@Data
public class WfcSmartLog implements Serializable {
    private long id;
    /** 智能审批规则集id (WfpSmartBase) */
    private long smartBaseId;
    private long requestId;
    private long workflowId;
    private long nodeId;
    private long userId;
    /** 主账号id (兼职) */
    private Long userMasterId;
    /** 业务id（签字意见id） */
    private long businessId;
    /** 规则间逻辑关系：1 有一个规则通过即可 */
    private int ruleRelation;
    /** 处理方式 */
    private int processType;
    private String ruleName;
    /** 校验状态：1 合规、2 不合规 ... */
    private int resultStatus;
    /** 检测结果 */
    private String results;
    /** 是否最后一次校验 */
    private int isLastTimes;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    private int dataSrc;
}
