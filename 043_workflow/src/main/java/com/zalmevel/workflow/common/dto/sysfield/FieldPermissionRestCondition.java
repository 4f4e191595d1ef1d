/*
 * Carries the inputs of a field-permission lookup: a request id and a free-form flag. It is a
 * serializable bean with accessors and a toString that prints both fields.
 */
package com.zalmevel.workflow.common.dto.sysfield;

import java.io.Serializable;

public class FieldPermissionRestCondition implements Serializable {
    private Boolean isFreeForm;
    private long requestId;

    public FieldPermissionRestCondition() {
    }

    /**
     * The arguments come requestId first, then isFreeForm, which is the reverse of the field
     * order. The no-arg constructor leaves isFreeForm null and requestId 0.
     */
    public FieldPermissionRestCondition(long requestId,Boolean isFreeForm) {
        this.requestId = requestId;
        this.isFreeForm = isFreeForm;
    }

    /**
     * Bean introspection reports this as property freeForm, not isFreeForm. The result may be
     * null.
     */
    public Boolean getFreeForm() {
        return isFreeForm;
    }

    public void setFreeForm(Boolean freeForm) {
        isFreeForm = freeForm;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "FieldPermissionRestCondition{" +
                "isFreeForm=" + isFreeForm +
                ", requestId=" + requestId +
                '}';
    }
}
