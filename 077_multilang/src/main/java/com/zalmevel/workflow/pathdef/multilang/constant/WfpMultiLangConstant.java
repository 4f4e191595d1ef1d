/*
 * Holds the fixed language id used for input-text entries.
 */
package com.zalmevel.workflow.pathdef.multilang.constant;

public class WfpMultiLangConstant {

    public static int INPUT_TEXT_LANGID = -99; // 输入文本多语言id
}
