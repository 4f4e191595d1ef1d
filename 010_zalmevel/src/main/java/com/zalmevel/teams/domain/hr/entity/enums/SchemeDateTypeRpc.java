/*
 * Scheme period types whose names match KpiEntity constants; the descriptions differ, for example
 * 年度 here against 年 there.
 */
package com.zalmevel.teams.domain.hr.entity.enums;

/**
 * 绩效方案日期类型
 */
public enum SchemeDateTypeRpc {
    year("年度"),
    halfyear("半年"),
    quarter("季度"),
    month("月度");

    private String desciption;

    SchemeDateTypeRpc(String desciption){
        this.desciption=desciption;
    }

    public String getDesciption() {
        return desciption;
    }
}
