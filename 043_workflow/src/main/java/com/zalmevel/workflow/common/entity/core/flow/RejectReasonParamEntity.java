package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;

@Data
public class RejectReasonParamEntity implements Serializable {

    private Long rejectReasonId;
    private String rejectReasonName;
}
