package com.zalmevel.workflow.common.entity.formdef.condition;

import lombok.Data;

import java.io.Serializable;

/**
 * The result of creating a form: the new form's id, or on failure -1 with the message and the error's details.
 */
@Data
public class CreateFormResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private long newFormId;
    private String msg;
    private String errMsg;
}
