/*
 * Two constants with string keys and Chinese labels, and a lookup from label to constant.
 */
package com.zalmevel.recruit.enums;

public enum CertificateTypeEnum {

	/**
	 * SFZ is declared first but keyed "1", and QT is keyed "0", so ordinal() differs from getKey()
	 * here and must not replace it.
	 */
	SFZ("1","身份证"),
	QT("0","其他"),

	;

    private final String Key;

    private final String Name;

    CertificateTypeEnum(String key, String name) {
        this.Key = key;
        this.Name = name;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public static CertificateTypeEnum getByName(String name)
    {
        for (CertificateTypeEnum selcType : CertificateTypeEnum.values())
        {
            // No match returns null.
            if (selcType.getName().equals(name))
                return selcType;
        }
        return null;
    }

}
