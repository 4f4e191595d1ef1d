/*
 * Saves changes to an existing after-submit display record. It stamps a new update time and the
 * user's tenant key onto the caller's entity, then returns the DAO's updateByCondition result.
 * Unlike the insert command, it leaves the id, creator, create time and deleteType as the caller
 * supplied them.
 */
package com.zalmevel.workflow.engine.pathset.cmd.aftersubmit;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.aftersubmit.WfpAfterSubmitDisplayDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateWfAfterSubmitDisplayDataCmd extends AbstractCommonCommand<Integer> {

    @Autowired
    WfpAfterSubmitDisplayDao wfpAfterSubmitDisplayDao;

    private WfpApplyAfterSubmitDisplayEntity wfpAfterSubmitDisplayEntity;

    public DoUpdateWfAfterSubmitDisplayDataCmd(WfpApplyAfterSubmitDisplayEntity wfpAfterSubmitDisplayEntity, WeaUser user) {
        this.wfpAfterSubmitDisplayEntity = wfpAfterSubmitDisplayEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        wfpAfterSubmitDisplayEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The tenant key is taken from the user and replaces any value already on the incoming
        // entity.
        wfpAfterSubmitDisplayEntity.setTenantKey(user.getTenantKey());
        wfpAfterSubmitDisplayEntity.setIsGlobal(wfpAfterSubmitDisplayEntity.getIsGlobal());
        // The returned Integer is whatever the DAO reports; this command does not check it.
        return wfpAfterSubmitDisplayDao.updateByCondition(wfpAfterSubmitDisplayEntity);
    }
}
