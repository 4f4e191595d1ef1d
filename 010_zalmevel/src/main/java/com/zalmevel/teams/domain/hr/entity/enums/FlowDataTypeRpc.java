/*
 * Scopes a flow list, each constant with a description; every name also exists in KpiEntity, so
 * valueOf(name()) converts it.
 */
package com.zalmevel.teams.domain.hr.entity.enums;

/**
 * 流程类型范围定义
 */
public enum FlowDataTypeRpc {

    all("全部"),
    mine("我的"),
    directsub("直接下属"),
    indirectsub("间接下属"),
    pending("待处理"),
    sub("下属"),
    myself("本人");

    private String desciption;

    FlowDataTypeRpc(String desciption){
        this.desciption=desciption;
    }

    public String getDesciption() {
        return desciption;
    }
}
