/*
 * Saves changes to one layout sign-show setting record. It stamps the current time on the given
 * entity, updates the record by id, and calls the log hook only when the DAO reports success. It
 * always returns the same entity object, with its new update time, whether or not the update
 * succeeded.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateLayoutSignShowCmd extends AbstractCommonCommand<WfpLayoutSignShowConfigEntity> {
    private WfpLayoutSignShowConfigEntity entity;


    @Autowired
    private LayoutSignShowDao layoutSignShowDao;


    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The entity must be non-null and carry the id of the record to change, since execute writes
     * to it and updates by id.
     */
    public UpdateLayoutSignShowCmd(WfpLayoutSignShowConfigEntity entity,WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public WfpLayoutSignShowConfigEntity execute(CommandContext commandContext) {
        // The time is set on the caller's object before the update, so it stays changed even if no
        // row is updated.
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());

        boolean result=layoutSignShowDao.updateById(entity);
        if(result){
            doWriteLog();
        }
        return entity;
    }

    private void doWriteLog() {

    }
}
