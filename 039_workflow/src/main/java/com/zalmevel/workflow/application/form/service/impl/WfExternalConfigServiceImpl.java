/*
 * Builds per-request configuration for the external workflow form designer by resolving a
 * FormManager from the condition and user and then delegating to it or layering its overrides onto
 * defaults. Every entry that uses the condition first passes it through the converter's
 * paramsPerConvert to obtain the FormManager. getWorkflowFunConfigs starts from a preset chosen by
 * relate type and then merges the manager's WorkflowConfigEntity into it: shown tabs and menus are
 * taken out of the hide lists, extra cards are hidden, and more-button names are appended. The
 * form type list comes from static FormManagerConfig data and does not depend on the user.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.workflow.application.form.service.WfExternalConfigService;
import com.zalmevel.workflow.application.form.service.converter.FormManagerParamsConverter;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpFrameTabEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpPathMoreBtnEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formdef.external.WfFlowPageCustomEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowConfigEntity;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.formdef.config.BaseFunConfig;
import com.zalmevel.workflow.formmanager.FormManagerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfExternalConfigServiceImpl implements WfExternalConfigService {

    /**
     * Turns the incoming condition and user into the FormManager that each method below delegates
     * to.
     */
    @Autowired
    private FormManagerParamsConverter formManagerParamsConverter;

    @Override
    public WfNodeLayoutCustomEntity configNodeLayoutSetting(FormManagerBaseCondition condition, WeaUser user) {
        // The returned manager answers for the condition that was converted, so the same condition
        // and user are passed on.
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        return formManager.configNodeLayoutSetting(condition, user);
    }

    @Override
    public WfFlowPageCustomEntity configFlowPageSetting(FormManagerBaseCondition condition, WeaUser user) {
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);
        return formManager.configFlowPageSetting(condition, user);
    }
    @Override
    public WorkflowFunConfig getWorkflowFunConfigs(FormManagerBaseCondition condition, WeaUser user) {
        // The manager is resolved before any early return, so it is built even when the WEA_FORM
        // preset is returned without being used.
        FormManager formManager = formManagerParamsConverter.paramsPerConvert(condition, user);

        // 默认控制
        WorkflowFunConfig workflowFunConfigs = new WorkflowFunConfig();

        // With no relate type, the empty WorkflowFunConfig created above is what the manager's
        // overrides are merged into.
        if (null != condition.getRelateType()) {
            // WEA forms get their fixed preset and skip all per-manager overrides below.
            if (WfpRelateFormType.WEA_FORM == condition.getRelateType()) {
                // WEA表单控制
                return WorkflowFunConfig.getWeaFormDefaultConfig();
            }
            // Other relate types take their base preset; a null result skips the merge and the
            // method returns null.
            workflowFunConfigs = BaseFunConfig.getInstance().getFunConfig(condition.getRelateType());
            // For the EBUILDER type the document-generation card is taken out of the hide list, so
            // that card stays visible.
            if (WfpRelateFormType.WEA_EBUILDER == condition.getRelateType()) {
                // 移除“生成文档”配置
                workflowFunConfigs.getHideCards().removeIf(card -> card == FormCardEnum.WORKFLOW_TO_DOC);
            }
        }

        if (null != workflowFunConfigs) {
            // 处理自定义菜单栏\卡片控制
            WorkflowConfigEntity workflowConfigsEntity = formManager.controlWorkflowConfig(condition, user);
            workflowFunConfigs.setCompMap(workflowConfigsEntity.getConfigDynamicComp());
            ModuleCardPathConfig moduleCardPathConfig = ModuleCardPathConfig.getModuleCardConfig(workflowConfigsEntity.getModuleCardPathConfig());
            workflowFunConfigs.setModuleCardPathConfig(moduleCardPathConfig);

            List<WfpFrameTabEnum> showFuncConfig = workflowConfigsEntity.getShowFrameTabs();
            // Shown tabs are subtracted from the hidden FRAME_PATH_TAB names: hidden ["a","b","c"]
            // with shown ["b"] becomes ["a","c"]. This branch reads funcItems without the null
            // check used further down.
            if(showFuncConfig != null && showFuncConfig.size() > 0){
                List<String> showTabName = showFuncConfig.stream().map(WfpFrameTabEnum::getTabName).collect(Collectors.toList());
                String[] hideTabName = workflowFunConfigs.getFuncItems().get(FuncEnum.FRAME_PATH_TAB);
                List<String> result = Arrays.stream(hideTabName).filter(tab -> !showTabName.contains(tab)).collect(Collectors.toList());
                workflowFunConfigs.getFuncItems().put(FuncEnum.FRAME_PATH_TAB, result.toArray(new String[result.size()]));
            }
            List<WfpMenuType> showMenuTypes = workflowConfigsEntity.getShowMenuTypes();
            if(showMenuTypes != null && showMenuTypes.size() > 0){
                // A menu listed as shown is removed from the hide list, so the override wins over
                // the preset.
                workflowFunConfigs.getHideMenus().removeIf(menu -> showMenuTypes.contains(menu));
            }
            List<FormCardEnum> hideConfigCard = workflowConfigsEntity.getHideConfigCard();
            if(hideConfigCard != null && hideConfigCard.size() > 0){
                // Cards the manager hides are appended to the preset's hidden cards without
                // checking for duplicates.
                for (FormCardEnum formCardEnum : hideConfigCard) {
                    workflowFunConfigs.getHideCards().add(formCardEnum);
                }
            }
            //更多的按钮控制
            Map<FuncEnum, String[]> funcItems = workflowFunConfigs.getFuncItems();
            List<WfpPathMoreBtnEnum> hidePathMoreBtnList =  workflowConfigsEntity.getHidePathMoreBtnList();
            // Button names to hide, or an empty list when the manager sets none.
            List<String> hideConfig = hidePathMoreBtnList != null && hidePathMoreBtnList.size() > 0 ? hidePathMoreBtnList.stream().map(WfpPathMoreBtnEnum::getBtnName).collect(Collectors.toList()) : new ArrayList<>();
            // Without a funcItems map a new one is created holding only PATH_MORE_BTN, possibly as
            // an empty array.
            if(null == funcItems){
                 Map<FuncEnum, String[]> funcEnumMap = new HashMap<>();
                 funcEnumMap.put(FuncEnum.PATH_MORE_BTN,hideConfig.toArray(new String[0]));
                 workflowFunConfigs.setFuncItems(funcEnumMap);
            }else{
                String[] hideMoreBtnConfig = funcItems.get(FuncEnum.PATH_MORE_BTN);
                // Preset names are copied into a mutable list, because the array cannot grow;
                // preset ["x"] plus config ["y"] gives ["x","y"].
                List<String> hideMoreBtnList = hideMoreBtnConfig != null ?new ArrayList<>(Arrays.asList(hideMoreBtnConfig)) : new ArrayList<>();
                hideMoreBtnList.addAll(hideConfig);
                funcItems.put(FuncEnum.PATH_MORE_BTN,hideMoreBtnList.toArray(new String[0]));
            }
        }
        return workflowFunConfigs;
    }
    @Override
    public List<WfExternalFormTypeInfoEntity> getExternalFormTypeInfoList(WeaUser user) {
        // The user argument is not read; every caller gets the same module card list.
        return FormManagerConfig.getModuleCardInfos();
    }

}
