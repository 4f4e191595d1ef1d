/*
 * Lists why a node did or did not move on during a flow operation, each constant carrying a
 * numeric code, a Chinese description and a label id. getFlowReason maps a stored code back to its
 * constant. isCanFlow splits the reasons into those that let the flow go on and those that leave
 * it waiting. Several descriptions hold numbered placeholders such as {0} and {1} for values
 * filled in where the text is shown.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

/**
 * 流转类型
 */
public enum FlowReasonEnum {

    /**
     * 节点操作完毕，能否进入出口节点由出口条件决定
     */
    AUTO_FLOW(1, "当前节点操作者处理后，满足流转条件",230395),

    /**
     * 审批：满足通过要求
     */
    VOTE_FLOW(2, "满足通过要求", 235511),

    /**
     * 满足合并要求
     */
    MERGE_FLOW(3, "满足合并条件", 230399),

    /**
     * 创建者(客户提单)自动提交
     */
    CREATOR_FLOW(4, "发起人提交", 230401),

    /**
     * 机器人自动提交（流程上设置的自动处理），无操作者
     */
    ROBOT_FLOW(5, "流程机器人提交", 230402),

    /**
     * 自定义流转
     */
    CUSTOM_FLOW(6, "自定义流转", 230405),

    /**
     * 退回
     */
    REJECT_FLOW(7, "退回", 230407),

    /**
     * 无法流转，操作者有多人，还剩余多少人未处理;有操作者数
     */
    MULTIPLE_OPERATOR(8, "操作者有多人，还剩余{0}人未处理", 235523),

    /**
     * 审批：不满足通过要求，不能流转
     */
    VOTE_NOT_SATISFIED(9, "不满足通过要求", 235512),

    /**
     * 无法流转，不能合并
     */
    MERGE_NOT_SATISFIED(10, "不满足合并条件，等待合并", 230562),

    /**
     * 机器人异常流转
     */
    ROBOT_EXCEPTION_FLOW(11, "机器人流转异常处理", 237163),

    /**
     * 流程超时自动流转
     */
    OVERTIME_AUTO_FLOW(12, "超时自动处理", 237396),

    /**
     * 监控干预
     */
    INTERVENE(13, "监控干预，干预前节点：{0}" , 286859),

    /**
     * 干预添加节点
     */
    INTERVENE_ADD_NODE(14, "监控干预，新增当前节点", 286860),

    /**
     * 干预结束节点
     */
    INTERVENE_FINISH_NODE(15, "监控干预，结束当前节点，结束节点：{0}", 286865),

    /**
     * 干预自动流转，新增分流
     */
    INTERVENE_TO_FORK_STARK(16, "监控干预至【{0}】后自动流转，干预前节点：{1}", 286861),

    /**
     * 干预【{0}】合流，不满足合流条件，等待合并
     */
    INTERVENE_TO_FORK_END_WAIT(17, "监控干预至【{0}】，不满足合流条件，等待合并，干预前节点：{1}" , 286862),

    /**
     * 干预【{0}】合流，满足合流条件
     */
    INTERVENE_TO_FORK_END_MERGE(18, "监控干预至【{0}】，满足合流条件，干预前节点：{1}" , 286863),

    /**
     * 干预【{0}】跨分支合流
     */
    INTERVENE_TO_CROSS_FORK_END_MERGE(19, "监控干预至【{0}】，干预前节点：{1}" , 286958),

    /**
     * 干预【{0}】自动流转，新增分流
     */
    INTERVENE_ADD_BRANCH(20, "监控干预至【{0}】后自动流转，新增分流" , 286864),

    /**
     * 强制结束
     */
    FORCE_END(21, "强制结束", 100163);

    /**
     * Code is the stored value that getFlowReason matches on, so each constant needs a distinct
     * code; labelId is a separate number kept alongside the description.
     */
    private int code;
    private String desc;
    private int labelId;

    private FlowReasonEnum(int code, String desc,int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /**
     * Scans all constants in declaration order and returns the first one with the given code, or
     * null when none matches; for example 7 gives REJECT_FLOW and 22 gives null.
     */
    public static FlowReasonEnum getFlowReason(int code) {
        for (FlowReasonEnum flowReasonEnum : FlowReasonEnum.values()) {
            if (flowReasonEnum.getCode() == code) {
                return flowReasonEnum;
            }
        }
        return null;
    }


    /**
     * 是否能流转，判断流转原因
     */
    public static boolean isCanFlow(FlowReasonEnum flowReason) {
        // A missing reason, including the null that getFlowReason returns for an unknown code,
        // counts as unable to flow.
        if(flowReason == null) {
            return false;
        }
        // Only these five reasons block the flow. Every other constant, including REJECT_FLOW and
        // FORCE_END, returns true, so a new waiting reason must be added to this list.
        switch (flowReason) {
            case VOTE_NOT_SATISFIED:
            case MULTIPLE_OPERATOR:
            case MERGE_NOT_SATISFIED:
            case INTERVENE_TO_FORK_END_WAIT:
            case INTERVENE_FINISH_NODE:
                return false;
            default:
                return true;
        }
    }


}
