/*
 * Reports whether an overtime definition exists for the user's tenant and is switched on. The
 * regular definition is looked up first, and the free one only when none is found. Either way, the
 * found entity must have isUsed equal to 1.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * Function: 校验超时定义是否存在且已启用
 */
public class ValidateOvertimeSetCmd extends AbstractOvertimeCmd<Boolean> {

    private long overtimeId;

    public ValidateOvertimeSetCmd(long overtimeId, WeaUser user) {
        this.overtimeId = overtimeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();

        OvertimeSetEntity overtimeSetEntity = overtimeSetDao.getOvertimeSetById(overtimeId, tenantKey);

        if (overtimeSetEntity == null) {
            overtimeSetEntity = overtimeSetDao.getFreeOvertimeSetById(overtimeId, tenantKey);
        }
        if (overtimeSetEntity == null) {
            return false;
        }

        // Any other value, such as 0 or 2, counts as not in use.
        if (overtimeSetEntity.getIsUsed() != 1) {
            return false;
        }
        return true;
    }
}
