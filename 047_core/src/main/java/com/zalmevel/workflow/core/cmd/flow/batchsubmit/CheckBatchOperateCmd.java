/*
 * Reports whether the user, within their tenant, still has a batch operation of the given type
 * that has not finished. It queries the batch operation log and returns true when at least one
 * such record exists.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class CheckBatchOperateCmd extends AbstractCommand<Boolean> {

    private RequestBatchOperateTypeEnum batchOperateType;

    @Autowired
    private BatchOperateLogDao batchOperateLogDao;

    public CheckBatchOperateCmd(RequestBatchOperateTypeEnum batchOperateType, WeaUser user){
        this.batchOperateType = batchOperateType;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 查询批量操作日志表，看是否有未完成任务
        List<RequestBatchOperateLogEntity> batchOperateList = batchOperateLogDao.findNotOverTaskByUserId(user.getUserId(), batchOperateType, user.getTenantKey(), 1);
        // A null or empty result means nothing is pending, so false.
        if (CollectionUtils.isEmpty(batchOperateList)){
            return false;
        }
        return true;
    }
}
