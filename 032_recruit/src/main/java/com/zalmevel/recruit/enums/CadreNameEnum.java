/*
 * Ten constants, each with a one-digit string key from "0" to "9" that matches its declaration
 * position, plus a label-to-constant lookup.
 */
package com.zalmevel.recruit.enums;

public enum CadreNameEnum {

	ZX("0","主席"),
	FZX("1","副主席"),
	ZXZL("2","主席助理"),
	MSZ("3","秘书长"),
	SJ("4","书记"),
	SZ("5","社长"),
	XSHBZ("6","部长"),
	BZ("7","班长"),
	GS("8","干事"),
	QT("9","其他"),

	;

    private final String Key;

    private final String Name;

    CadreNameEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static CadreNameEnum getByName(String name)
    {
        // Linear scan over all ten values; the first constant whose label equals the argument
        // wins, and no match returns null.
        for (CadreNameEnum selcType : CadreNameEnum.values())
        {
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
