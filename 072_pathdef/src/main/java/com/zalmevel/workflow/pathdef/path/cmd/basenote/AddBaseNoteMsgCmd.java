/*
 * Creates a base note message. execute fills the supplied entity with a fresh id, the command user
 * as creator and tenant, the current create and update times and a delete type of 0. It then
 * inserts the entity through the DAO and reads it back by id and tenant, so the caller gets the
 * stored row rather than its own object. A null entity returns null without any DAO call.
 */
package com.zalmevel.workflow.pathdef.path.cmd.basenote;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.basenote.BaseNoteMsgDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增基础提示信息
 */
public class AddBaseNoteMsgCmd extends AbstractCommonCommand<WfpBaseNoteMsgEntity> {
   
    /**
     * execute changes this entity in place, so the caller's object also ends up with the generated
     * id and the audit fields.
     */
    private WfpBaseNoteMsgEntity wfpBaseNoteMsgEntity;

    public AddBaseNoteMsgCmd(WfpBaseNoteMsgEntity wfpBaseNoteMsgEntity, WeaUser user) {
        this.wfpBaseNoteMsgEntity = wfpBaseNoteMsgEntity;
        this.user = user;
    }

    @Autowired
    private BaseNoteMsgDao baseNoteMsgDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpBaseNoteMsgEntity execute(CommandContext commandContext) {
        if(wfpBaseNoteMsgEntity == null){
            return null;
        }
        wfpBaseNoteMsgEntity.setId(IdGenerator.generate());
        wfpBaseNoteMsgEntity.setCreator(user.getUserId());
        wfpBaseNoteMsgEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpBaseNoteMsgEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpBaseNoteMsgEntity.setDeleteType(0);
        wfpBaseNoteMsgEntity.setTenantKey(user.getTenantKey());
        baseNoteMsgDao.insert(wfpBaseNoteMsgEntity);
        // The read-back uses the tenant key set just above, so it looks for the row only within
        // the user's tenant.
        return baseNoteMsgDao.selectById(wfpBaseNoteMsgEntity.getId(),wfpBaseNoteMsgEntity.getTenantKey());
    
    }
}
