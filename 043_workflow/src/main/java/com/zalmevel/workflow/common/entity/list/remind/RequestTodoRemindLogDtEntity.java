package com.zalmevel.workflow.common.entity.list.remind;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@Data
public class RequestTodoRemindLogDtEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private Long id;
    private Long logId;
    private Integer module;
    private Long remindUserId;
    private Long reqCount;
    private String tenantKey;
    private LocalDateTime updateTime;
}
