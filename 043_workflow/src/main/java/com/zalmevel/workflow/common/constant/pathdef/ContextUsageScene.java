/*
 * Lists the settings scenes a context can serve, such as request numbering, mail approval, exit
 * conditions, compliance checks, operators, timeouts, watermarks, titles, subflows, wait nodes,
 * reminders, variables, sharing, time limits and auto-dispatch, each as an int code with a
 * description.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum ContextUsageScene {
	REQUEST_NO(1,"流程编号"), MAIL_APPROVAL(2,"邮件审批"),ADDITIONAL_ACTION(3,"附加操作"),EXPORT_CONDITION(4,"出口条件"),VERIFICATION(5,"合规校验"),OPERATOR(6,"操作者"),
	OVERTIME_SET(7,"超时设置"),AUTO_APPROVAL_SET(8,"自动处理设置"),NODE_SECONDVERIFY_SET(9,"节点二次校验设置"),WATERMARK_SET(10,"水印设置"),TITLE_SET(11,"标题设置"),
	SUBWF_SET(12,"子流程"),WAITE_NODE_INTERVENE(13,"等待节点/自动处理节点-指令详情设置-指定干预对象"),WAITE_NODE_TIME(14,"等待节点-指令详情设置-等待时间"),
	CREATE_SMS(15,"节点菜单-新建短信"),WAITE_NODE_EMAIL_SET(16,"等待节点-指令详情设置-邮件审批-邮箱地址字段"),OVERTIME_REMINF_SET(17,"超时提醒设置"),
	OVERTIME_TRANSFER_SET(18,"超时数据转换设置"),VARIABLE(19,"变量"),PATH_REMIND_SET(20,"工作流提醒设置"),DOC_SHARE(21,"文档权限设置"),RESOURCE_SHARE(22,"关联事项赋权设置"),
	LIMITTIME_FIELDID_SET(23,"限时办理-处理类型-表单字段"),LIMITTIME_FLOWTONODEID_SET(24,"限时办理-超时处理类型-提交至指定节点id"),ASSIGNWORKOPTSET(25,"自动派单规则人员对象设置");

    /**
     * Codes run 1 through 25 with no gaps or repeats; the enum has no lookup by code, so turning a
     * code back into a scene means scanning values().
     */
    private int code;

    /**
     * 功能描述
     */
    private String desc;



    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    ContextUsageScene(int code, String desc){
        this.code = code;
        this.desc = desc;
    }

}
