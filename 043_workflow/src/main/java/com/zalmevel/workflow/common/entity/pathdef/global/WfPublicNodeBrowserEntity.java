package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

/**
 * Row of the public node browser.
 */
@Data
public class WfPublicNodeBrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private long workflowId;
    private int status;
    /** The public segment the node belongs to. */
    private long publicSegmentId;
}
