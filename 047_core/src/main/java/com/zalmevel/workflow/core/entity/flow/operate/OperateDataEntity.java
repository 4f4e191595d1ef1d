/*
 * Holds an operate-log id plus old and new data, each a map from string keys to column-value maps.
 * The getters create empty maps on first use and there are no setters for them, so callers fill
 * them through the returned map.
 */
package com.zalmevel.workflow.core.entity.flow.operate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 操作数据Entity
 **/

public class OperateDataEntity implements Serializable {

    private Long operateLogId;

    private Map<String, Map<String, Object>> oldData;

    private Map<String, Map<String, Object>> newData;

    public Long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(Long operateLogId) {
        this.operateLogId = operateLogId;
    }

    public Map<String, Map<String, Object>> getOldData() {
        if (oldData == null) {
            oldData = new HashMap<>();
        }
        return oldData;
    }

    public Map<String, Map<String, Object>> getNewData() {
        if (newData == null) {
            newData = new HashMap<>();
        }
        return newData;
    }
}
