/*
 * Lists the workflow upgrade tasks, each with a numeric id and a readable description. Callers
 * keep the id and turn it back into a constant with getTask.
 */
package com.zalmevel.workflow.common.constant.pathdef.task;

public enum WfUpgradeTaskEnum {

    ADD_MINUS_OPERATOR_TASK(1,"审批流加减审升级任务"),
    WFP_EXPORT_AUTH_TASK(2,"工作流统计导出权限升级任务"),
    WFP_LAYOUT_HISTORICALDATA(3,"工作流布局管理历史数据升级任务"),
    WFP_LAYOUT_SIGN_SHOW(4,"意见放入模板-意见范围设置，升级任务"),
    WFP_SHORT_NAME_TASK(5,"拼音简写升级任务"),
    WFP_EXTERNAL_FORM_TASK(6,"外部表单升级任务"),
    WFP_EASY_MODE_TASK(7,"工作流支持简易模式升级任务"),
    HIDE_MOBILE_SYSTEM_SETTING(8,"屏蔽移动端系统设置菜单"),
    WFP_PLAN_CONFIG_AUTO_CLOSE(9,"自动关闭僵尸租户的定时触发流程设置"),
    WFP_EB_PRINT_START_JOB(10,"eb打印模版关联节点信息迁移，服务启动执行"),
    WFP_EB_PRINT_EXECUTE(11,"eb打印模版关联节点信息迁移，迁移任务执行")
    ;

    private int id;
    private String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    WfUpgradeTaskEnum(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    /**
     * Scans values() in declaration order and returns the constant whose id matches, so 7 gives
     * WFP_EASY_MODE_TASK. Any id outside 1 to 11 gives null, so callers must check the result.
     */
    public static WfUpgradeTaskEnum getTask(int id) {
        for (WfUpgradeTaskEnum value : values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        return null;
    }
}
