/*
 * Lists the kinds of objects a signature-opinion group can be shared with, each keyed by a short
 * type string. It turns that type into a localized display name through SystemEnv label lookup.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 签字意见组共享对象
 */
public enum SignGroupShareEnum {

    resource("user"),  //人力资源
    subcompany("subcompany"),  //分部
    department("dept"),  //部门
    organization("organization"),  //组织
    group("group"),  //群组
    role("role"),  //角色
    position("position"),  //岗位
    allPerson("all"),  //所有人
    external("external")  //外部联系人

    ;
    SignGroupShareEnum(String type) {
        this.type = type;
    }

    private String type;

    /**
     * 获取对象类型
     */
    public String getType() {
        return type;
    }

    /**
     * Branches on the type string, not on the constant, and gives each known type its own label id
     * and Chinese fallback. A type that matches no branch leaves the empty string. Each of the
     * nine constants has a branch today, so a new constant added without a branch here gets an
     * empty name.
     */
    public String translateToName() {
        String name = "";
        if ("user".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(40443L, "人员");
        } else if ("dept".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(40444L, "部门");
        } else if ("group".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(85276L, "群组");
        } else if ("role".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(85296L, "角色");
        } else if ("position".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(40446L, "岗位");
        } else if ("all".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(40447L, "所有人");
        } else if ("external".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(40448L, "外部联系人");
        } else if ("subcompany".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(58720L, "分部");
        } else if ("organization".equals(this.type)) {
            name = SystemEnv.getHtmlLabelName(157010L, "组织");
        }
        return name;
    }

}
