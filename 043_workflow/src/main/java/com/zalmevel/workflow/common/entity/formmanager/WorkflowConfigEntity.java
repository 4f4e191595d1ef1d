/*
 * Holds page configuration for a workflow screen as a serializable bean: the component set per
 * function slot, which frame tabs and menu types to show, which config cards and path "more"
 * buttons to hide, an optional module path config and a deprecated node layout. The map and the
 * four lists start empty, so their getters return non-null on a new instance, while the two object
 * fields start null. Every setter stores the given reference as is, so a caller's later changes to
 * that list or map show up here. Passing null replaces the empty default with null.
 */
package com.zalmevel.workflow.common.entity.formmanager;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpFrameTabEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpPathMoreBtnEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowConfigEntity implements Serializable {

    /**
     * 页面配置组件设置信息
     */
    private Map<FuncCompEnum, WeappCompEntity> configDynamicComp = new HashMap<>();

    /**
     * 布局方式配置组件信息
     */
    @Deprecated
    private WfNodeLayoutCustomEntity wfNodeLayoutCustomEntity = null;

    /**
     * 展示的tab
     */
    private List<WfpFrameTabEnum> showFrameTabs = new ArrayList<>();

    /**
     * 展示的菜单
     */
    private List<WfpMenuType> showMenuTypes = new ArrayList<>();

    /**
     * 配置tab中，模块路径相关配置
     */
    private ModuleCardPathConfig moduleCardPathConfig = null;

    /**
     * 隐藏卡片
     */
    private List<FormCardEnum> hideConfigCard = new ArrayList<>();

    /**
     * 影藏路径设置 更多操作的按钮
     */
    private List<WfpPathMoreBtnEnum> hidePathMoreBtnList= new ArrayList<>();

    /**
     * Returns the live map, not a copy, so callers can add components directly through it.
     */
    public Map<FuncCompEnum, WeappCompEntity> getConfigDynamicComp() {
        return configDynamicComp;
    }

    public void setConfigDynamicComp(Map<FuncCompEnum, WeappCompEntity> configDynamicComp) {
        this.configDynamicComp = configDynamicComp;
    }

    /**
     * Null unless set, so readers must check for null before use.
     */
    public WfNodeLayoutCustomEntity getWfNodeLayoutCustomEntity() {
        return wfNodeLayoutCustomEntity;
    }

    public void setWfNodeLayoutCustomEntity(WfNodeLayoutCustomEntity wfNodeLayoutCustomEntity) {
        this.wfNodeLayoutCustomEntity = wfNodeLayoutCustomEntity;
    }

    public List<WfpFrameTabEnum> getShowFrameTabs() {
        return showFrameTabs;
    }

    public void setShowFrameTabs(List<WfpFrameTabEnum> showFrameTabs) {
        this.showFrameTabs = showFrameTabs;
    }

    public List<WfpMenuType> getShowMenuTypes() {
        return showMenuTypes;
    }

    public void setShowMenuTypes(List<WfpMenuType> showMenuTypes) {
        this.showMenuTypes = showMenuTypes;
    }

    public ModuleCardPathConfig getModuleCardPathConfig() {
        return moduleCardPathConfig;
    }

    public void setModuleCardPathConfig(ModuleCardPathConfig moduleCardPathConfig) {
        this.moduleCardPathConfig = moduleCardPathConfig;
    }

    public List<FormCardEnum> getHideConfigCard() {
        return hideConfigCard;
    }

    public void setHideConfigCard(List<FormCardEnum> hideConfigCard) {
        this.hideConfigCard = hideConfigCard;
    }

    /**
     * Like the other list getters, returns the backing list itself, so adding a button to it hides
     * that button without calling the setter.
     */
    public List<WfpPathMoreBtnEnum> getHidePathMoreBtnList() {
        return hidePathMoreBtnList;
    }

    public void setHidePathMoreBtnList(List<WfpPathMoreBtnEnum> hidePathMoreBtnList) {
        this.hidePathMoreBtnList = hidePathMoreBtnList;
    }
}
