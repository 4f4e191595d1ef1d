/*
 * Creates a new plan-config record for the calling user. The caller fills in the entity and hands
 * it over with the user. execute then stamps a generated id, creation and update times, the user's
 * id as creator, a delete type of 0 and the user's tenant key. It inserts the entity through the
 * injected DAO and returns the same, now mutated, instance.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

public class AddWfpPlanConfigCmd extends AbstractCommonCommand<WfpPlanConfigEntity> {

    /**
     * Mutated in place by execute, so the caller's own object also receives the generated id and
     * timestamps.
     */
    private WfpPlanConfigEntity wfpPlanConfigEntity;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    public AddWfpPlanConfigCmd(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user) {
        this.wfpPlanConfigEntity = wfpPlanConfigEntity;
        this.user = user;
    }

    @Override
    public WfpPlanConfigEntity execute(CommandContext commandContext) {
        // Any id the caller set is overwritten here; the id never comes from the incoming data.
        wfpPlanConfigEntity.setId(IdGenerator.generate());
        // Creation and update time come from two separate clock calls, so they can differ by a few
        // milliseconds.
        wfpPlanConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        wfpPlanConfigEntity.setCreator(user.getUserId());
        // Every new record starts with delete type 0 whatever the caller passed.
        wfpPlanConfigEntity.setDeleteType(0);
        wfpPlanConfigEntity.setTenantKey(user.getTenantKey());

        wfpPlanConfigDao.insertWfpPlanConfig(wfpPlanConfigEntity);
        return wfpPlanConfigEntity;
    }

    /**
     * No business-log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }


}
