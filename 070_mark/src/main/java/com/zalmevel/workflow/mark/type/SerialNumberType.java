package com.zalmevel.workflow.mark.type;

/**
 * 流水号格式: a serial field's relateObjValue is SerialNumber (digits) or LetterNumber (A, B ... Z, AA ...);
 * for letters, markExtend is UpperLetter or LowerLetter.
 */
public enum SerialNumberType {

    SerialNumber(0, 131593, "数字流水"),

    LetterNumber(1, 131594, "字母流水"),

    UpperLetter(0, 131595, "大写字母"),

    LowerLetter(1, 131596, "小写字母");

    private final int type;

    private final int labelid;

    private final String desc;

    SerialNumberType(int type, int labelid, String desc) {
        this.type = type;
        this.labelid = labelid;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public int getLabelid() {
        return labelid;
    }

    public String getDesc() {
        return desc;
    }
}
