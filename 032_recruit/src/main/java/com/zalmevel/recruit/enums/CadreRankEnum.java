/*
 * Five constants keyed "0" to "4" in declaration order, each carrying a Chinese label that
 * getByName resolves back to the constant.
 */
package com.zalmevel.recruit.enums;

public enum CadreRankEnum {

	TW("0","团委"),
	XXSH("1","校学生会"),
	YXSH("2","院学生会"),
	XSST("3","学生社团"),
	BJ("4","班级"),

	;

    private final String Key;

    private final String Name;

    CadreRankEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static CadreRankEnum getByName(String name)
    {
        for (CadreRankEnum selcType : CadreRankEnum.values())
        {
            // String.equals is false for a null argument, so getByName(null) falls through the
            // loop and returns null instead of throwing.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
