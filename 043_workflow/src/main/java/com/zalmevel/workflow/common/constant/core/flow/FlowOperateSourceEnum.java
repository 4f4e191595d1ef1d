/*
 * Enumerates where a flow operation came from, each source carrying a numeric code, a Chinese name
 * and a label id. getFlowOperateSource maps a stored code back to a constant. Two switch-based
 * predicates then classify a source: isApiOperate for triggers, imports, OPEN_API and RPC, and
 * needLinkTipAndRemind for whether link tips and reminders apply. The constants have setters, so
 * their values are mutable state shared by every caller.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 流程操作的来源
 */
public enum FlowOperateSourceEnum {
    HISTORY_DATA(0,"历史数据", 184713),
    MANUAL(1,"手动提交", 184718),
    OPEN_API(2,"openApi", 184719),
    RPC(3,"RPC", 184720),
    AUTO_APPROVE(5,"自动处理", 184721),
    ROBOT(6, "机器人提交", 184722),
    OVERTIME(7, "超时处理", 184723),
    BATCH_SUBMIT(8, "批量提交", 184725),
    ASYN_SUBMIT(9, "异步提交", 184726),
    BATCH_ASYN_SUBMIT(10, "批量异步提交", 184727),
    MSG_ENTRY_SUBMIT(11, "消息入口提交", 214600),
    QUEUE_TASK_SUBMIT(12, "任务队列提交", 220306),
    BATCH_INTERVENTION(13, "批量干预", 230025),
    EMAIL_APPROVE(14, "邮件审批", 233322),
    PLAN_TRIGGER(15, "定时触发", 299059),
    SUB_REQUEST_TRIGGER(16, "子流程触发", 233394),
    RULE_TRIGGER(17, "规则触发", 233395),
    OVERTIME_REMIND_TRIGGER(18, "超时提醒触发", 233396),
    CUSTOM_MENU_TRIGGER(19, "自定义菜单触发", 233397),
    IMPORT_MANUALLY(20, "导入流程", 57920),
    COPY_REQUEST(21, "复制流程", 13870),
    IMPORT_FROM_EXCEL(22, "从excel导入流程", 233400),
    ASYNC_CREATE(23, "异步创建", 241159),
    SMART_APPROVAL(24, "智能审批", 136580),
    BATCH_REJECT(25, "批量退回", 254876),
    MONITOR_RECALL(26, "监控收回", 259948),
    SUB_PROCESSES_MAIN_FLOW(27, "子流程到达指定节点主流程自动流转", 270613),
    CUSTOM_MENU_OPERATE(28, "自定义按钮", 58119),
    MANY_NODE_AUTO_APPROVE(29, "多节点身份自动处理", 288939),
    FLOW_STOP_NON_AUTO_START_TIME(31, "暂停（未设置自动启用时间）", 306153),
    FLOW_STOP_HAS_AUTO_START_TIME(32, "暂停（自动启用时间：{0} ）", 306154),
    MANUAL_START(33, "手动启用", 306155),
    AUTO_START(34, "自动启用", 306156);

    /**
     * 操作来源，如果手动提交则是1
     */
    private int code;

    /**
     * 提交的描述
     */
    private String name;

    /**
     * Label id for the source's display name.
     */
    private int labelId;

    FlowOperateSourceEnum(int code, String name, int labelId) {
        this.code = code;
        this.name = name;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code on the singleton constant, which alters what getFlowOperateSource returns
     * for every later caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /**
     * Unknown codes fall back to MANUAL rather than null; codes 4 and 30 have no constant, so
     * getFlowOperateSource(4) returns MANUAL.
     */
    public static FlowOperateSourceEnum getFlowOperateSource(int code) {
        for (FlowOperateSourceEnum item : FlowOperateSourceEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return FlowOperateSourceEnum.MANUAL;
    }


    /**
     * Null is treated as non-API; ten sources return true, including RPC and OPEN_API.
     */
    public static boolean isApiOperate(FlowOperateSourceEnum operateSourceEnum) {
        if (operateSourceEnum == null) {
            return false;
        }
        switch (operateSourceEnum) {
            case SUB_REQUEST_TRIGGER:
            case PLAN_TRIGGER:
            case OPEN_API:
            case IMPORT_FROM_EXCEL:
            case RULE_TRIGGER:
            case OVERTIME_REMIND_TRIGGER:
            case CUSTOM_MENU_TRIGGER:
            case IMPORT_MANUALLY:
            case COPY_REQUEST:
            case RPC:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否需要相关提示，return true表示需要
     *
     * @param flowOperateSource 操作来源
     */
    public static boolean needLinkTipAndRemind(FlowOperateSourceEnum flowOperateSource) {
        // Null still gets tips, whereas isApiOperate returns false for null.
        if (flowOperateSource == null) {
            return true;
        }
        switch (flowOperateSource) {
            // OPEN_API and RPC return false here and true in isApiOperate, while the trigger and
            // import sources return true here and also true in isApiOperate.
            case OPEN_API:
            case RPC:
            case AUTO_APPROVE:
            case ROBOT:
            case OVERTIME:
            case BATCH_SUBMIT:
            case ASYN_SUBMIT:
            case BATCH_ASYN_SUBMIT:
                return false;
            default:
                return true;
        }
    }

}
