package com.zalmevel.workflow.common.entity.list.newflow;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class PortalNewFlowParamEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer clientCtrl;
    private Integer newFlowDataType;
    private List<String> workflowIds;
    private List<String> workflowTypes;
}
