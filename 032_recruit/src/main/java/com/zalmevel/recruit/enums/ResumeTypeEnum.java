/*
 * Two constants keyed "0" and "1" with Chinese labels, and a lookup that maps a label back to its
 * constant.
 */
package com.zalmevel.recruit.enums;

public enum ResumeTypeEnum {

	SZ("0","社招"),
	XZ("1","校招"),

	;

    private final String Key;

    private final String Name;

    ResumeTypeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static ResumeTypeEnum getByName(String name)
    {
        for (ResumeTypeEnum selcType : ResumeTypeEnum.values())
        {
            // An unmatched or null label falls through the loop and yields null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
