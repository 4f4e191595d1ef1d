/*
 * Holds the one signature display setting, where value 0 means shown in the opinion area.
 * getSignDisplayEnum maps a stored value back to that constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 *  审批流程-系统设置-签章设置  枚举类
 */
public enum SignDisplayEnum {

    /**
     * The third argument is stored as the label id. getDesc returns the description string as it
     * is, with no SystemEnv lookup.
     */
    DISPLAY(0,"显示在意见区",0);

    /**
     * 签章显示设置的值类型  --固定显示在意见区
     */
    private int isDisplay;
    /**
     * 标识  意见区
     */
    private String desc;

    private int lableid;

    SignDisplayEnum(int isDisplay, String desc, int lableid) {
        this.isDisplay = isDisplay;
        this.desc = desc;
        this.lableid = lableid;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Only 0 matches DISPLAY. Every other value returns null, so callers should treat null as an
     * unknown setting.
     */
    public static SignDisplayEnum getSignDisplayEnum(int isDisplay){
        for (SignDisplayEnum value : SignDisplayEnum.values()) {
            if(isDisplay==value.getIsDisplay()){
                return value;
            }
        }
        return null;
    }
}
