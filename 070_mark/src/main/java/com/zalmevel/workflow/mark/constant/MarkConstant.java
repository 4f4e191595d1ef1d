/*
 * Holds string constants used for splitting mark templates and for flagging subcompany numbering.
 */
package com.zalmevel.workflow.mark.constant;

public interface MarkConstant {

    /**
     * 模板的分隔符
     */
    String MARK_TEMPLATE_SPLIT = "~[~";

    /**
     * 分部编号标志
     */
    String MARK_SUBCOM_TYPE = "_1";
}
