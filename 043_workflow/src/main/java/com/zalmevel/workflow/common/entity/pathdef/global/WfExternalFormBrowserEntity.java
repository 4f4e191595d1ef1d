package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

/**
 * Row of the external (outgoing) form browser.
 */
@Data
public class WfExternalFormBrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private long workflowId;
    private String workflowName;
    private int displayType;
}
