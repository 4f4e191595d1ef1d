/*
 * Pairs each new form-data key with the old key used by the flow list. The two contains methods
 * scan every constant and report whether a key appears on the new side or the old side.
 */
package com.zalmevel.workflow.common.constant.formdef;

/**
 * 表单数据参数新旧key转换枚举，用于流程列表显示
 *
 */
public enum FormJsonConvertKeyEnum {

	/**
	 * 主标题
	 */
	REQUEST_NAME("requestname", "names"),

	/**
	 * 创建时间
	 */
	CREATE_DATE_TIME("createdatetime", "createTimes"),

	/**
	 * 完成时间
	 */
	FINISH_DATE_TIME("finishdatetime", "finishTimes"),

	/**
	 * 流程状态
	 */
	FLOW_STATUS("flowstatus", "types"),

	/**
	 * 流程创建人
	 */
	CREATOR("creator", "operators"),

	/**
	 * 流程创建人部门
	 */
	CREATE_DEPT("creatordept", "departments"),

	/**
	 * 过滤表单模块的数据
	 */
	FILTER_FORM_DATA("filterFormDatas", "filterFormDatas"),

	/**
	 * 个人标签数据
	 */
	PERSONAL_TAG("personaltag", "personalTags"),

	;

	private String newKey;

	private String oldKey;

	public String getNewKey() {
		return newKey;
	}

	/**
	 * The setters change the enum singleton for the whole program, which also changes what
	 * containsNewKey and containsOldKey match from then on.
	 */
	public void setNewKey(String newKey) {
		this.newKey = newKey;
	}

	public String getOldKey() {
		return oldKey;
	}

	public void setOldKey(String oldKey) {
		this.oldKey = oldKey;
	}

	FormJsonConvertKeyEnum(String newKey, String oldKey) {
		this.newKey = newKey;
		this.oldKey = oldKey;
	}

	/**
	 * Calls equals on the stored key, so a null argument returns false rather than throwing.
	 * "filterFormDatas" is both the old and the new key, so it returns true here and in
	 * containsNewKey.
	 */
	public static boolean containsOldKey(String key) {
		for(FormJsonConvertKeyEnum value : values()) {
			if (value.oldKey.equals(key)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsNewKey(String key) {
		for(FormJsonConvertKeyEnum value : values()) {
			if (value.newKey.equals(key)) {
				return true;
			}
		}
		return false;
	}

}
