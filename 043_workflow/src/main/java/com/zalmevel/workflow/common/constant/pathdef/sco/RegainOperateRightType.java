/*
 * Maps the user kinds for a regain-operation right to int codes, descriptions and labelIds, and
 * getByCode reverses the mapping.
 */
package com.zalmevel.workflow.common.constant.pathdef.sco;

public enum RegainOperateRightType {

    CREATOR(1, "发起人", 1914),
    /**
     * REVOKER takes code 2, which STOPPER holds in OpenOperateRightType; codes 1, 3 and 4 match
     * that enum's constants of the same name.
     */
    REVOKER(2, "撤销人", 312895),
    CURRENT_NODE_TO_DO_OPERATOR(3, "当前节点未操作者", 140073),
    CURRENT_NODE_DONE_OPERATOR(4, "当前节点已操作者", 140074);

    private int code;
    private String desc;
    private int labelId;

    RegainOperateRightType(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    /**
     * Returns null for any code other than 1 to 4.
     */
    public static RegainOperateRightType getByCode(int code){
        for (RegainOperateRightType value : RegainOperateRightType.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }
}
