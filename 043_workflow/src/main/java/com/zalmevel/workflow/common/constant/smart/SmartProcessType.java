/*
 * Defines the outcomes a smart-processing rule can take. Each carries a numeric id, a short list
 * code, a label id with default text, two display colors and a mobile icon. Callers can look a
 * type up by its id or take the preset list of types normally shown.
 */
package com.zalmevel.workflow.common.constant.smart;

import java.util.ArrayList;
import java.util.List;

public enum SmartProcessType {

    AUTO_SUBMIT(0, "auto", 134098L, "自动提交/批准", "#6fac30", "#e7f6cf", "Icon-Approved-colour"),
    SELF_SUBMIT(1, "self", 134095L, "人工确认处理", "#ff8d2e", "#ffedd9", "Icon-Personal-approva-colour"),
    AUTO_REJECT(2, "reject", 134096L, "自动退回", "#fa6564", "#fce1e0", "Icon-return02"),
    EXE_NEXT(3, "next", 134097L, "执行下一条规则", "#fa6564", "#fce1e0", "Icon-Personal-approva-colour"),
    /**
     * ALL has id 100 and reuses the label id of AUTO_SUBMIT, and EXE_NEXT uses the same two colors
     * as AUTO_REJECT.
     */
    ALL(100, "all", 134098L, "全部", "#5086ec", "#e4ebf8", "Icon-Approval-colour");

    private int id;
    private String listDesc;
    private long labelId;
    private String defaultLabelDesc;
    private String titleColor;
    private String contentColor;
    private String mobileIcon;

    /**
     * Filled during class initialization, after every constant exists, so it holds ALL,
     * AUTO_SUBMIT, SELF_SUBMIT and AUTO_REJECT in that order and leaves out EXE_NEXT; the list is
     * mutable and shared by every reader.
     */
    public static List<SmartProcessType> NORMAL_PROCESSTYPE = getNormalProcessType();

    SmartProcessType(int id, String listDesc, long labelId, String defaultLabelDesc, String titleColor, String contentColor, String mobileIcon) {
        this.id = id;
        this.listDesc = listDesc;
        this.labelId = labelId;
        this.defaultLabelDesc = defaultLabelDesc;
        this.titleColor = titleColor;
        this.contentColor = contentColor;
        this.mobileIcon = mobileIcon;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    /**
     * Changes the icon stored on the enum constant itself, so the new value is seen by every
     * caller in the JVM.
     */
    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    public int getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getListDesc() {
        return listDesc;
    }

    public String getDefaultLabelDesc() {
        return defaultLabelDesc;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getContentColor() {
        return contentColor;
    }


    /**
     * Scans every constant; an id with no match, such as 4, returns null, so callers must check
     * the result.
     */
    public static SmartProcessType getSmartProcessTypeById(int id){
        for (SmartProcessType itemType : SmartProcessType.values()) {
            if (itemType.getId() == id) {
                return itemType ;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so callers may change the result without touching
     * NORMAL_PROCESSTYPE.
     */
    public static List<SmartProcessType> getNormalProcessType() {
        List<SmartProcessType> normalProcessType = new ArrayList<>();
        normalProcessType.add(ALL);
        normalProcessType.add(AUTO_SUBMIT);
        normalProcessType.add(SELF_SUBMIT);
        normalProcessType.add(AUTO_REJECT);
        return normalProcessType;
    }

}
