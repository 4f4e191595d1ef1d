package com.zalmevel.workflow.common.entity.ofs;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 统一待办接收的流程信息 (table wfl_iut_workflow)
 */
@Data
public class RequestIutWorkflowEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 流程id
     */
    private Long workflowId;
    /**
     * 流程编码
     */
    private String workflowCode;
    /**
     * 流程名称
     */
    private String workflowName;
    /**
     * 系统id
     */
    private Long sysId;
    /**
     * 系统编码
     */
    private String sysCode;
    /**
     * 排序
     */
    private float dsporder;
    /**
     * 是否停用
     */
    private Integer isCancel;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Long creator;
    private Integer deleteType;
    private String tenantKey;
    /**
     * 来源模块
     */
    private int module;
}
