/*
 * Holds the parameters of a reverse-authorization request as a serializable bean: a request id, a
 * mode-data id, an associated-authorization flag, a field id and a free-form business-data string.
 * Jackson writes the three Long ids as JSON strings, and the other fields serialize normally.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.auth;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class RequestReverseAuthParamEntity implements Serializable {

    /**
     * ToStringSerializer writes the Long as a JSON string, so JavaScript clients keep full
     * precision for ids above 2^53. It governs output only, not how the field is read.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long modeDataId;

    /** 关联授权 */
    private Integer associatedAuthorization;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    private String businessData;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getModeDataId() {
        return modeDataId;
    }

    public void setModeDataId(Long modeDataId) {
        this.modeDataId = modeDataId;
    }

    public Integer getAssociatedAuthorization() {
        return associatedAuthorization;
    }

    public void setAssociatedAuthorization(Integer associatedAuthorization) {
        this.associatedAuthorization = associatedAuthorization;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
}
