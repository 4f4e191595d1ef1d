/*
 * Carries a workflow id and a data-source code for a log record of the wfc module's recycle
 * function; each ElogField annotation declares the field's column type, BIGINT for the long id and
 * INT for the int source.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.dto.DataTypeEnum;

/**
 * 流程回收站自定义信息
 */
@ElogTable(module = "wfc", function = "recycle")
public class RecycleLogCustomInfoUtil {
    /**
     * 流程ID
     */
    @ElogField(dataType = DataTypeEnum.BIGINT)
    private long workflowId;

    /**
     * 数据来源
     */
    @ElogField(dataType = DataTypeEnum.INT)
    private int dataSrc;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }
}
