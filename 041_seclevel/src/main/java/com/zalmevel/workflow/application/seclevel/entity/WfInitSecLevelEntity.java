package com.zalmevel.workflow.application.seclevel.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 密级初始化记录: one tenant that opened security levels; isInit 0 while its request data still waits for
 * the levels, 1 once they were written.
 */
@Data
public class WfInitSecLevelEntity implements Serializable {

    private Long id;

    private String tenantKey;

    private Integer isInit;

    private Long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;
}
