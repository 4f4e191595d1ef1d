package com.zalmevel.workflow.common.dto.formrelate;

import lombok.Data;
import java.util.List;


import java.io.Serializable;

@Data
public class WfLayoutRelateNodeSearchDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The layout whose node relations are searched. */
    private Long layoutId;
    /** The workflows to search in. */
    private List<Long> workflowIds;
    /** The workflow the search is made from. */
    private Long currentWorkflowId;
}
