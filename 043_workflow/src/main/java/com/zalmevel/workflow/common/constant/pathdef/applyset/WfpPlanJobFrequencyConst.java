/*
 * Defaults for the scheduled job: frequency 60 with a minimum of 5, a six-item JSON setting
 * string, and a default run time of 02:00.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

/**
 * 设置 定时任务执行频率
 */
public class WfpPlanJobFrequencyConst {

    //默认频率数
    public final static int DEFAULT_FREQUENCY = 60;

    //最小频率数
    public final static int MIN_FREQUENCY = 5;

    public final static String DEFAULT_FREQUENCY_STR = "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}";

    public final static String DEFAULT_TIME = "02:00";
}
