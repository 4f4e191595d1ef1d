// Stand-in for the platform's FormDataRecordLog (com.zalmevel.common.form.data.log); not this product's code.
package com.zalmevel.common.form.data.log;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormDataRecordLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<FormDataLog> formDataLogs;
    /** The record's id, the form data it is of, and what was done. */
    private Long id;
    private Long formDataId;
    private OperationType operationType;
    private Long operator;
    private java.util.Date createTime;
}
