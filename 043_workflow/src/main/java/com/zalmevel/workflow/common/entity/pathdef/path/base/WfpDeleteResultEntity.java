package com.zalmevel.workflow.common.entity.pathdef.path.base;

import java.io.Serializable;
import java.util.Map;
import lombok.Data;

/**
 * Result of deleting workflows: success, message, the workflow and other data.
 */
@Data
public class WfpDeleteResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String msg;

    private long workflowId;

    private String detailLog;

    private Map<String, Object> otherParams;
}
