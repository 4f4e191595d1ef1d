package com.zalmevel.workflow.common.entity.formdef.externalform;

import lombok.Data;

import java.io.Serializable;

/**
 * The configured value of an external form's parameter: type 1 = a variable filled in at runtime
 * (requestId, workflowId, userId, token ...), otherwise the constant value.
 */
@Data
public class WfpExternalFormParamValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String value;
}
