package com.zalmevel.workflow.common.entity.core.overtime;

import java.io.Serializable;
import lombok.Data;

/**
 * One page of overtime nodes to sync: the query, whether more pages follow, and the total.
 */
@Data
public class SyncOvertimeDatasEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncOvertimeQueryParams queryParams;

    private boolean hasMore;

    private long total;
}
