/*
 * Wraps a single form builder parameter object in a serializable holder for a bridge call; it
 * stays null until set.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.common.form.param.FormBuilderParam;

import java.io.Serializable;

public class BridgeFormBuilderParamDto implements Serializable {

    private FormBuilderParam params;

    public FormBuilderParam getParams() {
        return params;
    }

    public void setParams(FormBuilderParam params) {
        this.params = params;
    }
}
