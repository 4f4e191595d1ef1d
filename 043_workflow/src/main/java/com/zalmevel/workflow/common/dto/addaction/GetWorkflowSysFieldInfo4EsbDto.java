package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import lombok.Data;

/**
 * Query of a workflow's system fields for ESB: the workflow, the parameter key prefix and parent.
 */
@Data
public class GetWorkflowSysFieldInfo4EsbDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long workflowId;

    private Long userId;

    private String tableName;

    private String paramKey;

    private Long parentId;
}
