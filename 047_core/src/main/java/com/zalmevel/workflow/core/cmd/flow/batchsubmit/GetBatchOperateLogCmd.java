/*
 * Loads one batch-submit operation log by its id within the caller's tenant; the id and user are
 * fixed at construction, and execute passes them with the BATCH_SUBMIT type to the DAO.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import javax.annotation.Resource;

public class GetBatchOperateLogCmd extends AbstractCommand<RequestBatchOperateLogEntity> {
    private Long id;

    @Resource
    private BatchOperateLogDao batchOperateLogDao;

    public GetBatchOperateLogCmd(Long id, WeaUser user) {
        // user is a field inherited from AbstractCommand; execute reads its tenant key.
        this.user = user;
        this.id = id;
    }

    @Override
    public RequestBatchOperateLogEntity execute(CommandContext commandContext) {
        // The DAO's result is returned as is, with no null handling here.
        return batchOperateLogDao.findOperateLogById(id, RequestBatchOperateTypeEnum.BATCH_SUBMIT, user.getTenantKey());
    }
}
