/*
 * Inserts a new after-submit display record. It fills in the system fields on the caller's entity:
 * a fresh id from IdGenerator, the create and update times, the creator and tenant from the user,
 * and a deleteType of 0. It then passes the entity to the DAO and returns the DAO's insert result.
 */
package com.zalmevel.workflow.engine.pathset.cmd.aftersubmit;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyAfterSubmitDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.aftersubmit.WfpAfterSubmitDisplayDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoInsertWfAfterSubmitDisplayDataCmd extends AbstractCommonCommand<Integer> {

    @Autowired
    WfpAfterSubmitDisplayDao wfpAfterSubmitDisplayDao;

    private WfpApplyAfterSubmitDisplayEntity wfpAfterSubmitDisplayEntity;

    public DoInsertWfAfterSubmitDisplayDataCmd(WfpApplyAfterSubmitDisplayEntity wfpAfterSubmitDisplayEntity, WeaUser user) {
        this.wfpAfterSubmitDisplayEntity = wfpAfterSubmitDisplayEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // The entity is changed in place, so after execute the caller's object carries the
        // generated id and these audit fields.
        wfpAfterSubmitDisplayEntity.setId(IdGenerator.generate());
        wfpAfterSubmitDisplayEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpAfterSubmitDisplayEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // Creator and tenant always come from the command's user and replace any values the caller
        // set.
        wfpAfterSubmitDisplayEntity.setCreator(user.getUserId());
        wfpAfterSubmitDisplayEntity.setTenantKey(user.getTenantKey());
        // deleteType is set to 0 whatever the incoming entity held.
        wfpAfterSubmitDisplayEntity.setDeleteType(0);
        wfpAfterSubmitDisplayEntity.setIsGlobal(wfpAfterSubmitDisplayEntity.getIsGlobal());
        return wfpAfterSubmitDisplayDao.insert(wfpAfterSubmitDisplayEntity);
    }
}
