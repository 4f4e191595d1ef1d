/*
 * Three constants keyed "0" to "2" in declaration order, each with a Chinese label, resolved from
 * label by getByName.
 */
package com.zalmevel.recruit.enums;

public enum WorkTypeEnum {

	QZ("0","全职"),
	JZ("1","兼职"),
	SX("2","实习"),

	;

    private final String Key;

    private final String Name;

    WorkTypeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static WorkTypeEnum getByName(String name)
    {
        for (WorkTypeEnum selcType : WorkTypeEnum.values())
        {
            // Linear scan of three values; the first exact label match is returned, otherwise
            // null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
