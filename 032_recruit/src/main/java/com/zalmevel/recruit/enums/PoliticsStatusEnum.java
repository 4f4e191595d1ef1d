/*
 * Five constants keyed "0" to "4" with Chinese labels and a lookup from label to constant.
 */
package com.zalmevel.recruit.enums;

public enum PoliticsStatusEnum {

	TY("0","团员"),
	/**
	 * The label contains full-width parentheses, so getByName needs those exact characters; ASCII
	 * parentheses will not match.
	 */
	ZGDY("1","中共党员（含预备党员）"),
	MZDP("2","民主党派"),
	WDPRS("3","无党派人士"),
	QZ("4","群众"),

	;

    private final String Key;

    private final String Name;

    PoliticsStatusEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static PoliticsStatusEnum getByName(String name)
    {
        for (PoliticsStatusEnum selcType : PoliticsStatusEnum.values())
        {
            // No match returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
