/*
 * Serializable holder for a list of left-side FlowMenu entries; the list is kept by reference and
 * is null until setLeftMenus runs.
 */
package com.zalmevel.workflow.menu.entity;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;

import java.io.Serializable;
import java.util.List;

public class MainLayoutFlowMenuParams implements Serializable {

    private static final long serialVersionUID = 2758469593759494535L;

    private List<FlowMenu> leftMenus;

    public List<FlowMenu> getLeftMenus() {
        return leftMenus;
    }

    public void setLeftMenus(List<FlowMenu> leftMenus) {
        this.leftMenus = leftMenus;
    }

}
