package com.zalmevel.workflow.common.dto.smartapproval;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Nodes a do-not-disturb rule is looked up for: all nodes (isAllNode 1) or the listed ones.
 */
@Data
public class DisturbNodeSetDto implements Serializable {

    /** 是否全部节点：1 是 */
    private int isAllNode;

    private List<Long> nodeIds;
}
