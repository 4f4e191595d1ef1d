/*
 * Lists the menu views a workflow list can show, each with a Chinese display label returned by
 * getDescription.
 */
package com.zalmevel.workflow.menu.constant;

/**
 * 菜单类型枚举
 */
public enum FlowMenuType {

    query("查询"),
    todo("待办"),
    finshed("已办"),
    minecreate("我提交的"),
    drafts("草稿"),
    sharetome("共享"),
    watched("关注"),
    subordinates("下属待办"),
    all("全部"),
    carbonCopy("抄送");

    private String description;

    FlowMenuType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


}
