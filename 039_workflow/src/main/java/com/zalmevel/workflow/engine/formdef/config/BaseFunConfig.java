/*
 * Builds the function config for a related form type from a default hide config and offers two
 * deprecated helpers that edit a config in place. getFunConfig starts from
 * FunctionDefaultHideConfig's default config and removes entries depending on the type. It then,
 * except for meeting and E-builder types, applies the manager module card filter and finally
 * reopens external-system entries for external forms. The helpers take a config directly and
 * accept null.
 */
package com.zalmevel.workflow.engine.formdef.config;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.formdef.FunctionDefaultHideConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class BaseFunConfig implements Serializable {

    private static final long serialVersionUID = -4905175233024671169L;
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final BaseFunConfig BASE_FUN_CONFIG = new BaseFunConfig();

    private BaseFunConfig() {
    }

    public static BaseFunConfig getInstance() {
        return BASE_FUN_CONFIG;
    }

    public WorkflowFunConfig getFunConfig(WfpRelateFormType relateType) {
        // Native forms get no config at all, so callers must handle null for this type.
        if (relateType == WfpRelateFormType.WEA_FORM) {
            return null;
        }

        FunctionDefaultHideConfig functionDefaultHide = FunctionDefaultHideConfig.getInstance();
        // Every removal below acts on this object, so any sharing with the default holder also
        // sees the changes.
        WorkflowFunConfig defaultFunConfig = functionDefaultHide.getDefaultFunConfig();

        // 如果是桥接流程表单类型
        if (WfpRelateFormType.useWfBridgeForm(relateType)) {
            // 高级卡片移除
            defaultFunConfig.getCardItems().remove(FormCardEnum.FUNSET_BASEEXT);
            // Bridge flow forms drop these card item entries and hide-card entries before the
            // type-wide steps below.
            defaultFunConfig.getCardItems().remove(FormCardEnum.NODESET_SECONDVERIFY_SET);
            defaultFunConfig.getCardItems().remove(FormCardEnum.BASESET_SHAR);
            defaultFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_PLAN);
            defaultFunConfig.getHideCards().remove(FormCardEnum.FUNSET_IMPORT_APPROVAL);
            defaultFunConfig.getHideCards().remove(FormCardEnum.FUNSET_DOCSHARE_SET);
            defaultFunConfig.getCardItems().remove(FormCardEnum.FUNSET_RESOURCESHARE_SET);

            // 菜单
            defaultFunConfig.getHideMenus().remove(WfpMenuType.REQUEST_IMPORT);
            // These menus and advanced linkage, display and formula cards are taken out of the
            // hide lists for bridge forms only.
            defaultFunConfig.getHideMenus().remove(WfpMenuType.CREATE_MSG);
            defaultFunConfig.getHideMenus().remove(WfpMenuType.CREATE_FLOW);
            defaultFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_LINKAGE_SET);
            defaultFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_DISPLAY_ATTR_LINKAGE);
            defaultFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_FORMULA_SET);
        }

        // 非外部表单
        if (relateType != WfpRelateFormType.EXTERNAL_FORM) {
            // Every type except external forms, bridge types included, loses the custom page entry
            // from the hidden cards.
            defaultFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_CUSTOM_PAGE);
        }

        // 会议和E-builder不做模块卡片默认过滤
        if (relateType == WfpRelateFormType.WEA_MEETING || relateType == WfpRelateFormType.WEA_EBUILDER) {
            // Returning here skips both the module card filter and the external form step.
            return defaultFunConfig;
        }
        // The result replaces the local reference, so the external form changes below apply to the
        // filtered config.
        defaultFunConfig = functionDefaultHide.managerModuleCardDefaultFilter(defaultFunConfig, relateType);

        // 外部表单放开外部系统卡片和节点增强动作
        if (relateType == WfpRelateFormType.EXTERNAL_FORM) {
            // This runs after the module filter, so these two entries are removed from whatever
            // the filter returns; removeIf drops every matching element.
            defaultFunConfig.getHideCards().removeIf(card -> card == FormCardEnum.ADVANCED_EXTERNAL_SYSTEM);
            defaultFunConfig.getHideFuncs().removeIf(fun -> fun == FuncEnum.NODE_ADDIT_ACTION);
        }

        return defaultFunConfig;
    }

    /**
     * 启用子流程
     * 移除子流程卡片的隐藏，并从节点设置字段和节点菜单中过滤子流程项
     *
     * @param workflowFunConfig
     */
    @Deprecated
    public static void enableSubFlow(WorkflowFunConfig workflowFunConfig) {
        // A null config is ignored, so callers need not check first.
        if (workflowFunConfig == null) {
            return;
        }

        //子流程卡片移除隐藏
        if (workflowFunConfig.getHideCards() != null) {
            // Only the sub-workflow card is removed from the hidden cards; other hidden cards stay
            // as they are.
            workflowFunConfig.getHideCards().remove(FormCardEnum.ADVANCED_SUBWF);
        }

        //子流程配置字段处理
        Map<FormCardEnum, String[]> cardItems = workflowFunConfig.getCardItems();
        if (cardItems != null && !cardItems.isEmpty()) {
            String[] nodeSet = cardItems.get(FormCardEnum.NODESET_BASE);
            if (nodeSet != null) {
                // The node base items are replaced by a new array without "subWfSet"; an absent
                // key leaves the map untouched.
                cardItems.put(FormCardEnum.NODESET_BASE, Arrays.stream(nodeSet).filter(item -> !item.equals("subWfSet")).toArray(String[]::new));
            }
        }

        //流程设计器菜单：子流程菜单
        Map<FuncEnum, String[]> funcItems = workflowFunConfig.getFuncItems();
        if (funcItems != null && !funcItems.isEmpty()) {
            String[] frameNodeTab = funcItems.get(FuncEnum.FRAME_NODE_TAB);
            if (frameNodeTab != null) {
                // The same filtering removes "subwf" from the node tab entries and stores the new
                // array under the same key.
                funcItems.put(FuncEnum.FRAME_NODE_TAB, Arrays.stream(frameNodeTab).filter(item -> !item.equals("subwf")).toArray(String[]::new));
            }
        }

    }

    /**
     * 启用节点增强动作
     * 从隐藏功能中移除节点增强动作
     *
     * @param workflowFunConfig
     */
    @Deprecated
    public static void enableNodeAdditaction(WorkflowFunConfig workflowFunConfig) {
        // Null configs and a null hide list both leave the method without changes.
        if (workflowFunConfig == null) return;

        //节点增强开关
        if (workflowFunConfig.getHideFuncs() != null && workflowFunConfig.getHideFuncs().contains(FuncEnum.NODE_ADDIT_ACTION)) {
            workflowFunConfig.getHideFuncs().remove(FuncEnum.NODE_ADDIT_ACTION);
        }
    }

}
