package com.zalmevel.workflow.common.dto.core;

import lombok.Data;

@Data
public class WfcRelatedResourceDto {

    private Long requestId;
    private Long resourceId;
    private Integer resourceType;
    private int resourceOwner;
}
