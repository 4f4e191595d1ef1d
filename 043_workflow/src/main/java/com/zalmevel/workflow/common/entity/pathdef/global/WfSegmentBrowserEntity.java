package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

/**
 * Row of the (public) segment browser.
 */
@Data
public class WfSegmentBrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private long workflowId;
    private int status;
    /** The segment's version number (shown as 【Vn】). */
    private int versionNum;
    /** The public nodes of the segment, shown in its node column. */
    private java.util.List<WfPublicNodeBrowserEntity> nodeList;
}
