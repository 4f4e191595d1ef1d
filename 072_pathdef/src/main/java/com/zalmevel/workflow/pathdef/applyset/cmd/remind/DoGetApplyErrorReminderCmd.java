/*
 * Resolves who receives apply error reminders for the current tenant and module, returned as
 * browser display entries. execute looks up the tenant's setting row. If no row exists, it falls
 * back to the admin role from ApplyRemindSetUtil, formatted as a single ROLE entry, or returns an
 * empty list when there is no admin role. If a row exists, it runs the util's multi-data check on
 * it, turns its error-reminder data into a long key and lets MultiOrgUtil.getData build the
 * result.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetApplyErrorReminderCmd extends AbstractCommonCommand<List<BrowserDataDto>> {

    private static Logger log = LoggerFactory.getLogger(DoGetApplyErrorReminderCmd.class);

    @Autowired
    ApplyRemindSetDao applyRemindSetDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;


    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public DoGetApplyErrorReminderCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<BrowserDataDto> execute(CommandContext commandContext) {
        // The tenant key is reused both for the lookup and for formatting the fallback role entry.
        String tenantKey = user.getTenantKey();
        WfpApplyRemindSetEntity wfpApplyRemindSetEntity = applyRemindSetDao.selectByTenentKey(tenantKey, ModuleUtil.getModule());
        List<BrowserDataDto> formatResult = new ArrayList<>();
        if (wfpApplyRemindSetEntity == null) {
            AuthRole adminRole = applyRemindSetUtil.getAdminRole(user);
            if (adminRole != null) {
                // The lone admin role id is wrapped in a one-element list because the formatter
                // takes a list of ids.
                formatResult = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Arrays.asList(new Long[]{adminRole.getId()}), tenantKey);
            }
            // Without a stored row, the result is either one role entry or an empty list, never
            // null from this branch.
            return formatResult;
        } else {
            // The check runs on the loaded entity before its reminder data is read, and it
            // receives the same user.
            this.applyRemindSetUtil.doCheckApplyMultiData(wfpApplyRemindSetEntity, this.user);
            long errRemindUserMultiKey = DataTransUtil.getLongValue(Long.valueOf(wfpApplyRemindSetEntity.getErrorReminderData()));
            // The key is resolved with the current user rather than a raw id list.
            return this.multiOrgUtil.getData(errRemindUserMultiKey, this.user);
        }
    }
}
