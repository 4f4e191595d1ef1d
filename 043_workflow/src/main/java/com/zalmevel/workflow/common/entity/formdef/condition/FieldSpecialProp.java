/*
 * Collects the string keys that name special field properties, such as browser type, date format
 * or database field name. The private constructor keeps the class from being instantiated. Lookups
 * must use the exact spelling, because FIELD_ORDER is the snake-case field_order while the other
 * keys are camel case.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import java.io.Serializable;

public class FieldSpecialProp implements Serializable {
    /** 浏览框类型 */
    public static final String BROWSER_TYPE = "browserType";

    /** 浏览模块 */
    public static final String BROWSER_MODULE = "browserModule";

    /** 日期格式 */
    public static final String DATE_FORMAT = "dateFormat";

    /** 模板ID */
    public static final String TEMPLATE_ID = "templateId";

    /** 数据库字段名称 */
    public static final String DB_FIELD_NAME = "dbFieldName";

    /** 子表单名称 */
    public static final String SUB_FORM_NAME = "subFormName";

    /** 序号 */
    public static final String FIELD_ORDER = "field_order";

    /** 其他属性 */
    public static final String OTHER_PROPERTIES = "otherProperties";

    /** 数据模板的id */
    public static final String DATA_TEMPLATE_ID = "dataTemplateId";

    /** 数据key */
    public static final String DATA_KEY = "dataKey";

    private FieldSpecialProp() {
    }
}
