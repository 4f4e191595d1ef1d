/*
 * Groups what the flow center app can show: a list of view types and a list of operation menus. It
 * has no logic, both lists are stored and returned by reference, and both stay null when the empty
 * constructor is used.
 */
package com.zalmevel.workflow.common.entity.list.flowcenter;

import java.io.Serializable;
import java.util.List;

public class FlowCenterAppConfigEntity implements Serializable {

    private static final long serialVersionUID = 8475920004970646364L;

    // 视图类型集合
    private List<FlowCenterAppViewTypeEntity> viewTypes;
    // 操作菜单集合
    private List<FlowCenterAppOptMenusEntity> operateMenus;

    public FlowCenterAppConfigEntity() {
    }

    /**
     * Stores both lists as given, without copying them.
     */
    public FlowCenterAppConfigEntity(List<FlowCenterAppViewTypeEntity> viewTypes, List<FlowCenterAppOptMenusEntity> operateMenus) {
        this.viewTypes = viewTypes;
        this.operateMenus = operateMenus;
    }

    public List<FlowCenterAppViewTypeEntity> getViewTypes() {
        return viewTypes;
    }

    public void setViewTypes(List<FlowCenterAppViewTypeEntity> viewTypes) {
        this.viewTypes = viewTypes;
    }

    public List<FlowCenterAppOptMenusEntity> getOperateMenus() {
        return operateMenus;
    }

    public void setOperateMenus(List<FlowCenterAppOptMenusEntity> operateMenus) {
        this.operateMenus = operateMenus;
    }
}
