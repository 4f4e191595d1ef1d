/*
 * Marks the request's rear flow info, rear operate and rear approve log data through three DAO
 * updates, each scoped to requestId and the user's tenant and passed the same 3 and 0 arguments.
 * It then returns a success result with a localized message.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteOldRearDataCmd extends AbstractRearCommonCmd<WeaResult<Object>> {
    public DeleteOldRearDataCmd(RearRuningDataEntity runningData) {
        super(runningData);
    }
    @Autowired
    RearFlowInfoDao rearFlowInfoDao;
    @Autowired
    RearOperateDao rearOperateDao;
    @Autowired
    RearApproveLogDao rearApproveLogDao;

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        rearFlowInfoDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3 ,0);
        rearOperateDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3 ,0);
        rearApproveLogDao.updateDeleteTypeByRequestId(requestId, user.getTenantKey(), 3 ,0);
        // Success is returned whatever number of rows the updates touched, since their results are
        // not checked.
        return WeaResult.success(I18nUtil.getMsg(180711, "成功", user));
    }
}
