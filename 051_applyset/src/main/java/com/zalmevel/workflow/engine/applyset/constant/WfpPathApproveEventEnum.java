/*
 * Defines two path approval events, ids 1 and 2, with Chinese descriptions; getEvent turns a
 * stored id back into its constant.
 */
package com.zalmevel.workflow.engine.applyset.constant;

public enum WfpPathApproveEventEnum {

    VALID_PATH(1,"启用工作流"),
    ACTIVE_PATH(2,"切换活动版本");

    private int id;
    private String desc;
    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    WfpPathApproveEventEnum(int id, String desc){
        this.id=id;
        this.desc=desc;
    }

    /**
     * Scans the constants by id; any id other than 1 or 2, including 0, returns null.
     */
    public static WfpPathApproveEventEnum getEvent(int eventId){
        for (WfpPathApproveEventEnum item : WfpPathApproveEventEnum.values()) {
            if(item.getId() == eventId) return item;
        }
        return null;
    }

}
