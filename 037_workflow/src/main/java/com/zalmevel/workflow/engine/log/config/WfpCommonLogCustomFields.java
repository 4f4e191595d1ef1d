package com.zalmevel.workflow.engine.log.config;

import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.dto.DataTypeEnum;

/**
 * @Description:wfp公共模块的自定义字段
 **/
@ElogTable(module = "wfp", function = "common")
public class WfpCommonLogCustomFields {
    /**
     * 数据来源
     */
    @ElogField(dataType = DataTypeEnum.INT, comment = "数据来源", isNull = true, isKey = false)
    private int datasrc;
}
