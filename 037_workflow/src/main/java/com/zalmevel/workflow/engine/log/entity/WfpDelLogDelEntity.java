package com.zalmevel.workflow.engine.log.entity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 删除日志记录的删除条件: the log rows to mark deleted, their tenant and the time of the change.
 */
@Data
public class WfpDelLogDelEntity implements Serializable {

    private List<Long> ids;

    private String tenantKey;

    private LocalDateTime updateTime;
}
