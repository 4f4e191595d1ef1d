/*
 * Lists the three kinds of scheduled inspection job; each constant carries only a description
 * string, with no numeric code.
 */
package com.zalmevel.workflow.common.constant.list.checkdata;

/**
 * 定时巡检任务执行类型
 *			
 */
public enum WflCheckDataTypeEnum {
    TODOANDDONE("待办已办数据巡检，针对wfc_operate_todo和done表数据处理"),
    ESDATA("微搜数据巡检"),
    PERSONALTODO("个人待办数据巡检"),
    ;
    private String desc;

    WflCheckDataTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
