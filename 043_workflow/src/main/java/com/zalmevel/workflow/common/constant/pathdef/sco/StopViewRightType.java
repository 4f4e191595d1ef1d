/*
 * Maps the user kinds for a stop view right to codes 1 to 3, with descriptions and labelIds;
 * getByCode reverses the mapping.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum StopViewRightType {

    CREATOR(1, "发起人", 1914),

    STOPPER(2, "暂停人", 303206),

    /**
     * Code 3 here matches OpenOperateRightType's constant of the same name, but there is no
     * done-operator constant.
     */
    CURRENT_NODE_TO_DO_OPERATOR(3, "当前节点未操作者", 140073);

    private int code;
    private String desc;
    private int labelId;

    StopViewRightType(int code, String desc, int labelId){
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code other than 1 to 3.
     */
    public static StopViewRightType getByCode(int code){
        for(StopViewRightType value : StopViewRightType.values()){
            if(value.getCode() == code){
                return value;
            }
        }
        return null;
    }

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public int getLabelId() { return labelId; }
}
