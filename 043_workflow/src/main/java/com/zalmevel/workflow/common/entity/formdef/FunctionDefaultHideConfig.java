/*
 * Defines the default cards, card items, functions, function items and menus to hide in workflow
 * configuration, plus extra hiding rules for module cards. getInstance hands out one shared
 * instance. getDefaultFunConfig builds a new WorkflowFunConfig with new lists and maps on every
 * call, so callers can change the result. managerModuleCardDefaultFilter then adds to a config of
 * that shape in place and returns the same object. It therefore needs a config whose hide lists
 * and item maps are already set and accept additions.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionDefaultHideConfig implements Serializable {

    private static final long serialVersionUID = -4905175233024671169L;

    /**
     * Created eagerly when the class loads; the class has no instance fields, so sharing it
     * carries no state between callers.
     */
    private static final FunctionDefaultHideConfig BASE_FUN_CONFIG = new FunctionDefaultHideConfig();

    private FunctionDefaultHideConfig() {}

    public static FunctionDefaultHideConfig getInstance() {
        return BASE_FUN_CONFIG;
    }

    public WorkflowFunConfig getDefaultFunConfig(){
        WorkflowFunConfig workflowFunConfig = new WorkflowFunConfig();
        //默认需要隐藏部分卡片、卡片内容、功能菜单、按钮、菜单，集中定义
        //卡片
        List<FormCardEnum> cardConfig = new ArrayList<>();
        cardConfig.add(FormCardEnum.WORKFLOW_TO_DOC);

        cardConfig.add(FormCardEnum.ADVANCED_LINKAGE_SET);
        cardConfig.add(FormCardEnum.ADVANCED_DISPLAY_ATTR_LINKAGE);

        cardConfig.add(FormCardEnum.ADVANCED_BROWSER_CONFIG);
        cardConfig.add(FormCardEnum.ADVANCED_REPORT_SET);

        cardConfig.add(FormCardEnum.FUNSET_DOCSHARE_SET);
        cardConfig.add(FormCardEnum.BASESET_FILE);
        cardConfig.add((FormCardEnum.FUNSET_HISTORYAPPLY));
        cardConfig.add((FormCardEnum.FUNSET_IMPORT_APPROVAL));
        cardConfig.add((FormCardEnum.ADVANCED_DRAFT_OPINION));
        cardConfig.add((FormCardEnum.ADVANCED_PLAN));

        cardConfig.add(FormCardEnum.ADVANCED_FORMULA_SET);
        cardConfig.add((FormCardEnum.ADVANCED_EXTERNAL_SYSTEM));
        cardConfig.add((FormCardEnum.ADVANCED_CUSTOM_PAGE));



        //卡片内对应的item
        Map<FormCardEnum, String[]> cardItemConfig = new HashMap<>();
        cardItemConfig.put(FormCardEnum.BASESET_SHAR, new String[]{"shareContexts"});
        cardItemConfig.put(FormCardEnum.BASESET_REMIND, new String[]{"shareContexts"});
        cardItemConfig.put(FormCardEnum.NODESET_SECONDVERIFY_SET, new String[]{"fieldDataProtectBrowser"});

        cardItemConfig.put(FormCardEnum.FUNSET_BASEEXT, new String[]{"allowViewFormLog"});
        cardItemConfig.put(FormCardEnum.FUNSET_RESOURCESHARE_SET, new String[]{"filterNoPermission"});

        //功能
        List<FuncEnum> funcConfig = new ArrayList<>();
        //功能内对应的item
        Map<FuncEnum, String[]> funcItemConfig = new HashMap<>();
        funcItemConfig.put(FuncEnum.FRAME_PATH_TAB, new String[]{"formManager", "nodeLayout", "print"});

        //菜单
        List<WfpMenuType> menuConfig = new ArrayList<>();
        menuConfig.add(WfpMenuType.PRINT);
        menuConfig.add(WfpMenuType.PRINT_LOG);
        menuConfig.add(WfpMenuType.IMPORT);
        menuConfig.add(WfpMenuType.FORM_LOG);
        menuConfig.add(WfpMenuType.CREATE_MSG);
        menuConfig.add(WfpMenuType.CREATE_FLOW);

        menuConfig.add(WfpMenuType.REQUEST_IMPORT);
        menuConfig.add(WfpMenuType.IMPORT_DETAIL);
        menuConfig.add(WfpMenuType.EXPORT_DETAIL);
        menuConfig.add(WfpMenuType.DRAFT_OPINION_LOG);
        workflowFunConfig.setHideCards(cardConfig);
        workflowFunConfig.setCardItems(cardItemConfig);

        workflowFunConfig.setHideFuncs(funcConfig);
        workflowFunConfig.setFuncItems(funcItemConfig);

        workflowFunConfig.setHideMenus(menuConfig);

        //工具栏下拉菜单按钮
        workflowFunConfig.getFuncItems().put(FuncEnum.PATH_MORE_BTN, new String[]{"uploadToCloud", "buildAP"});

        //默认要过滤模块卡片的项设置
        workflowFunConfig.setModuleCardPathConfig(ModuleCardPathConfig.getModuleCardConfig(null));
        return workflowFunConfig;
    }

    public WorkflowFunConfig managerModuleCardDefaultFilter(WorkflowFunConfig defaultFunConfig){
       // Passes a null form type, which is not EXTERNAL_FORM, so the subflow hiding below applies.
       return this.managerModuleCardDefaultFilter(defaultFunConfig, null);
    }

    public WorkflowFunConfig managerModuleCardDefaultFilter(WorkflowFunConfig defaultFunConfig, WfpRelateFormType relateFormType){
        // Any type other than EXTERNAL_FORM, null included, hides the subflow card, the subWfSet
        // item of the node base card and the subwf node tab item.
        if (relateFormType != WfpRelateFormType.EXTERNAL_FORM) {
            defaultFunConfig.getHideCards().add(FormCardEnum.ADVANCED_SUBWF);
            List<String> nodeBaseItems = new ArrayList<>();
            // Keeps items already hidden on NODESET_BASE and appends subWfSet: an existing {"a"}
            // becomes {"a", "subWfSet"}, and no entry becomes {"subWfSet"}.
            if(defaultFunConfig.getCardItems().get(FormCardEnum.NODESET_BASE) != null){
                nodeBaseItems.addAll(Arrays.asList(defaultFunConfig.getCardItems().get(FormCardEnum.NODESET_BASE)));
            }
            nodeBaseItems.add("subWfSet");
            defaultFunConfig.getCardItems().put(FormCardEnum.NODESET_BASE, nodeBaseItems.toArray(new String[0]));
            // put replaces any FRAME_NODE_TAB items already present with just subwf.
            defaultFunConfig.getFuncItems().put(FuncEnum.FRAME_NODE_TAB, new String[]{"subwf"});
        }

        // Applied for every form type, external forms included.
        defaultFunConfig.getHideFuncs().add(FuncEnum.NODE_ADDIT_ACTION);
        return defaultFunConfig;
    }




}
