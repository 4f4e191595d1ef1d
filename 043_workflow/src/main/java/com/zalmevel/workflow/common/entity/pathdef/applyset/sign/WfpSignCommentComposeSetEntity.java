package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * One row of wfp_signcomment_compose_set: the sign-comment compose settings per tenant and module.
 */
@Data
public class WfpSignCommentComposeSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String tenantKey;

    private int sdkModule;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private int deleteType;

    /** 签章合成显示部门 */
    private int showDept;

    /** 显示接收人 */
    private int showReceiver;

    /** 显示的接收人个数 */
    private int receiverNum;

    /** 显示操作日志 */
    private int showOperateLog;

    private int operateLogRangeType;

    /** 操作日志的流程范围（多数据 id） */
    private long operateLogRangePath;

    /** 操作日志的流程范围（流程 id，不存库） */
    private List<Long> operateLogRangePathList;

    /** 操作日志的流程范围（日志显示用，不存库） */
    private String operateLogRangePathLog;

    /** 显示与我相关 */
    private int showRelatedMe;

    private int relatedMeRangeType;

    private long relatedMeRangePath;

    private List<Long> relatedMeRangePathList;

    private String relatedMeRangePathLog;

    /** 显示查看日志 */
    private int showViewLog;

    private int viewLogRangeType;

    private long viewLogRangePath;

    private List<Long> viewLogRangePathList;

    private String viewLogRangePathLog;
}
