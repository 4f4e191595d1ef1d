/*
 * Loads the organization-field display setting stored for the current module and the user's
 * tenant, and falls back to an unsaved default when none exists.
 */
package com.zalmevel.workflow.engine.applyset.cmd.orgformat;

import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatSubTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.orgformat.OrgFormatDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetOrgFormatSetInfoCmd extends AbstractCommonCommand<WfpOrgFormatSetEntity> {

    @Autowired
    private OrgFormatDao orgFormatDao;

    public GetOrgFormatSetInfoCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpOrgFormatSetEntity execute(CommandContext commandContext) {
        // The lookup is scoped by module and tenant, so each tenant gets only its own setting.
        WfpOrgFormatSetEntity orgFormatSetInfo = orgFormatDao.getOrgFormatSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        if (null == orgFormatSetInfo) {
            // The default is this subcompany, this department, joined by a slash; it is only
            // returned, not saved, so each call builds it again until a setting is stored.
            orgFormatSetInfo = new WfpOrgFormatSetEntity();
            orgFormatSetInfo.setSubType(WfpOrgFormatSubTypeEnum.THIS_SUB);
            orgFormatSetInfo.setDepType(WfpOrgFormatDepTypeEnum.THIS_DEP);
            orgFormatSetInfo.setSplitChar("/");
        }
        return orgFormatSetInfo;
    }
}
