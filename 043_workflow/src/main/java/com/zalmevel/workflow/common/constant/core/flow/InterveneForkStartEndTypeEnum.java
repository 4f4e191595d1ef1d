/*
 * Classifies how the start and end nodes of an intervention relate across forks. It provides a
 * code lookup and a predicate that decides whether fork information must be initialized for a
 * given relation.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 流程追溯开始结束节点相对关系枚举类型
 */
public enum InterveneForkStartEndTypeEnum {

    SAME_LEVEL(1, "平级"),
    HIGH_LEVEL(2, "由里往外"),
    LOW_LEVEL(3, "由外往里"),
    ADD_FORK(4, "新增分流/合流"),
    MAIN_TO_FORK(5, "主干到分流/合流"),
    CROSS_FORK(6, "跨大分叉"),
    CROSS_TO_SERIAL_FORK(7, "跨到其他串行分叉")
    ;

    /**
     * 类型
     */
    private int code;

    /**
     * 描述
     */
    private String desc;

    InterveneForkStartEndTypeEnum(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * 根据类型code获取枚举
     * @param code 类型枚举code
     * @return 类型code相对应的枚举
     */
    public static InterveneForkStartEndTypeEnum getType(int code){
        // Codes 1 to 7 resolve; anything else returns null.
        for(InterveneForkStartEndTypeEnum item : InterveneForkStartEndTypeEnum.values()){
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


    /**
     * Null, SAME_LEVEL and HIGH_LEVEL return false; the other five relations return true, for
     * example LOW_LEVEL with code 3.
     */
    public static boolean needInitForkInfo(InterveneForkStartEndTypeEnum interveneForkStartEnd) {
        if (interveneForkStartEnd == null) {
            return false;
        }
        switch (interveneForkStartEnd) {
            case LOW_LEVEL:
            case ADD_FORK:
            case MAIN_TO_FORK:
            case CROSS_FORK:
            case CROSS_TO_SERIAL_FORK:
                return true;
            default:
                return false;
        }
    }

}
