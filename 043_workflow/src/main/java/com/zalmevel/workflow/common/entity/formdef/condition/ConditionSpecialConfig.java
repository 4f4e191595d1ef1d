/*
 * Names seven special-handling switches for form-definition conditions. The constants hold no data
 * or methods, so each one's effect lives entirely in the code that checks for it.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import java.io.Serializable;

public enum ConditionSpecialConfig implements Serializable {
    /** 是否不需要切分,不高阶不切，高级切分 */
    CONDITION_SELECT_UN_SPLIT,

    /** 创建字段时，前端会提交布局对应明细字段 */
    CONDITION_FIELD_LAYOUT_DETAIL,

     /** 复合ID */
    CONDITION_COMPLEX_ID,

    /** 父级id */
    CONDITION_PARENT_ID,

    /** 最大明细索引 */
    CONDITION_MAX_DETAIL_INDEX,

    /** 计算范围内复合字段 */
    CALCULATE_COMPLEX_FIELD_RANGE,

    //是否需要浏览数据审批，targetForm为浏览按钮绑定表单
    BROWSER_DATA_REVIEW
}
