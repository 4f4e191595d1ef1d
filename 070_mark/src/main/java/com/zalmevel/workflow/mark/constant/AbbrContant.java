/*
 * Lists seven abbreviation and code sources, numbered 101 to 107 in declaration order. Each has a
 * numeric code, a label id and a Chinese display name, all reachable through getters and setters.
 */
package com.zalmevel.workflow.mark.constant;

public enum AbbrContant {
    DEP_ABBR_NAME(101,104423,"部门代字"),
    SUB_ABBR_NAME(102, 104424,"分部代字"),
    RADIO_ABBR_NAME(103, 104421,"选择框代字"),
    DEP_CODE(104, 84680,"部门编码"),
    SUBCOM_CODE(105, 102338,"分部编码"),
    PUBLIC_DEP_PRONOUN(106, 121207,"部门公共机构代字"),
    PUBLIC_SUB_PRONOUN(107, 121208,"分部公共机构代字");

    /**
     * Not private, so code in the same package can read or change it directly as well as through
     * the setter.
     */
    int code;

    long labelid;

    String showName;

    /**
     * Arguments are taken in the order they appear in each constant, so DEP_CODE gets code 104 and
     * label id 84680.
     */
    AbbrContant(int code, long labelid, String showName) {
        this.code = code;
        this.labelid = labelid;
        this.showName = showName;
    }

    public int getCode() {
        return code;
    }

    /**
     * Enum constants are shared singletons, so this and the other setters change the value that
     * every caller of that constant sees for the rest of the run.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
