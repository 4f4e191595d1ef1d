package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

/**
 * Type of the field that tells sub-workflows apart (可区分字段类型). No caller names a constant.
 */
public enum WfpSubWfDiffFieldTypeEnum {
    ;
}
