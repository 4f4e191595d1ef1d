/*
 * Wraps a map of form field parameters for a bridge call.
 */
package com.zalmevel.workflow.common.entity.bridge;

import java.io.Serializable;
import java.util.Map;

public class BridgeFormFieldParamDto implements Serializable {
    /**
     * Package-private, so classes in this package may read it without the getter.
     */
    Map<String,Object> formFieldParams;

    public Map<String, Object> getFormFieldParams() {
        return formFieldParams;
    }

    public void setFormFieldParams(Map<String, Object> formFieldParams) {
        this.formFieldParams = formFieldParams;
    }
}
