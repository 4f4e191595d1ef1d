package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Asks for the view properties (required, display, lock ...) of form fields at a node of a workflow.
 */
@Data
public class NodeFieldViewPropCondition implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long workflowId;
    private Long nodeId;
    /** pc / mobile */
    private String terminal;
    private List<String> fieldIds;
}
