/*
 * Two constants keyed "0" and "1" with Chinese labels, plus a reverse lookup by label.
 */
package com.zalmevel.recruit.enums;

public enum HealthEnum {

	JK("0","健康"),
	QT("1","其他"),

	;

    private final String Key;

    private final String Name;

    HealthEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static HealthEnum getByName(String name)
    {
        for (HealthEnum selcType : HealthEnum.values())
        {
            // Anything other than the two exact labels, null included, returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
