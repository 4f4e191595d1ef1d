/*
 * Pairs the form request parameters with the form data for a bridge call.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.param.FormParam;

import java.io.Serializable;

public class BridgeFormDataAndLayoutParamDto implements Serializable {
    private FormParam params;

    /**
     * Named like its type; in the setter's assignment the bare name resolves to this field, since
     * Java prefers a variable over a type.
     */
    private FormData FormData;

    public FormParam getParams() {
        return params;
    }

    public void setParams(FormParam params) {
        this.params = params;
    }

    public FormData getFormData() {
        return FormData;
    }

    public void setFormData(FormData formData) {
        FormData = formData;
    }
}
