package com.zalmevel.workflow.common.entity.core.overtime;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of overtime nodes to sync: the query, whether more pages follow, the nodes of the page and the total.
 */
@Data
@NoArgsConstructor
public class SyncOvertimeDatasEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private SyncOvertimeQueryParams queryParams;

    private boolean hasMore;

    private long total;

    private List<UseOvertimeNodeEntity> datas;

    public SyncOvertimeDatasEntity(SyncOvertimeQueryParams queryParams, boolean hasMore, List<UseOvertimeNodeEntity> datas) {
        this.queryParams = queryParams;
        this.hasMore = hasMore;
        this.datas = datas;
    }
}
