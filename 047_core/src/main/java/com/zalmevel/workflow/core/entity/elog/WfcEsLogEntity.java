package com.zalmevel.workflow.core.entity.elog;

import lombok.Data;

@Data
public class WfcEsLogEntity {

    private long id;
    private String errMsg;
    private String tableName;
    private String dataType;
    private Object data;
}
