package com.zalmevel.workflow.core.entity.flow.operationlog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import lombok.Data;

/**
 * Rows of one table kept for the operation log, keyed by row id.
 */
@Data
public class RequestOperationLogDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;
    private Map<String, Map<String, Object>> datas;

    /** A table-info entity holding this table's name and these rows as its old rows. */
    public RequestOperationTableInfoEntity transferToRequestOperationTableInfoEntity() {
        RequestOperationTableInfoEntity entity = new RequestOperationTableInfoEntity();
        entity.setTableNameStr(tableName);
        entity.setOldDatas(datas == null ? new HashMap<>() : datas);
        return entity;
    }
}
