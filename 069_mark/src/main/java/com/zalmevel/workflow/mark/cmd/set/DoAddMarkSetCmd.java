/*
 * Adds one mark setting record as a command. The constructor puts a new id and the current tenant
 * key onto the given entity. execute then passes that entity to the DAO's addMarkSet and returns
 * its Boolean result.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 新增标记设置
 */
public class DoAddMarkSetCmd extends AbstractCommonCommand<Boolean> {

    //主要参数：批注标记管理信息
    /**
     * 批注标记管理信息
     */
    private MarkSetEntity markSetEntity;

    @Autowired
    MarkSetDao markSetDao;

    /**
     * Changes the caller's entity in place: any id or tenant key it already had is overwritten
     * before the insert.
     */
    public DoAddMarkSetCmd(MarkSetEntity markSetEntity, WeaUser user) {
        markSetEntity.setId(IdGenerator.generate());//记录标识
        // The tenant key comes from TenantUtil's current context, not from the user that is passed
        // in.
        markSetEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        this.markSetEntity = markSetEntity;
        this.user = user;
    }

    public DoAddMarkSetCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return markSetDao.addMarkSet(markSetEntity);
    }

}
