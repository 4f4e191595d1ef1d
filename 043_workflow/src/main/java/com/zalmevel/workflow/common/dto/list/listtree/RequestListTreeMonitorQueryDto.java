/*
 * Extends the tree query parameters with one extra field, a list of detach workflow ids, and
 * otherwise reuses all of the parent's state and constructor.
 */
package com.zalmevel.workflow.common.dto.list.listtree;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * title: 流程树查询监控dto
 *
 */
public class RequestListTreeMonitorQueryDto extends RequestListTreeQueryDto implements Serializable {

    private static final long serialVersionUID = 7494014586214804676L;

    /** detach流程id集合 */
    private List<Long> detachWfIds;

    /**
     * Passes all three arguments to the parent constructor. That constructor calls
     * currUser.getTenantKey(), so currUser must not be null.
     */
    public RequestListTreeMonitorQueryDto(String ofsSqlStr, boolean isNeedOfs, WeaUser currUser) {
        super(ofsSqlStr, isNeedOfs, currUser);
    }

    public List<Long> getDetachWfIds() {
        return detachWfIds;
    }

    public void setDetachWfIds(List<Long> detachWfIds) {
        this.detachWfIds = detachWfIds;
    }
}
