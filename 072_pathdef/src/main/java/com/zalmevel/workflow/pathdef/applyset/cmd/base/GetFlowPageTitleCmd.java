/*
 * Returns the base settings of the user's tenant for the current module, making sure the approval
 * page title templates are filled. A missing row yields a new entity, not persisted here, with a
 * freshly generated id and default flow and page title templates. A stored row keeps its values,
 * and only a null flow page title is replaced.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批页面标题
 */
public class GetFlowPageTitleCmd extends AbstractCommonCommand<WfpApplyBaseSetEntity> {

    @Autowired
    BaseSetDao baseSetDao;

    public GetFlowPageTitleCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyBaseSetEntity execute(CommandContext commandContext) {
        WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        if (null == baseSetInfo) {
            baseSetInfo = new WfpApplyBaseSetEntity();
            // The id comes from IdGenerator, so callers get a distinct id even when nothing is
            // stored yet.
            baseSetInfo.setId(IdGenerator.generate());
            baseSetInfo.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
            baseSetInfo.setPageTitle("<p style='display:inline'>&nbsp;<span>$-313$</span>&nbsp;</p>");
        } else {
            // This fallback differs from the one for a missing row because it holds a single
            // placeholder; the pageTitle of a stored row is left as stored, even when null.
            baseSetInfo.setFlowPageTitle(null == baseSetInfo.getFlowPageTitle() ? "<p style='display: inline;'>&nbsp;<span>$-102$</span>&nbsp;</p>"
                    : baseSetInfo.getFlowPageTitle());
        }

        return baseSetInfo;
    }
}
