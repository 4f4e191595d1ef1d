/*
 * Maps a component type name to the form field tags it can use, built from WfFieldTypeTag. Lookups
 * go by the type string, not by the constant name, so the hrm constant is found with "Employee".
 */
package com.zalmevel.workflow.common.constant.formdef;

/**
 * 组件类型与表单字段标签的对应关系
 *
 */
public enum  DocToFormTagsEnum {

	Text("Text", new String[]{WfFieldTypeTag.WF_TEXT.getTag(),WfFieldTypeTag.WF_SINGLE_TEXT.getTag()}),
	NumberComponent("NumberComponent", new String[]{WfFieldTypeTag.WF_NUMBER.getTag(),WfFieldTypeTag.WF_SINGLE_TEXT.getTag()}),
	DateComponent("DateComponent", new String[]{WfFieldTypeTag.WF_DATE.getTag()}),
	hrm("Employee", new String[]{WfFieldTypeTag.WF_HRMRESOURCE.getTag()}),
	SerialNumber("SerialNumber", new String[]{WfFieldTypeTag.WF_SERIAL_NUMBER.getTag()});

	private String type;
	private String[] tags;

	DocToFormTagsEnum(String type, String[] tags) {
		this.type = type;
		this.tags = tags;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the enum's own array, so a caller writing into it changes the tags every later
	 * lookup sees.
	 */
	public String[] getTags() {
		return tags;
	}

	/**
	 * 根据字段类型获取当前字段关联的tags
	 * @param type
	 * @return
	 */
	public static String[] getTagsByType(String type) {
		// A null type throws NullPointerException at the equals call, and an unmatched type
		// returns null.
		String[] currentTags;
		for (DocToFormTagsEnum docToFormTagsEnum: values()) {
			if (type.equals(docToFormTagsEnum.getType())) {
				currentTags = docToFormTagsEnum.getTags();
				return currentTags;
			}
		}
		return null;
	}
}
