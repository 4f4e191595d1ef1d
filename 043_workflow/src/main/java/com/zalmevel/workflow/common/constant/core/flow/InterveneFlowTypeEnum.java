/*
 * Holds the intervention kinds, codes 0 to 4, each with a Chinese description, plus a lookup by
 * code.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 干预类型枚举 - 这个枚举是干预的大类，框架是干预时选择的类型
 */
public enum InterveneFlowTypeEnum {

    NORMAL(0, "正常干预"),
    ADD_BRANCH(1, "新增分支"),
    DEL_BRANCH(2, "删除分支"),
    TO_FORK_START(3, "干预至分叉起始点"),
    TO_FORK_END(4, "干预至分叉合并点"),
    ;

    /**
     * 类型
     */
    private int code;

    /**
     * 描述
     */
    private String desc;

    InterveneFlowTypeEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据类型code获取枚举
     * @param code 类型枚举code
     * @return 类型code相对应的枚举
     */
    public static InterveneFlowTypeEnum getInterveneAddForkEnum(int code){
        // Linear scan over the five constants: code 3 yields TO_FORK_START, and a code outside 0
        // to 4 yields null.
        for(InterveneFlowTypeEnum item : InterveneFlowTypeEnum.values()){
            if(code == item.getCode()){
                return item;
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
}
