/*
 * Pairs each user setting name with an int value and a column name; getSetByName looks a setting
 * up by its name.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

/**
 * 用户配置类型
 *
 */
public enum UserSettingTypeEnum {

	SET_TREE("listtree", 0, "showlisttree"),

	SET_TAB("listtab", 1, "tabstyle"),

	SET_BUTTON("listbutton",2, ""),

	SET_NEWWF("listnewwf",3, "commonuse"),

	SET_LISTVIEW("listview", 4, "listviewstyle"),

	/**
	 * Values jump from 4 to 6; no constant uses 5.
	 */
	SET_PERSONAL("personal",6, "personal");




	private String setname;
	private int setvalue;
	private String colname;


	/**
	 * 构造函数
	 */
	UserSettingTypeEnum(String setname, int setvalue, String colname) {
		this.setname = setname;
		this.setvalue = setvalue;
		this.colname = colname;
	}

	public String getSetname() {
		return setname;
	}

	public int getSetvalue() {
		return setvalue;
	}

	public String getColname() {
		return colname;
	}

	/**
	 * 根据名称获取枚举类
	 * @param setname
	 * @return
	 */
	public static UserSettingTypeEnum getSetByName(String setname) {
		// setname is the receiver of equals, so a null argument throws NullPointerException
		// instead of returning null as an unknown name does.
		for( UserSettingTypeEnum settype : UserSettingTypeEnum.values()) {
			if(setname.equals(settype.getSetname())) {
				return settype;
			}
		}
		return null;
	}

}
