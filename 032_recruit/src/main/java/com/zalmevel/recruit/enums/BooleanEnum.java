/*
 * Two constants map the string keys "1" and "0" to yes/no display labels, with a reverse lookup
 * from label to constant.
 */
package com.zalmevel.recruit.enums;

public enum BooleanEnum {

    TRUE("1","是"),
    FALSE("0","否"),
    ;

    private final String Key;

    private final String Name;

    BooleanEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static BooleanEnum getByName(String name)
    {
        // Scans both constants in order; any other text, including null, returns null rather than
        // FALSE.
        for (BooleanEnum selcType : BooleanEnum.values())
        {
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
