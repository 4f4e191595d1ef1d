/*
 * Lists the actions a workflow request can go through, each with a label id and a description.
 * Both static lookups match the constant name exactly. getFlowType returns the constant or null,
 * while getDescription returns the description or an empty string.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 流程流转节点状态，对应sql中的functions枚举值
 **/
public enum WfcFlowType {
    submit(63087, "提交"), // 流程提交审批
    save(53484, "保存"), // 流程保存
    transfer(80108, "工作交接"), // 工作交接
    addStep(64827, "加签"),
    approve(58101, "同意"), // 流程同意审批
    verify(57435, "确认"), // 流程核实确认
    reject(80799, "退回"), // 流程退回
    joinStep(57995, "会签"),// 流程会签
    minusOperator(140016,"减审"),
    reSubmit(65574, "重新提交"), // 流程重新提交
    takeBack(66592, "收回"), // 流程收回到待办
    ccfeedBack(80109, "抄送反馈"), // 流程已阅反馈
    entrust(57868, "委托"), // 流程委托
    applicationReturn(80110, "发起退回申请"), // 流程发起退回申请
    rejectedReturn(80111, "拒绝退回申请"), // 流程拒绝退回申请
    agreeReturn(80113, "同意退回申请"), // 流程同意退回申请
    carboncopy(57696, "抄送"), // 流程抄送
    intervene(57858, "干预"), // 流程干预
    refuse(62056, "拒绝"), // 流程干预拒绝功能
    timeOutAutoApprove(80114, "超期系统默认通过"),
    timeOutAutoReject(80798, "超期系统默认退回"),
    electronicSign(80116, "电子签"),
    customReachToStep(64688, "自定义流转"),
    finishPresentation(80117, "完成情况说明"),
    withdraw(58980,"撤回"),
    forward(57697,"转发"),
    turnTodo(90812,"转办"),
    /**
     * Several actions share labelId -1, so a labelId does not identify a single action.
     */
    consultation(-1,"意见征询"),
    replyConsultation(-1,"征询回复"),
    overConsultation(-1,"结束征询"),
    circulate(57698,"传阅"),
    annotation(-1,"批注"),
    reply(-1,"回复"),
    mandatoryArchive(100163,"强制归档"),
    instruction(65332, "批示"),
    consulTurnTodo(65321, "意见征询转办"),
    delete(-1, "删除"),
    supervise(-1, "督办"),
    finishTodo(155709, "结束待办"),
    recoverTodo(155710, "恢复待办"),
    appendRemark(157782, "追加意见"),
    draftOpinion(178245, "拟签意见"),
    reservedOpinions(176583,"保留意见"),

    ;

    WfcFlowType(int labelId, String description) {
        this.labelId = labelId;
        this.description = description;
    }
 
    private int labelId;
    private String description;
 
    public int getLabelId() {
        return labelId;
    }
        
    public String getDescription() {
        return description;
    }

    /**
     * 根据name值获取对应的枚举对象
     * @param flowType
     * @return
     */
    public static WfcFlowType getFlowType(String flowType){
        // Null and empty names return null before the scan starts.
        if(StringUtils.isEmpty(flowType)){
            return null;
        }
        // The match is case-sensitive, so "approve" finds approve but "APPROVE" returns null.
        for (WfcFlowType wfcFlowType: WfcFlowType.values()) {
            if(wfcFlowType.name().equals(flowType)){
                return wfcFlowType;
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null for empty or unknown names, so "reject" gives 退回 and "foo" gives
     * "".
     */
    public static String getDescription(String flowType){
        if(StringUtils.isEmpty(flowType)){
            return "";
        }
        for (WfcFlowType wfcFlowType: WfcFlowType.values()) {
            if(wfcFlowType.name().equals(flowType)){
                return wfcFlowType.getDescription();
            }
        }
        return "";

    }
}
