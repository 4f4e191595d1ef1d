package com.zalmevel.workflow.common.entity.pathdef.path.titleconfig;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpTitleColumsDto implements Serializable {

    private String code;
    private Boolean deleteType;
    private String label;
}
