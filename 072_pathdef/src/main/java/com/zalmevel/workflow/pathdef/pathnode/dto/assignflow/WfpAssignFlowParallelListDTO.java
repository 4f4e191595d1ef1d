package com.zalmevel.workflow.pathdef.pathnode.dto.assignflow;

import lombok.Data;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

/**
 * Rows of the parallel assign-flow list of a node to save; changeRows holds the changed row ids, comma separated.
 */
@Data
public class WfpAssignFlowParallelListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;
    private long nodeId;
    private List<Map<String, Object>> datas;
    private String changeRows;
}
