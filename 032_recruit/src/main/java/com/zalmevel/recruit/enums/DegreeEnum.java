/*
 * Seven degree constants keyed "0" to "6" in declaration order, each with a display label;
 * getByName maps a label back to its constant.
 */
package com.zalmevel.recruit.enums;

public enum DegreeEnum {

	BS("0","博士"),
	MBA("1","MBA"),
	SS("2","硕士"),
	SXS("3","双学士"),
	XS("4","学士"),
	QT("5","其他"),
	W("6","无"),

	;

    private final String Key;

    private final String Name;

    DegreeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static DegreeEnum getByName(String name)
    {
        for (DegreeEnum selcType : DegreeEnum.values())
        {
            // For example, getByName("MBA") returns MBA, whose getKey() is "1"; any label not
            // listed returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
