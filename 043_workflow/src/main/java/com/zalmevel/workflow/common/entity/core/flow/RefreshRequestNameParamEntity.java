package com.zalmevel.workflow.common.entity.core.flow;

import java.io.Serializable;
import lombok.Data;

/**
 * Which requests to refresh the names of: a workflow and its create time range, or request ids (comma separated).
 */
@Data
public class RefreshRequestNameParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long workflowId;
    private String requestIds;
    private String startTime;
    private String endTime;
}
