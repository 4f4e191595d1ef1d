/*
 * Returns whether the current user is granted by the tenant's allowAllPerson base setting. With no
 * base settings row, or one whose id is not positive, it returns true. Otherwise
 * ShareOrgRangeService checks whether the user falls in a share range tied to that settings id.
 * The whitelist is used when the flag is not 1, and the negated blacklist when it is 1.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyAllowAllPersonCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    public VerifyAllowAllPersonCmd(WeaUser user) {
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpApplyBaseSetEntity entity = this.baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), this.user.getTenantKey());
        // A missing entity becomes id 0, which the check below treats as no settings.
        long sourceId = null == entity ? 0L : entity.getId();
        boolean result = false;
        //没有基础设置时默认允许；未开启时校验白名单，开启时校验黑名单
        if (sourceId <= 0L) {
            result = true;
        } else {
            // The service is fetched for this user on each call.
            ShareOrgRangeService service = (ShareOrgRangeService) ServiceUtil.getService(ShareOrgRangeServiceImpl.class, this.user);
            // Example: flag 0 with the user in the whitelist gives true; flag 1 with the user in
            // the blacklist gives false, and any user outside the blacklist gives true.
            if (1 != entity.getAllowAllPerson()) {
                result = service.hasShareOrgRange(sourceId, WfpShareOrgRangeTypeEnum.ALLOW_ALL_PERSON_WHITELIST, this.user);
            } else {
                result = service.hasShareOrgRange(sourceId, WfpShareOrgRangeTypeEnum.ALLOW_ALL_PERSON_BLACKLIST, this.user);
                result = !result;
            }
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


}
