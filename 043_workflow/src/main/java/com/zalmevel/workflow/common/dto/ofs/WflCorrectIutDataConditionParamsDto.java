package com.zalmevel.workflow.common.dto.ofs;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class WflCorrectIutDataConditionParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> requestIds;
    private String tenantKey;
}
