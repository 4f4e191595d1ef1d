/*
 * Eight constants with keys "0" to "7" in declaration order pair a code string with a Chinese
 * label and offer a reverse lookup by label.
 */
package com.zalmevel.recruit.enums;

public enum EducationTypeEnum {
	QRZTFZP("0","全日制统分招聘"),
	HWLX("1","海外留学"),
	CRJY("2","成人教育"),
	DX("3","定向"),
	FDX("4","非定向"),
	WP("5","委培"),
	ZF("6","自费"),
	QT("7","其他"),

	;

    private final String Key;

    private final String Name;

    EducationTypeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static EducationTypeEnum getByName(String name)
    {
        for (EducationTypeEnum selcType : EducationTypeEnum.values())
        {
            // Matching is exact, so a label with extra spaces or a different character finds
            // nothing and the method returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
