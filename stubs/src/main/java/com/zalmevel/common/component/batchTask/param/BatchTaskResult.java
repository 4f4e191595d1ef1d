// Stand-in for the platform's BatchTaskResult; not this product's code.
package com.zalmevel.common.component.batchTask.param;

import java.util.Date;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Result of a batch task sent back to the batch-task component: counts and the failed items. */
@Data
public class BatchTaskResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long taskId;
    private long successCount;
    private long failCount;
    private List<Map<String, Object>> failItems = new ArrayList<>();

    private Date operateTime;
    private String operateType;
    private Long operateEmployeeId;
    private String tenantKey;
    /** The module (its entity type constant). */
    private Enum<?> moduleName;
}
