/*
 * Lists the branch kinds an intervention can add, each with a code and a Chinese description.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 干预新增分支类型
 */
public enum InterveneAddForkEnum {

    UN_PASS_BRANCH(1, "未经过分支"),
    COMPLETED_BRANCH(2, "已完成分支"),
    UN_COMPLETED_BRANCH(3, "未完成分支_并行分流"),
    ;

    /**
     * 类型
     */
    private int code;

    /**
     * 描述
     */
    private String desc;

    InterveneAddForkEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据类型code获取枚举
     * @param code 类型枚举code
     * @return 类型code相对应的枚举
     */
    public static InterveneAddForkEnum getInterveneAddForkEnum(int code){
        // Codes 1 to 3 resolve; any other code, including 0, returns null, so callers must check
        // the result.
        for(InterveneAddForkEnum item : InterveneAddForkEnum.values()){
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
