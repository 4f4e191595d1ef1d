/*
 * Carries an operation id and a tip flag for listener data that runs asynchronously; it is a plain
 * serializable bean.
 */
package com.zalmevel.workflow.common.entity.core.flow.listener;

import java.io.Serializable;

/**
 * 事件数据库异步执行数据实体
 */
public class ListenerRunningDataEntity implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -5291967462354900436L;

    private long operateId;
    /**
     * Defaults to false until set.
     */
    private boolean showActionFlowTip;
    public ListenerRunningDataEntity() {
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public boolean isShowActionFlowTip() {
        return showActionFlowTip;
    }

    public void setShowActionFlowTip(boolean showActionFlowTip) {
        this.showActionFlowTip = showActionFlowTip;
    }
}
