/*
 * Authority types under which a request is viewed, each an int code with a description;
 * getAuthType resolves a code to its constant and falls back to OPERATOR. Most codes go up in tens
 * from 0 to 100, with 11 to 13 placed between those groups.
 */
package com.zalmevel.workflow.common.constant.core.view;

/**
 * 流程流转 流程查看
 */
public enum RequestViewAuthorityTypeEnum {
    /**
     * 0	干预权限
     */
    INTERVENE(0,"干预权限"),
    /**
     * 10	监控权限
     */
    MONITOR(10,"监控权限"),
    /**
     * 20	督办权限
     */
    SUPERVISE(20,"督办权限"),
    /**
     * 30	操作者权限
     */
    OPERATOR(30,"操作者权限"),
    /**
     * 40	相关流程
     */
    RELATED_REQUEST(40,"相关流程"),
    /**
     * 41	主流程
     */
    MAIN_REQUEST(41,"主流程"),
    /**
     * 42	子流程
     */
    SUB_REQUEST(42,"子流程"),
    /**
     * 43	平行流程
     */
    PARALLEL_REQUEST(43,"平行流程"),
    /**
     * 50	自定义报表
     */
    REPORT(50,"自定义报表"),
    /**
     * 51	效率报表
     */
    EFF_REPORT(51,"效率报表"),
    /**
     * 52	报表分析
     */
    REPORT_ANALYSIS(52,"报表分析"),
    /**
     * 60	流程分享
     */
    CHAT_SHARE(60,"流程分享"),
    /**
     * 70	流程共享
     */
    SHARED(70,"流程共享"),
    /**
     * 80	相关交流
     */
    COMMUNICATION(80,"相关交流"),
    /**
     * 90	上级身份查看下级流程
     */
    SUPER_VIEW(90,"上级身份查看下级流程"),
    /**
     * 100	其他模块
     */
    OTHER_MODULE(100,"其他模块"),
    /**
     * 11	权限开放
     */
    PERMISSION_OPEN(11,"权限开放"),
    /**
     * 12	事项消息
     */
    EVENT_MESSAGE(12,"事项消息"),
    /**
     * 13	自定义校验权限
     */
    CUSTOM(13,"自定义校验权限");

    /**
     * 类型
     */
    private int authType;

    /**
     * desc
     */
    private String desc;

    RequestViewAuthorityTypeEnum(int authType,String desc){
        this.authType = authType;
        this.desc = desc;
    }

    /**
     * 获取枚举，未匹配时返回操作者权限
     *
     * @param authType 类型
     * @return 枚举
     */
    public static RequestViewAuthorityTypeEnum getAuthType(int authType){
        // The order of the scan does not affect the result, because codes are unique; declaration
        // order differs from numeric order, for example PERMISSION_OPEN (11) is declared after
        // OTHER_MODULE (100).
        RequestViewAuthorityTypeEnum[] values = values();
        for (RequestViewAuthorityTypeEnum requestViewAuthorityTypeEnum : values) {
            if(requestViewAuthorityTypeEnum.authType == authType){
                return requestViewAuthorityTypeEnum;
            }
        }
        // The fallback hides unknown input: getAuthType(35) returns OPERATOR, whose getAuthType()
        // is 30, so a caller cannot tell a real 30 from an unmatched code.
        return OPERATOR;
    }

    public int getAuthType() {
        return authType;
    }
}
