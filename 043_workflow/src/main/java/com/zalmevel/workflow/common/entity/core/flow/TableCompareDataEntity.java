package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The changed values of a request's tables in one operation (table name -> column -> old and new value), sent as
 * a form data change log.
 */
@Data
public class TableCompareDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long requestId;
    private RequestOperateTypeEnum src;
    private OperationType operationType;
    private Long userId;
    private LocalDateTime time;
    private Long currentNodeId;
    /** pc / mobile */
    private String clientType;
    private Long recordId;
    private Map<String, Map<String, CompareBaseData>> data = new LinkedHashMap<>();

    /** Records that column key of the table changed from oldValue to newValue (field: the field id). */
    public void addLog(Integer field, String tableName, String key, Object oldValue, Object newValue) {
        data.computeIfAbsent(tableName, t -> new LinkedHashMap<>()).put(key, new CompareBaseData(field, oldValue, newValue));
    }

    @Data
    public static class CompareBaseData implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer fieldId;
        private Object oldValue;
        private Object newValue;

        public CompareBaseData() {
        }

        public CompareBaseData(Integer fieldId, Object oldValue, Object newValue) {
            this.fieldId = fieldId;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }
    }
}
