package com.zalmevel.workflow.common.entity.core.flow.consul;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class OpenApiConsulParamEntity implements Serializable {

    private Long batchId;
    private List<Long> targetUserIds;
    private Long userId;
}
