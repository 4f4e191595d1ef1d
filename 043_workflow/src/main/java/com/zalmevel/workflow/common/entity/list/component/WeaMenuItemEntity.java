package com.zalmevel.workflow.common.entity.list.component;

import com.zalmevel.workflow.common.constant.list.component.MenuItem;

import java.io.Serializable;

/** A menu item of a list dimension that also names the condition (menu target) it stands for. */
public class WeaMenuItemEntity extends MenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conditionId;

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }
}
