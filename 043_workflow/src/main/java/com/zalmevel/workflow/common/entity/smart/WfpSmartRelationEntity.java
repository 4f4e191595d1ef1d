package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 流程智能关联设置 (wfp_smart_relation): per workflow, whether smart approval updates the main
 * table and how the system remark is shown.
 */
@Data
public class WfpSmartRelationEntity implements Serializable {

    private long id;
    private long workflowId;
    /**
     * 是否更新主表: 1 on, 0 off
     */
    private int checkUpdateTable;
    /**
     * 系统批注显示开关: 1 on, 0 off
     */
    private int remarkShowOpen;
    private int ruleShowRemark;
    private int remarkRuleUser;
    /**
     * Text of the remark display setting, used by the operation log.
     */
    private String remarkShowController;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
}
