/*
 * Lists the form linkage validation events; each constant carries a string key equal to its own
 * name, set once in the constructor and read through getKey.
 */
package com.zalmevel.workflow.common.constant.formdef;

/**
 * 表单联动校验事件
 *
 */
public enum WfFormLinkageEvents {
    EVENT_SUBMIT_OR_AGREE("EVENT_SUBMIT_OR_AGREE"),//提交或批准
    EVENT_FORWARD("EVENT_FORWARD"),//转发
    EVENT_SAVE_DATA("EVENT_SAVE_DATA"),//数据保存事件
    EVENT_REJECT("EVENT_REJECT"),//拒绝
    EVENT_TURNTODO("EVENT_TURNTODO"),//转办事件
    EVENT_REMARKADVICE("EVENT_REMARKADVICE"),//点评意见
    EVENT_CIRCULATE("EVENT_CIRCULATE");//转阅事件
    private String key;

    public String getKey() {
        return key;
    }

    WfFormLinkageEvents(final String key) {
        this.key = key;
    }
}
