/*
 * Names the inspection entry points and, in each description, the inputs that entry requires; the
 * enum itself stores only text and checks nothing.
 */
package com.zalmevel.workflow.common.constant.list.checkdata;

/**
 * 巡检时入参 强制限制必填字段
 *			
 */
public enum WflIutCorrectType {
    COMMON("通用入口:入参强制限制requestId+userId+user"),
    ISPROCESSING_TASK("定时任务回滚isprocessing:入参强制限制cid+tenantKey"),
    ISPROCESSING_AFTER_APPROVAL("后置审批回滚isprocessing:入参强制限制cid+user")
    ;
    private String desc;

    WflIutCorrectType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
