/*
 * Returns the tenant's remind setting, with reminder channels the tenant has not purchased
 * switched off. execute takes the setting from ApplyRemindSetUtil.getRemindSet(user, true). It
 * queries email and SMS purchase status only when the matching flag is 1, so no lookup is made for
 * channels already off. Only the in-memory entity returned to the caller is changed; nothing is
 * written back through the DAO here.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetApplyRemindsetDataCmd extends AbstractCommonCommand<WfpApplyRemindSetEntity> {

    @Autowired
    private BaseCache baseCache;

    @Autowired
    ApplyRemindSetDao applyRemindSetDao;

    @Autowired
    AuthorityService authorityService;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;


    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public GetApplyRemindsetDataCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyRemindSetEntity execute(CommandContext commandContext) {
        // The getters below run without a null check, so this relies on getRemindSet returning a
        // non-null entity.
        WfpApplyRemindSetEntity wfpApplyRemindSetEntity = this.applyRemindSetUtil.getRemindSet(this.user, true);

        //有没有邮箱功能
        if (1 == wfpApplyRemindSetEntity.getEmailRemind() || 1 == wfpApplyRemindSetEntity.getEmailRemindDelay()) {
            ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
            if (!ModulePurchasedEnum.isPurchased(emailMPEnum)) {
                // Both email flags are cleared together. For example, emailRemind 0 and
                // emailRemindDelay 1 without an email purchase end up as 0 and 0.
                wfpApplyRemindSetEntity.setEmailRemind(0);
                wfpApplyRemindSetEntity.setEmailRemindDelay(0);
            }
        }

        //有没短信功能
        if (1 == wfpApplyRemindSetEntity.getSmsRemind()) {
            ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
            if (!ModulePurchasedEnum.isPurchased(smsMPEnum)) {
                // Only the SMS flag depends on the SMS purchase; email flags are unaffected here.
                wfpApplyRemindSetEntity.setSmsRemind(0);
            }
        }

        // The same entity instance from the util is returned, with flags possibly altered.
        return wfpApplyRemindSetEntity;
    }

}
