/*
 * Seven constants keyed "0" to "6" with display labels, resolved from label to constant by
 * getByName.
 */
package com.zalmevel.recruit.enums;

public enum FdDegreeEnum {

	/**
	 * Keys are local to this enum: MBA is "1" as in HdDegreeEnum, but DXBK is "2" here and "3"
	 * there, so keys cannot be compared across the two.
	 */
	BSYJS("0","博士研究生"),
	MBA("1","MBA"),
	DXBK("2","大学本科"),
	DXZK("3","大学专科"),
	ZZ("4","中专/技校/职高"),
	GZ("5","高中"),
	CZ("6","初中"),
	;

    private final String Key;

    private final String Name;

    FdDegreeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static FdDegreeEnum getByName(String name)
    {
        for (FdDegreeEnum selcType : FdDegreeEnum.values())
        {
            // No match returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
