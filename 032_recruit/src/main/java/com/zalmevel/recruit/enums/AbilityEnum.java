/*
 * Four levels, each pairing a long digit-string key with a Chinese display label, plus getByName
 * to go from a label back to its constant.
 */
package com.zalmevel.recruit.enums;

public enum AbilityEnum {

	/**
	 * Keys do not follow declaration order, so ordinal() cannot stand in for getKey().
	 */
	NORMAL("840812592208560134","一般"),
	GOOD("840812592208560133","良好"),
	PRACTISED("840812592208560132","熟练"),
	PROFICIENT("840812592208560130","精通"),
	;

    private final String Key;

    private final String Name;

    AbilityEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static AbilityEnum getByName(String name)
    {
        for (AbilityEnum selcType : AbilityEnum.values())
        {
            // The match is exact and case-sensitive, and a null or unlisted label falls through to
            // return null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
