/*
 * Loads a workflow's reminder config for the current tenant and prepares it for display. Alert
 * node ids are turned into path-node browser entries, and SMS and email switches are cleared when
 * the tenant has not bought those modules. Returns null when no config is stored; otherwise it
 * returns the loaded entity after these in-place changes.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRemindConfigCmd extends AbstractCommonCommand<WfpRemindConfigEntity> {

    private long workflowId;

    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    public GetRemindConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpRemindConfigEntity execute(CommandContext commandContext) {
        WfpRemindConfigEntity wfpRemindConfigEntity = wfRemindConfigDao.getRemindConfig(workflowId, user.getTenantKey());

        if (wfpRemindConfigEntity == null) {
            return null;
        }
        Long alterNodesMultiKey = wfpRemindConfigEntity.getAlterNodesMultiKey();
        // The multi-key is a Long and may be null; null or a value of zero or below means no alert
        // nodes, and the browser value stays unset.
        if (alterNodesMultiKey != null && alterNodesMultiKey > 0) {
            List<Long> nodeids = MultiDataUtilNew.getData(alterNodesMultiKey, MultiDataSceneEnum.REMIND_ALTER_NODES, user);
            // An empty map is passed as the extra argument to the browser-data transform.
            List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap(), WfBrowserTypeEnum.PATH_NODE, user);
            wfpRemindConfigEntity.setAlterNodesBrowserValue(browserEntities);
        }

        // 未购买短信、邮件模块时关闭对应提醒
        if (1 == wfpRemindConfigEntity.getSmsRemind() || 1 == wfpRemindConfigEntity.getDefaultSms()){
            ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
            if (! ModulePurchasedEnum.isPurchased(smsMPEnum)){
                wfpRemindConfigEntity.setSmsRemind(0);
                wfpRemindConfigEntity.setDefaultSms(0);
            }
        }
        // Same rule for email, checked on its own, so one module's flags can be cleared while the
        // other's stay.
        if (1 == wfpRemindConfigEntity.getEmailRemind() || 1 == wfpRemindConfigEntity.getDefaultEmail()){
            ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
            if (! ModulePurchasedEnum.isPurchased(emailMPEnum)){
                wfpRemindConfigEntity.setEmailRemind(0);
                wfpRemindConfigEntity.setDefaultEmail(0);
            }
        }
        // The cleared flags and browser values exist only on the returned object; this method does
        // not write them back to storage.
        return wfpRemindConfigEntity;
    }
}
