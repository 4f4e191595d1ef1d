/*
 * Nine constants keyed "0" to "8" in declaration order, each with a display label, plus a lookup
 * from label back to constant.
 */
package com.zalmevel.recruit.enums;

public enum HdDegreeEnum {

	BSYJS("0","博士研究生"),
	MBA("1","MBA"),
	SSYJS("2","硕士研究生"),
	DXBK("3","大学本科"),
	DXZK("4","大学专科"),
	ZZ("5","中专/技校/职高"),
	GZ("6","高中"),
	CZ("7","初中"),
	QT("8","其他"),
	;

    private final String Key;

    private final String Name;

    HdDegreeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static HdDegreeEnum getByName(String name)
    {
        for (HdDegreeEnum selcType : HdDegreeEnum.values())
        {
            // The loop stops at the first equal label; the labels here are distinct, so each
            // listed label resolves to exactly one constant and any other returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
