/*
 * Five constants keyed "0" to "4": four labels equal the constant's own name and the fifth is a
 * Chinese label, and getByName maps a label to its constant.
 */
package com.zalmevel.recruit.enums;

public enum EnglishLevelEnum {

	CET4("0","CET4"),
	TEM4("1","TEM4"),
	CET6("2","CET6"),
	TEM8("3","TEM8"),
	WCJ("4","未参加"),
	;

    private final String Key;

    private final String Name;

    EnglishLevelEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static EnglishLevelEnum getByName(String name)
    {
        for (EnglishLevelEnum selcType : EnglishLevelEnum.values())
        {
            // Case-sensitive, so getByName("cet4") returns null while getByName("CET4") returns
            // CET4 with key "0".
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
