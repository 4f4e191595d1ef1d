/*
 * Wraps one list of EsbFormFieldEntity items as a serializable result.
 */
package com.zalmevel.workflow.common.dto.esb;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class GetFormFieldResultDto implements Serializable {

    @ApiModelProperty(value = "字段列表")
    private List<EsbFormFieldEntity> fields;

    /**
     * Returns null until setFields is called; no empty list is created here.
     */
    public List<EsbFormFieldEntity> getFields() {
        return fields;
    }

    public void setFields(List<EsbFormFieldEntity> fields) {
        this.fields = fields;
    }
}
