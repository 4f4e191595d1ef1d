/*
 * Enumerates the log categories written by scheduled data checks, list building and pushing, each
 * with an integer type code and a Chinese description.
 */
package com.zalmevel.workflow.common.constant.list.checkdata;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器，校验数据日志类型
 *			
 */
public enum WflCheckDataLogTypeEnum {
    IUT_SEND(0,"统一待办推送日志"),
    LIST_BUILD(1,"列表数据构建日志"),
    /**
     * Codes do not follow declaration order, since this constant uses 7, so ordinal() and
     * getType() differ; persist getType().
     */
    LIST_BUILD_ERR(7,"列表数据构建异常日志"),
    CHECKDATA_LIST(2,"数据校验，待办已办数据校验日志"),
    CHECKDATA_ES(3,"微搜数据校验日志"),
    CHECKDATA_PERSONALTODO(4,"个人待办数据校验日志"),
    CHECKDATA_JOB(5,"定时巡检任务，执行情况，日志记录"),
    UPDATE_OPERATE_SOURCE(6,"更新数据来源日志"),
            ;
    private int type;
    private String desc;

    WflCheckDataLogTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new mutable list on each call holding the three data-check log types, in the order
     * CHECKDATA_LIST, CHECKDATA_ES, CHECKDATA_PERSONALTODO.
     */
    public static List<WflCheckDataLogTypeEnum> getCheckDataTypeList () {
        List<WflCheckDataLogTypeEnum> result = new ArrayList<>();
        result.add(CHECKDATA_LIST);
        result.add(CHECKDATA_ES);
        result.add(CHECKDATA_PERSONALTODO);
        return result;
    }

}
