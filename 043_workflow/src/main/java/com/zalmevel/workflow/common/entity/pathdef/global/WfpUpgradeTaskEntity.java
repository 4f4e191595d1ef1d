package com.zalmevel.workflow.common.entity.pathdef.global;

import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskStatusEnum;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Log row of an upgrade task run (table wfp_upgrade_task).
 */
@Data
public class WfpUpgradeTaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private WfUpgradeTaskEnum taskId;
    private String taskDesc;
    private WfUpgradeTaskStatusEnum taskStatus;
    private String taskLog;
    private String taskIp;
}
