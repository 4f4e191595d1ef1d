package com.zalmevel.workflow.common.framework.util;

/**
 * 多语言标签: the text of a label in a language, from the platform's label lookup.
 */
public class SystemEnv {

	public static String getHtmlLabelName(int labelId, int languageId) {
		return com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(labelId, languageId, "");
	}
}
