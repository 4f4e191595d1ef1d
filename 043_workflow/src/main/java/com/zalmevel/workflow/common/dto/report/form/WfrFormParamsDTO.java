package com.zalmevel.workflow.common.dto.report.form;

import java.io.Serializable;

/**
 * 表单信息参数 for deleting a data source form's field cache. Only the report RPC interfaces (078_rest) name it; no caller in this program reads or
 * writes its members.
 */
public class WfrFormParamsDTO implements Serializable {
}
