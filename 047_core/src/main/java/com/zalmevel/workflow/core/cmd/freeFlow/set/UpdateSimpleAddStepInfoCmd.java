/*
 * Marks a simple-mode add-step log record as valid by setting isValid to 1 and stamping the update
 * time, then persists it through the DAO. The entity passed to the constructor is modified in
 * place. The result is true only when the update affects at least one row.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSimpleAddStepLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 将简易模式的加签配置更新为有效
 */
public class UpdateSimpleAddStepInfoCmd extends AbstractCommand<Boolean>{

    WfcSimpleAddStepLogEntity simpleAddStepLog;

    @Autowired
    SimpleAddStepLogDao simpleAddStepLogDao;

    public UpdateSimpleAddStepInfoCmd(WfcSimpleAddStepLogEntity simpleAddStepLog, WeaUser user) {
        this.simpleAddStepLog = simpleAddStepLog;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        simpleAddStepLog.setIsValid(1);
        simpleAddStepLog.setUpdateTime(LocalDateTime.now());
        int count = simpleAddStepLogDao.update(simpleAddStepLog);
        // A count of 0, as when no matching row is found, yields false.
        return count > 0;
    }
}
