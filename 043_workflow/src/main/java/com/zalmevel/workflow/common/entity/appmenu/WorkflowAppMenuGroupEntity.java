/*
 * Groups workflow app menu items under one group id as a plain mutable holder; nothing is
 * validated, so either field stays null until its setter is called.
 */
package com.zalmevel.workflow.common.entity.appmenu;

import java.util.List;

public class WorkflowAppMenuGroupEntity {
    private String groupId;
    private List<WorkflowAppMenuItemEntity> menuList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<WorkflowAppMenuItemEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<WorkflowAppMenuItemEntity> menuList) {
        this.menuList = menuList;
    }
}
