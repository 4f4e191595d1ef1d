/*
 * Four constants keyed "0" to "3" in declaration order, each mapping a code string to a Chinese
 * label, with getByName going from label to constant.
 */
package com.zalmevel.recruit.enums;

public enum MaritalStatusEnum {

	WH("0","未婚"),
	YH("1","已婚"),
	LY("2","离异"),
	BM("3","保密"),

	;

    private final String Key;

    private final String Name;

    MaritalStatusEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static MaritalStatusEnum getByName(String name)
    {
        for (MaritalStatusEnum selcType : MaritalStatusEnum.values())
        {
            // Returns null when nothing matches.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
