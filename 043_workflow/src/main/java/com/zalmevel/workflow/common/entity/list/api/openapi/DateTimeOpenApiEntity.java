package com.zalmevel.workflow.common.entity.list.api.openapi;

import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class DateTimeOpenApiEntity implements Serializable {

    private LocalDateTime endTime;
    private LocalDateTime startTime;
}
