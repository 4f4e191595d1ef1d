package com.zalmevel.workflow.pathdef.global.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Result of creating a public-flow segment: whether it worked, the new segment id (-1 on
 * failure) and the ids of the nodes and links written, in input order.
 */
@Data
public class WfpCreateSegmentResultEntity implements Serializable {

    private boolean success;
    private long newSegmentId;
    private List<Long> nodeIds;
    private List<Long> linkIds;
}
