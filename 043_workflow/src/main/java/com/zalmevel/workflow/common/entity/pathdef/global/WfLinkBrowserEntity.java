package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of the exit (link) browser.
 */
@Data
public class WfLinkBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private long workflowId;

    private String workflowName;

    private int status;

    private int versionId;
}
