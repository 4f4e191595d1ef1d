package com.zalmevel.workflow.common.dto.chart;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import lombok.Data;

/**
 * Query of the stage each chart node belongs to, by workflow and its nodes.
 */
@Data
public class ChartNodeStageSearchDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;

    private Map<Long, Set<Long>> workflow2NodeSetMap;
}
