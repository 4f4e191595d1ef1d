/*
 * Describes what a workflow step or module hides and configures: cards and functions to hide,
 * sub-items to hide per card or function, menus to hide, components per function slot, node layout
 * and module path settings. Only compMap has an initializer, so a bare new instance returns null
 * from the other getters. getWeaFormDefaultConfig returns an instance whose collections are all
 * empty and whose module path config comes from ModuleCardPathConfig.getWeaFormConfig(). Setters
 * and getters pass references through unchanged.
 */
package com.zalmevel.workflow.common.entity.formmanager;

import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步骤或模块配置
 */
public class WorkflowFunConfig implements Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 9120422395978061991L;

    /**
     * 需要屏蔽的卡片
     */
    private List<FormCardEnum> hideCards;
    /**
     * 需要屏蔽的卡片子项
     */
    private Map<FormCardEnum, String[]> cardItems;

    /**
     * 需要屏蔽的功能
     */
    private List<FuncEnum> hideFuncs;
    /**
     * 需要屏蔽的功能子项
     */
    private Map<FuncEnum, String[]> funcItems;
    /**
     * 需要屏蔽的菜单
     */
    private List<WfpMenuType> hideMenus;
    /**
     * 配置组件
     */
    private Map<FuncCompEnum, WeappCompEntity> compMap = new HashMap<>();

    /**
     * 节点布局
     */
    private WfNodeLayoutCustomEntity nodeLayoutComp;

    /**
     * 配置tab中，模块路径相关配置
     */
    private ModuleCardPathConfig moduleCardPathConfig;

    public List<FormCardEnum> getHideCards() {
        return hideCards;
    }

    public void setHideCards(List<FormCardEnum> hideCards) {
        this.hideCards = hideCards;
    }

    public Map<FormCardEnum, String[]> getCardItems() {
        return cardItems;
    }

    public void setCardItems(Map<FormCardEnum, String[]> cardItems) {
        this.cardItems = cardItems;
    }

    public List<FuncEnum> getHideFuncs() {
        return hideFuncs;
    }

    public void setHideFuncs(List<FuncEnum> hideFuncs) {
        this.hideFuncs = hideFuncs;
    }

    public Map<FuncEnum, String[]> getFuncItems() {
        return funcItems;
    }

    public void setFuncItems(Map<FuncEnum, String[]> funcItems) {
        this.funcItems = funcItems;
    }

    public List<WfpMenuType> getHideMenus() {
        return hideMenus;
    }

    public void setHideMenus(List<WfpMenuType> hideMenus) {
        this.hideMenus = hideMenus;
    }

    public Map<FuncCompEnum, WeappCompEntity> getCompMap() {
        return compMap;
    }

    public void setCompMap(Map<FuncCompEnum, WeappCompEntity> compMap) {
        this.compMap = compMap;
    }

    public WfNodeLayoutCustomEntity getNodeLayoutComp() {
        return nodeLayoutComp;
    }

    public void setNodeLayoutComp(WfNodeLayoutCustomEntity nodeLayoutComp) {
        this.nodeLayoutComp = nodeLayoutComp;
    }

    public ModuleCardPathConfig getModuleCardPathConfig() {
        return moduleCardPathConfig;
    }

    public void setModuleCardPathConfig(ModuleCardPathConfig moduleCardPathConfig) {
        this.moduleCardPathConfig = moduleCardPathConfig;
    }

    /**
     * Builds a fresh instance on each call, so configs built from it never share collections;
     * nodeLayoutComp is left null.
     */
    public static WorkflowFunConfig getWeaFormDefaultConfig() {
        //配置一个默认值
        WorkflowFunConfig workflowFunConfig = new WorkflowFunConfig();
        // Sets each collection to a new empty one so callers can add to it or iterate over it
        // without null checks.
        workflowFunConfig.setHideCards(new ArrayList<>());
        workflowFunConfig.setCardItems(new HashMap<>());
        workflowFunConfig.setHideFuncs(new ArrayList<>());
        workflowFunConfig.setFuncItems(new HashMap<>());
        workflowFunConfig.setHideMenus(new ArrayList<>());
        // compMap already starts as an empty HashMap, so this swaps in another empty map with the
        // same effect.
        workflowFunConfig.setCompMap(new HashMap<>());
        //构建默认的表单模块
        workflowFunConfig.setModuleCardPathConfig(ModuleCardPathConfig.getWeaFormConfig());
        return workflowFunConfig;
    }

}
