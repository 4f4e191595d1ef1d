package com.zalmevel.workflow.common.constant.list.requestlist;

/**
 * Source of a request-list column: a system column or a form field.
 */
public enum RequestListColumnTypeEnum {
    SYSTEM_COLUMN,
    FORM_FIELD_COLUMN
}
