/*
 * Builds a tree of engine function nodes, each leaf listing the modules where that function is
 * enabled. execute turns the caller's module configurations into display entries with localized
 * module names. It then takes every enum constant with no parent as a root and calls
 * generateMenuTree on it. generateMenuTree recurses through the parent links in the enum and asks
 * getConfigByFunction for the enabled entries of each node. A leaf with no enabled module is
 * dropped, and the remind-settings branch is hidden when menuExtUtil says reminders are off.
 */
package com.zalmevel.workflow.engine.applyset.cmd.enginecollect;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineCollectTreeNode;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineFunction;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.EngineFunctionConfig;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.ModuleFunctionConfig;
import com.zalmevel.workflow.common.entity.pathdef.enginecollect.ShowEngineFunction;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MenuExtUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 不同的模块下启用不同的功能点，具体配置需要由各个模块自行定义
 */
public class GenerateEngineCollectConfigCmd extends AbstractCommonCommand<List<EngineCollectTreeNode>> {

    /**
     * Module configurations supplied by the caller. execute iterates this list without a null
     * check, so it must be non-null. An empty list means no function is enabled anywhere.
     */
    private List<ModuleFunctionConfig> allModuleConfig;
    /**
     * Used on every generateMenuTree call through showRemind, so the command relies on this field
     * being injected before execute runs; the constructor does not set it.
     */
    @Autowired
    private MenuExtUtil menuExtUtil;

    public GenerateEngineCollectConfigCmd(List<ModuleFunctionConfig> allModuleConfig, WeaUser user) {
        this.allModuleConfig = allModuleConfig;
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public List<EngineCollectTreeNode> execute(CommandContext commandContext) {
        List<EngineCollectTreeNode> result = new ArrayList<>();

        //获取枚举数据源
        EngineFunction[] allSet = EngineFunction.values();
        //先找出为所有模块配置根节点的菜单
        List<EngineFunction> rootFunctionList = Arrays.stream(allSet).filter(engineFunction -> null == engineFunction.getSuperConfig()).collect(Collectors.toList());

        if(rootFunctionList.size()>0){
            //query功能点在各个模块下的启用状态
            List<Map<EngineFunction,ShowEngineFunction>> allModuleConfigList = new ArrayList<>();//所有模块下的功能点组成的children

            if(allModuleConfig.size()>0){
                for(ModuleFunctionConfig moduleFunctionConfig : allModuleConfig){
                    // Each map entry becomes its own single-entry map in allModuleConfigList, so
                    // the list holds one element per module-and-function pair, not one per module.
                    // For example, module A with {X enabled, Y disabled} and module B with {X
                    // enabled} give three maps.
                    for (Map.Entry<EngineFunction, EngineFunctionConfig> setConfigMap : moduleFunctionConfig.getEngineFunctionConfig().entrySet()){
                        //遍历该模块下的children
                        Map<EngineFunction, ShowEngineFunction> showConfigMap = new HashMap<>();
                        ShowEngineFunction showEngineFunction = new ShowEngineFunction();
                        String moduleName = moduleFunctionConfig.getSdkModuleEnum().getModuleName(user);
                        // 工作流程模块的名称单独取多语言标签
                        if (moduleFunctionConfig.getSdkModuleEnum() == SdkModuleEnum.WORKFLOW) {
                            moduleName = SystemEnv.getHtmlLabelName(20571L, "工作流程");
                        }
                        showEngineFunction.setModuleName(moduleName);
                        showEngineFunction.setModule(moduleFunctionConfig.getSdkModuleEnum().name());
                        // Disabled entries are still stored here; getConfigByFunction filters them
                        // out later.
                        showEngineFunction.setEnable(setConfigMap.getValue().isEnable());
                        showEngineFunction.setWeappComponent(setConfigMap.getValue().getWeappComponent());
                        showConfigMap.put(setConfigMap.getKey(),showEngineFunction);
                        allModuleConfigList.add(showConfigMap);
                    }
                }
            }

            for(EngineFunction rootFunction: rootFunctionList){
                // generateMenuTree returns null for a root hidden by the remind switch, or for a
                // root leaf with no enabled module, and such a root is skipped here.
                EngineCollectTreeNode rootNode = generateMenuTree(rootFunction, allSet, allModuleConfigList);
                if (null != rootNode) {
                    result.add(rootNode);
                }
            }

        }

        return result;

    }

    /**
     * 获取某功能点下的各个模块启用情况
     * @param engineFunction
     * @param configList
     * @return
     */
    private List<ShowEngineFunction> getConfigByFunction(EngineFunction engineFunction, List<Map<EngineFunction,ShowEngineFunction>> configList){
        // Scans every single-entry map and keeps the value for engineFunction only when it exists
        // and isEnable is true. With the three maps from the example in execute, X yields two
        // entries (A and B) and Y yields none.
        List<ShowEngineFunction> result = new ArrayList<>();
        if(configList.size()>0){
            for(Map<EngineFunction,ShowEngineFunction> functionConfigMap:configList){
                if(null!=functionConfigMap.get(engineFunction) && functionConfigMap.get(engineFunction).isEnable()){
                    result.add(functionConfigMap.get(engineFunction));
                }
            }
        }
        return result;
    }

    /**
     * @param currentSet 当前处理的父级配置对象
     * @param allSet 全量的功能点对象
     * @param allModuleConfig 所有模块的配置信息
     * @return
     */
    private EngineCollectTreeNode generateMenuTree(EngineFunction currentSet, EngineFunction[] allSet, List<Map<EngineFunction, ShowEngineFunction>> allModuleConfig) {
        // 当推送开关关闭时，不展示“推送提醒设置”，如果子节点为“推送提醒设置”直接返回null
        if (!menuExtUtil.showRemind(user) && currentSet == EngineFunction.REMINDSET) {
            // Because this returns before any recursion, every descendant of REMINDSET is hidden
            // too, whatever its module configs say.
            return null;
        }
        // Children are found by scanning the whole enum for functions whose parent is currentSet,
        // so each call is linear in the enum size. The recursion assumes the parent links form no
        // cycle.
        List<EngineFunction> subConfigList = Arrays.stream(allSet).filter(engineFunction -> engineFunction.getSuperConfig() == currentSet).collect(Collectors.toList());
        EngineCollectTreeNode node = new EngineCollectTreeNode();
        // Computed for every node, but used only when the node turns out to be a leaf.
        List<ShowEngineFunction> ModuleConfigByFunction = getConfigByFunction(currentSet,allModuleConfig);
        node.setId(currentSet.getId());
        node.setContent(currentSet.getDesc());
        node.setIcon(currentSet.getIcon());
        if (subConfigList.size() == 0) {
            //没有子节点说明是最后的子节点,没有配置则不返回该节点数据
            if(ModuleConfigByFunction.size()==0){
                // In the example, leaf Y has no enabled module, so it returns null and its parent
                // drops it.
                return null;
            }
            if(ModuleConfigByFunction.size()>0){
                node.setLeaf(true);
                node.setChildren(null);
                node.setShowFunctionConfigs(ModuleConfigByFunction);//该功能点在所有模块下的启用情况
            }
        } else if (subConfigList.size() > 0) {
            //有子节点则递归
            node.setLeaf(false);
            List<EngineCollectTreeNode> children = new ArrayList<>();
            for (EngineFunction subConfig : subConfigList) {
                EngineCollectTreeNode child = generateMenuTree(subConfig, allSet, allModuleConfig);
                //如果没有叶子节点，则不显示该记录
                if (null == child) {
                    continue;
                }
                children.add(child);
            }
            // This list can be empty when every child was dropped. The node is still returned with
            // leaf false, so pruning for missing configuration applies to leaves only.
            node.setChildren(children);
        }
        return node;
    }

}
