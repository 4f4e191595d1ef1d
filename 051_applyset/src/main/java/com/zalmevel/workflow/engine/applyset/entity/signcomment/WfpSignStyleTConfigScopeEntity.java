package com.zalmevel.workflow.engine.applyset.entity.signcomment;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * A flow that a custom sign-style range applies to: the range's multi-data key, the flow and its name.
 */
@Data
public class WfpSignStyleTConfigScopeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long foreignKey;

    private long workflowId;

    private String workflowName;
}
