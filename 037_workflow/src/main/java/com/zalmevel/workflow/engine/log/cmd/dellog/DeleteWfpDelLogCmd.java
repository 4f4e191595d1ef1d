/*
 * Command that removes a delete-log record through DelLogDao after stamping the caller's tenant
 * key and the current time onto the given entity, returning the DAO's result.
 */
package com.zalmevel.workflow.engine.log.cmd.dellog;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.dao.DelLogDao;
import com.zalmevel.workflow.engine.log.entity.WfpDelLogDelEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新数据库，删除删除日志记录
 */
public class DeleteWfpDelLogCmd extends AbstractCommonCommand<Boolean> {

    private WfpDelLogDelEntity wfpDelLogDelEntity;

    /**
     * Filled by Spring field injection, not by the constructor.
     */
    @Autowired
    DelLogDao delLogDao;

    public DeleteWfpDelLogCmd(WfpDelLogDelEntity wfpDelLogDelEntity, WeaUser user) {
        this.wfpDelLogDelEntity = wfpDelLogDelEntity;
        this.user = user;
    }

    /**
     * No business-log context is built for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null entity short-circuits to false without reaching the DAO.
        if (null == wfpDelLogDelEntity) {
            return false;
        }

        // 构造更新条件
        wfpDelLogDelEntity.setTenantKey(user.getTenantKey());
        wfpDelLogDelEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        // The entity is mutated in place, so the caller's object keeps the new tenant key and
        // update time afterwards.
        return delLogDao.deleteWfpDelLog(wfpDelLogDelEntity);
    }
}
