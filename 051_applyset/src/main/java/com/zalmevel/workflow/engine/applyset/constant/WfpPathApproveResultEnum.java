/*
 * Defines three path approval results, ids 0 to 2, with Chinese descriptions; getResult maps a
 * stored id back to its constant.
 */
package com.zalmevel.workflow.engine.applyset.constant;

public enum WfpPathApproveResultEnum {

    NOT_APPROVE(0,"未审核"),
    SUCCESS_APPROVE(1,"审核成功"),
    FAILED_APPROVE(2,"审核失败");

    private int id;
    private String desc;
    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    WfpPathApproveResultEnum(int id,String desc){
        this.id=id;
        this.desc=desc;
    }

    /**
     * Any id outside 0 to 2 returns null, so callers must check for null before calling getDesc.
     */
    public static WfpPathApproveResultEnum getResult(int id){
        for (WfpPathApproveResultEnum item : WfpPathApproveResultEnum.values()) {
            if(item.getId() == id) return item;
        }
        return null;
    }

}
