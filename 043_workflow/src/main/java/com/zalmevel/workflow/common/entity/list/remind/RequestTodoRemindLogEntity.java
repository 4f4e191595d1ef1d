package com.zalmevel.workflow.common.entity.list.remind;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

@Data
public class RequestTodoRemindLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private Long id;
    private Integer isValid;
    private Integer module;
    private LocalDate remindDate;
    private String remindDto;
    private String taskKey;
    private String tenantKey;
    private LocalDateTime updateTime;
}
