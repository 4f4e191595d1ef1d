/*
 * Flow statuses that share names with KpiEntity, though finished reads 已结束 here and 结束 there, so
 * compare by name.
 */
package com.zalmevel.teams.domain.hr.entity.enums;

/**
 * 流程状态定义
 */
public enum FlowStatusRpc {

    audit("待审核"),
    score("评分中"),
    frozen("冻结"),
    approve("审批中"),
    drawback("退回"),
    finished("已结束");

    private String desciption;

    FlowStatusRpc(String desciption){
        this.desciption=desciption;
    }

    public String getDesciption() {
        return desciption;
    }
}
