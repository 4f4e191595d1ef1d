package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddLogsCmd extends AbstractCommonCommand<Integer> {

    /**
     * 调用记录表dao
     */
    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;

    /**
     * 接收传入的日志记录表实体
     */
    List<WfcTodocExecResultEntity> wfcTodocExecResultEntitys;

    /**
     * 批量保存日志记录表
     * @param wfcTodocExecResultEntitys
     * @param user
     */
    public DoAddLogsCmd(List<WfcTodocExecResultEntity> wfcTodocExecResultEntitys, WeaUser user) {
        this.wfcTodocExecResultEntitys = wfcTodocExecResultEntitys;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // The list passed to the constructor goes to the DAO as it is; nothing here checks it for
        // null or empty.
        return wfcTodocExecResultDao.insertBatch(wfcTodocExecResultEntitys);
    }
}
