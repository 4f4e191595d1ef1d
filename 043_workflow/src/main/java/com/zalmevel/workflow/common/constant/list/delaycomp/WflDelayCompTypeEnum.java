package com.zalmevel.workflow.common.constant.list.delaycomp;

/**
 * 延迟补偿处理类型
 */
public enum WflDelayCompTypeEnum {
    /**
     * 延处更新待办|已办
     */
    DELAY_UPDATE_TODO_OR_DONE,

    /**
     * 延处核对待办|已办
     */
    DELAY_CHECK_TODO_OR_DONE,
    
    /**
     * 延处核对ES
     */
    DELAY_CHECK_ES,


    /**
     * 延处计算免打扰统计数据
     */
    DELAY_CALC_NO_DISTURB_STAT

}
