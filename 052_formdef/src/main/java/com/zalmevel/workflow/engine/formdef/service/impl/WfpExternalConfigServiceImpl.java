/*
 * Answers which functions, cards, menus, per-card items, per-function items and dynamic components
 * are hidden or configured for a form-management condition and user. Every public method loads a
 * WorkflowFunConfig through the private getFunConfig, which delegates to WfExternalConfigUtil,
 * then reads one part of it. This class keeps no copy between calls, so each query asks the util
 * again. If loading throws, the error is logged and the config counts as absent. Callers then get
 * a neutral default (not hidden, an empty list, an empty array or a null component) instead of an
 * exception.
 */
package com.zalmevel.workflow.engine.formdef.service.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncCompEnum;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.engine.formdef.service.WfpExternalConfigService;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpExternalConfigServiceImpl extends WeaService implements WfpExternalConfigService {
    private static final Logger logger = LoggerFactory.getLogger(WfpExternalConfigServiceImpl.class);

    @RpcReference(group = "workflow_engine")
    WfExternalConfigRest wfExternalConfigRest;

    /**
     * Builds the WorkflowFunConfig that every public method reads.
     */
    @Autowired
    WfExternalConfigUtil wfExternalConfigUtil;

    /**
     * 获取外部配置相关功能配置
     * 
     * @param condition 基础条件
     * @param user 当前用户
     * @return WorkflowFunConfig
     */
    private WorkflowFunConfig getFunConfig(FormManagerBaseCondition condition, WeaUser user) {
        // A null condition or user throws IllegalStateException, whereas a failed load only yields
        // null.
        if (condition != null && user != null) {
            WorkflowFunConfig workflowFunConfigs = null;
            // Any Exception from the util is caught and its stack trace logged, so the config
            // stays null and the public callers fall back to defaults.
            try {
                workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(condition, user);
            } catch (Exception e) {
                logger.error(ExceptionUtil.stackToString(e));
            }
            return workflowFunConfigs;
        } else {
            throw new IllegalStateException("condition and user should be not null");
        }
    }

    /**
     * 功能是否隐藏
     */
    @Override
    public boolean judgeFuncHide(FormManagerBaseCondition condition, FuncEnum funcEnum, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            // True only when funcEnum is in the config's hide list; without a config, the function
            // counts as visible.
            return funConfig.getHideFuncs().contains(funcEnum);
        }
        return false;
    }

    /**
     * 隐藏的卡片列表
     */
    @Override
    public List<FormCardEnum> getHideCard(FormManagerBaseCondition condition, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            return funConfig.getHideCards();
        }
        // Each call gets a fresh empty list when no config loaded.
        return new ArrayList<>();
    }

    /**
     * 卡片中需要隐藏的指定元素列表
     */
    @Override
    public String[] getCardHideItem(FormManagerBaseCondition condition, FormCardEnum formCardEnum, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            Map<FormCardEnum, String[]> cardItemMap = funConfig.getCardItems();
            // The containsKey check makes an unconfigured card give an empty array; a key present
            // with a null value would still return null.
            if (cardItemMap.containsKey(formCardEnum)) {
                return cardItemMap.get(formCardEnum);
            }
        }
        return new String[0];
    }

    /**
     * 隐藏的菜单列表
     */
    @Override
    public List<WfpMenuType> getHideMenu(FormManagerBaseCondition condition, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            // Returns the config's hide list as obtained from its getter, or a fresh empty list
            // below.
            return funConfig.getHideMenus();
        }
        return new ArrayList<>();
    }

    /**
     * 功能中需要隐藏的指定元素列表
     */
    @Override
    public String[] getFuncItem(FormManagerBaseCondition condition, FuncEnum funcEnum, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            Map<FuncEnum, String[]> funcItemMap = funConfig.getFuncItems();
            // Same lookup pattern as getCardHideItem, keyed by function instead of card.
            if (funcItemMap.containsKey(funcEnum)) {
                return funcItemMap.get(funcEnum);
            }
        }
        return new String[0];
    }

    /**
     * 获取动态组件配置
     * 
     * @param condition 基础条件
     * @param compKey 组件key
     * @param user 当前用户
     * @return 动态组件，未配置时为 null
     */
    @Override
    public WeappCompEntity getDynamicComp(FormManagerBaseCondition condition, FuncCompEnum compKey, WeaUser user) {
        WorkflowFunConfig funConfig = getFunConfig(condition, user);
        if (funConfig != null) {
            Map<FuncCompEnum, WeappCompEntity> dynamicCompMap = funConfig.getCompMap();
            // The result is null both when loading failed and when compKey has no entry, so
            // callers cannot tell those cases apart.
            if (dynamicCompMap.containsKey(compKey)) {
                return dynamicCompMap.get(compKey);
            }
        }
        return null;
    }
}
