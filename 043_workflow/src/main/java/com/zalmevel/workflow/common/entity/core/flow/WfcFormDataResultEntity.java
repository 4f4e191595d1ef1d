package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;

/**
 * Result of a form data operation: whether it succeeded, the message on failure, and the form
 * data written.
 */
@Data
public class WfcFormDataResultEntity implements Serializable {

    private boolean success;

    private String message;

    private Long dataId;

    private Long formId;

    public static WfcFormDataResultEntity init() {
        return init(true);
    }

    public static WfcFormDataResultEntity init(boolean success) {
        WfcFormDataResultEntity result = new WfcFormDataResultEntity();
        result.setSuccess(success);
        return result;
    }

    public static WfcFormDataResultEntity fail(String message) {
        WfcFormDataResultEntity result = init(false);
        result.setMessage(message);
        return result;
    }
}
