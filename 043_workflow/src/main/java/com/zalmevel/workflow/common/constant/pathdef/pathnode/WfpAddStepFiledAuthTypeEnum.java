/*
 * Names the field permission given to an added step, coded 1 and 2; getFiledAuthType turns a
 * stored code back into a constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public enum WfpAddStepFiledAuthTypeEnum {

    ALL_FIELD_AUTH(1), // 全部字段权限
    KEEP_WITH_CURRENT_NODE(2); // 和当前节点一致

    /**
     * 类型
     */
    private int type;

    public int getType() {
        return type;
    }

    WfpAddStepFiledAuthTypeEnum(int type) {
        this.type = type;
    }

    /**
     * Codes start at 1, so 0 and any value above 2 return null.
     */
    public static WfpAddStepFiledAuthTypeEnum getFiledAuthType(int type){
        WfpAddStepFiledAuthTypeEnum[] addStepFiledAuthTypeEnums = values();
        for (WfpAddStepFiledAuthTypeEnum filedAuth : addStepFiledAuthTypeEnums){
            if (filedAuth.getType() == type){
                return filedAuth;
            }
        }

        return null;
    }
}
