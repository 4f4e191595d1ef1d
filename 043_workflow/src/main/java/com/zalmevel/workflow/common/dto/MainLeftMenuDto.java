/*
 * Serializable carrier for the workflow list's left menu. It holds the menu entries, the flags for
 * showing and configuring the menu, and a timing breakdown of how the menu was built.
 */
package com.zalmevel.workflow.common.dto;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;

import java.io.Serializable;
import java.util.List;

public class MainLeftMenuDto implements Serializable {

    private List<FlowMenu> leftMenus;

    /**
     * Starts as "workflow/list" unless a caller sets another value.
     */
    private String module = "workflow/list";

    /**
     * The Boolean wrappers canSetting and show start as null, unlike expandChild, which starts as
     * false, so code that unboxes them must expect null.
     */
    private Boolean canSetting;

    private Boolean show;

    private Boolean expandChild = false;

    /**
     * Filled with the per-stage figures collected while the menus above were assembled.
     */
    private QueryLeftMenuCostDto costDto;


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public QueryLeftMenuCostDto getCostDto() {
        return costDto;
    }

    public void setCostDto(QueryLeftMenuCostDto costDto) {
        this.costDto = costDto;
    }

    public List<FlowMenu> getLeftMenus() {
        return leftMenus;
    }

    public void setLeftMenus(List<FlowMenu> leftMenus) {
        this.leftMenus = leftMenus;
    }

    public Boolean getCanSetting() {
        return canSetting;
    }

    public void setCanSetting(Boolean canSetting) {
        this.canSetting = canSetting;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public Boolean getExpandChild() {
        return expandChild;
    }

    public void setExpandChild(Boolean expandChild) {
        this.expandChild = expandChild;
    }
}
