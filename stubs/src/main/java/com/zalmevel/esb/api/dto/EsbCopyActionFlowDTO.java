// Stand-in for the platform ESB action-flow copy request; not this product's code.
package com.zalmevel.esb.api.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Which action flows (exportIds) to copy for a workflow, and the old to new ids (idmap; per module in
 * otherModuleIdMap) their settings are moved onto.
 */
@Data
public class EsbCopyActionFlowDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tenantKey;
    private Long workflowId;
    private Long creator;
    private Map<Long, Long> idmap;
    private Map<String, Map<Object, Object>> otherModuleIdMap;
    private Integer newVersion;
    private List<String> exportIds;
    private Integer useWorkflowExportIds;
}
