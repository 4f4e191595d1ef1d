package com.zalmevel.workflow.common.dto.continueapprove;

import lombok.Data;

import java.io.Serializable;

@Data
public class ContinueApproveDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer num;
    private Long requestid;
}
