/*
 * Defines the three tabs of the new-flow page and resolves a tab from either its name or its code,
 * given as a string.
 */
package com.zalmevel.workflow.common.constant.list.newflow;

public enum NewFlowTabItemEnum {
    ALL(0, "all", 29793L, "全部审批"),COLLECTED(1, "collected", 58887L, "我的收藏"),USEDTODO(2, "usedtodo", 58914L, "常用审批");

    private int code;
    private String tabName;
    private long labelid;
    private String tabChName;

    NewFlowTabItemEnum(int code, String tabName, long labelid, String tabChName) {
        this.code = code;
        this.tabName = tabName;
        this.labelid = labelid;
        this.tabChName = tabChName;
    }

    public int getCode() {
        return code;
    }

    public String getTabName() {
        return tabName;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getTabChName() {
        return tabChName;
    }

    /**
     * Scans the constants for an exact, case-sensitive match on tabName and returns null if none
     * matches. A null argument throws NullPointerException, because equals is called on it.
     */
    public static NewFlowTabItemEnum getTabByName(String tabName) {
        for (NewFlowTabItemEnum tab : values()) {
            if (tabName.equals(tab.getTabName())) {
                return tab;
            }
        }
        return null;
    }
    /**
     * Converts each int code to its decimal string before comparing, so "1" finds COLLECTED but
     * "01" or " 1" find nothing and return null. A null argument throws NullPointerException.
     */
    public static NewFlowTabItemEnum getTabByCode(String code) {
        for (NewFlowTabItemEnum tab : values()) {
            if (code.equals(tab.getCode()+"")) {
                return tab;
            }
        }
        return null;
    }
}
