/*
 * Creates one layout signature-display config row. The command fills the caller's entity with
 * system fields taken from the current user and time, inserts it through LayoutSignShowDao, and
 * returns that same entity instance.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增签章显示配置
 */
public class AddLayoutSignShowCmd extends AbstractCommonCommand<WfpLayoutSignShowConfigEntity> {
    /**
     * Caller-supplied entity that execute mutates in place, so the caller's object ends up
     * carrying the generated id and audit fields.
     */
    private WfpLayoutSignShowConfigEntity entity;
    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public AddLayoutSignShowCmd(WfpLayoutSignShowConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public WfpLayoutSignShowConfigEntity execute(CommandContext commandContext) {
        // A fresh id is generated on every execute, so running the same command twice inserts two
        // rows rather than reusing an id; deleteType 0 is written alongside it.
        entity.setId(IdGenerator.generate());
        entity.setDeleteType(0);
        entity.setTenantKey(user.getTenantKey());
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        entity.setCreator(user.getUserId());
        //布局签章显示配置的workflowId固定为-1
        entity.setWorkflowId(-1L);

        boolean result = layoutSignShowDao.insert(entity);

        if (result) {
            doWriteLog();
        }

        return entity;
    }

    private void doWriteLog() {
    }


}
