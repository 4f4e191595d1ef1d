/*
 * Manages the plan configuration of each workflow. Every method except getPlanConfigById builds
 * one matching command and runs it through the commandExecutor that WeaService provides. Add,
 * update and delete run in a Spring transaction, while the form, switch and list calls declare
 * none. getPlanConfigById reads the row from the DAO itself. It clears each alert or weekday-only
 * flag whose module the tenant has not purchased, then returns the entity only when the module of
 * its workflow matches the requested module.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.path.cmd.plan.AddWfpPlanConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.plan.DeleteWfpPlanConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.plan.GetWfpPlanConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.plan.GetWfpPlanConfigListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.plan.UpdateWfpPlanConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.plan.UpdateWorkflowPlanSwitch;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;
import com.zalmevel.workflow.pathdef.path.services.WfpPlanConfigService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class WfpPlanConfigServiceImpl extends WeaService implements WfpPlanConfigService {

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Setting rollbackFor to Exception makes checked exceptions from the command roll back as
     * well; by default Spring rolls back only on unchecked ones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public WfpPlanConfigEntity updateWorkflowPlanConfig(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user) {
        return commandExecutor.execute(new UpdateWfpPlanConfigCmd(wfpPlanConfigEntity, user));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public WfpPlanConfigEntity addWfpPlanConfig(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user) {
        return commandExecutor.execute(new AddWfpPlanConfigCmd(wfpPlanConfigEntity, user));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Long deleteWfpPlanConfig(long workflowId, WeaUser user) {
        return commandExecutor.execute(new DeleteWfpPlanConfigCmd(workflowId, user));
    }

    @Override
    public WeaForm getWfpPlanConfigForm(long workflowId, WeaUser user) {
        return commandExecutor.execute(new GetWfpPlanConfigFormCmd(workflowId, user));
    }

    @Override
    public WfpPlanConfigEntity updateWorkflowPlanSwitch(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user) {
        return commandExecutor.execute(new UpdateWorkflowPlanSwitch(wfpPlanConfigEntity, user));
    }

    /**
     * All four filters go straight into the command, so the list is scoped by trigger type,
     * tenant, workflow and module together.
     */
    @Override
    public List<WfpPlanConfigEntity> getWfpPlanConfigEntitys(String triggerType, String tenantKey, long workflowId, ModuleType module) {
        return commandExecutor.execute(new GetWfpPlanConfigListCmd(triggerType, tenantKey, workflowId, module));
    }

    @Override
    public WfpPlanConfigEntity getPlanConfigById(long id, String tenantKey, ModuleType module) {
        // The lookup is scoped by tenant key as well as by ID.
        WfpPlanConfigEntity wfpPlanConfigEntity = wfpPlanConfigDao.selectById(id, tenantKey);
        if (null != wfpPlanConfigEntity) {
            // The purchase checks get a user that carries only the tenant key, so they are judged
            // per tenant and not per person.
            WeaUser weaUser = new WeaUser();
            weaUser.setTenantKey(tenantKey);
            // 未购买对应模块时关闭相关提醒及仅限工作日设置
            if (1 == wfpPlanConfigEntity.getEmailAlerts()) {
                ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(weaUser);
                boolean emailPurchased = ModulePurchasedEnum.isPurchased(emailMPEnum);
                if (!emailPurchased) {
                    wfpPlanConfigEntity.setEmailAlerts(0);
                }
            }
            if (1 == wfpPlanConfigEntity.getSmsAlerts()) {
                ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(weaUser);
                boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
                if (!smsPurchased) {
                    wfpPlanConfigEntity.setSmsAlerts(0);
                }
            }
            if (1 == wfpPlanConfigEntity.getMessageAlerts()) {
                ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(weaUser);
                boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
                if (!imPurchased) {
                    wfpPlanConfigEntity.setMessageAlerts(0);
                }
            }
            if (1 == wfpPlanConfigEntity.getWeekdayOnly()) {
                // The weekday-only setting depends on the "attend" module, not on a messaging
                // module.
                ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("attend", weaUser);
                boolean attendPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
                if (!attendPurchased) {
                    wfpPlanConfigEntity.setWeekdayOnly(0);
                }
            }
            //判断模块
            WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(wfpPlanConfigEntity.getWorkflowId());
            // Without base info the module cannot be checked, so the config is withheld.
            if (baseInfoEntity == null) {
                return null;
            }
            // If the base info module maps to a ModuleType other than the requested one, the
            // method returns null, so a caller never gets a config that belongs to another
            // module's workflow.
            if (ModuleType.getModuleType(baseInfoEntity.getModule()) == module) {
                return wfpPlanConfigEntity;
            }
            return null;
        }

        // Reached only when the DAO found no row, so this returns null.
        return wfpPlanConfigEntity;
    }
}
