/*
 * Carries the custom fields attached to a log entry for the minus-operator action, declared to the
 * elog annotations under module wfc and function minusoperator. Each field's ElogField annotation
 * gives its stored column name, type and, for the name, a length of 100. The setters are the only
 * way to fill the fields.
 */
package com.zalmevel.workflow.core.entity.elog;

import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.dto.DataTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ElogTable(module="wfc",function="minusoperator")
@ApiModel(value = "减审日志自定义字段实体类")
public class MinusOperatorLogContext {
    //减审用户
    @ElogField(comment = "minusoperator", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "减审用户")
    private long minusoperator;

    //减审用户名称
    @ElogField(comment = "minusoperatorname", dataType = DataTypeEnum.VARCHAR, length = 100)
    @ApiModelProperty(value = "减审用户名称")
    private String minusoperatorname;

    /**
     * operate_log_id is declared as BIGINT and, as a primitive long, holds 0 when the caller never
     * sets it.
     */
    @ElogField(comment = "operate_log_id", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "分部ID")
    private long operate_log_id;

    public long getMinusoperator() {
        return minusoperator;
    }

    public void setMinusoperator(long minusoperator) {
        this.minusoperator = minusoperator;
    }

    public String getMinusoperatorname() {
        return minusoperatorname;
    }

    public void setMinusoperatorname(String minusoperatorname) {
        this.minusoperatorname = minusoperatorname;
    }

    public long getOperate_log_id() {
        return operate_log_id;
    }

    public void setOperate_log_id(long operate_log_id) {
        this.operate_log_id = operate_log_id;
    }
}
