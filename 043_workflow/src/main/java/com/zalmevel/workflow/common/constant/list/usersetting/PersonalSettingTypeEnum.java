/*
 * Names the per-user list settings by int id and lowercase type name; getEnumByTypename resolves a
 * stored name back to its constant.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

/**
 * 列表个性化设置类型
 *
 */
public enum PersonalSettingTypeEnum {

	SHOWUNOPERATOR(0,"showunoperator"),
	UNOPERATORTYPE(1,"unoperatortype"),
	SHOWCOMMONNEWFLOW(2,"showcommonnewflow");

	private int id;
	private String typename;

	/**
	 * 构造函数
	 */
	PersonalSettingTypeEnum(int id, String typename) {
		this.id = id;
		this.typename = typename;
	}

	public int getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}

	/**
	 * 根据名称获取枚举类
	 *
	 * @param typename
	 * @return
	 */
	public static PersonalSettingTypeEnum getEnumByTypename(String typename) {
		// Comparison is exact and case-sensitive: "ShowUnoperator" or a null typename returns
		// null.
		for (PersonalSettingTypeEnum personalSetting : PersonalSettingTypeEnum.values()) {
			if (personalSetting.getTypename().equals(typename)) {
				return personalSetting;
			}
		}
		return null;
	}

}
