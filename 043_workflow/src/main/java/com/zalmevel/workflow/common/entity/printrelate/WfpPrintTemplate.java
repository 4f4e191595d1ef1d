package com.zalmevel.workflow.common.entity.printrelate;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Print template bound to a workflow, and the nodes it applies to.
 */
@Data
public class WfpPrintTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private Integer deleteType;

    private long workflowId;

    private long templateId;

    private List<Long> nodeIds;

    private Integer signConfigReadNode;

    private Map<String, Object> otherParams;
}
