package com.zalmevel.workflow.engine.applyset.entity.pathapprove;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class WfpPathApproveRecordEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
