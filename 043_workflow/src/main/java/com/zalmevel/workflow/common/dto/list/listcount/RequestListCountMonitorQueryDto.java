/*
 * Extends the list-count query with one more list of workflow ids. Both constructors only forward
 * to the parent's matching constructors, so currUser must be non-null here as well.
 */
package com.zalmevel.workflow.common.dto.list.listcount;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 监控列表计数查询实体类，继承自{@link RequestListCountQueryDto}
 */
public class RequestListCountMonitorQueryDto extends RequestListCountQueryDto implements Serializable {

    private static final long serialVersionUID = 2692747248936869559L;

    /**
     * Starts null under either constructor; toString is inherited, so its output names
     * RequestListCountQueryDto and leaves this list out.
     */
    private List<Long> detachWfIds;

    public RequestListCountMonitorQueryDto(String ofsSqlStr, boolean isNeedOfs, String currDate, WeaUser currUser) {
        super(ofsSqlStr, isNeedOfs, currDate, currUser);
    }

    public RequestListCountMonitorQueryDto(int dimensionTabid, String dimensionTabkey, WeaUser currUser) {
        super(dimensionTabid, dimensionTabkey, currUser);
    }

    public List<Long> getDetachWfIds() {
        return detachWfIds;
    }

    public void setDetachWfIds(List<Long> detachWfIds) {
        this.detachWfIds = detachWfIds;
    }
}
