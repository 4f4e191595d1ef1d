package com.zalmevel.workflow.common.entity.formdef;

import lombok.Data;

import java.io.Serializable;

/**
 * A physical table of a form.
 */
@Data
public class WfFormTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long formId;
    private String tableName;
}
