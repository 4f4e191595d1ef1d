/*
 * Reports whether an overtime reminder definition with the given id exists for the user's tenant.
 * It checks the regular definitions first and the free ones only when the first count is zero or
 * less.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * Function: 校验超时提醒定义是否存在
 */
public class ValidateOvertimeRemindSetCmd extends AbstractOvertimeCmd<Boolean> {

    private long remindId;

    public ValidateOvertimeRemindSetCmd(long remindId, WeaUser user) {
        this.remindId = remindId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        String tenantKey = user.getTenantKey();

        int count = overtimeSetDao.validateOvertimeReminSet(remindId, tenantKey);

        if (count <= 0) {
            count = overtimeSetDao.validateFreeOvertimeReminSet(remindId, tenantKey);
        }

        // For example, counts 0 then 2 give true, while 0 then 0 give false.
        if (count <= 0) {
            return false;
        }

        return true;
    }
}
