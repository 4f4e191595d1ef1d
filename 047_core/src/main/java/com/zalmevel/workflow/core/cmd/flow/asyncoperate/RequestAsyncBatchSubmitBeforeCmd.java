/*
 * Builds, without persisting, the asynchronous operation log entry that marks one request of a
 * batch submit as in execution. The caller passes a batch mark, which becomes the entry's batch
 * number so that entries of one batch share it, and a params map from which the operate id is
 * read. The returned entity carries a newly generated id, the current user as owner and creator,
 * the current tenant and time, status IN_EXECUTION and type BATCH.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestAsyncBatchSubmitBeforeCmd extends AbstractCommand<RequestAsyncOperateLogEntity> {

    private Long requestId;

    private int module;

    @Autowired
    private WorkflowExeEventDispatch workflowExeEventDispatchImpl;

    private long batchMark;

    /**
     * Takes the module from ModuleUtil.getModule() for the current context; use the other
     * constructor when the module is already known.
     */
    public RequestAsyncBatchSubmitBeforeCmd(Long requestId, long batchMark, Map<String, Object> params, WeaUser user) {
        this.requestId = requestId;
        this.batchMark = batchMark;
        this.params = params;
        this.user = user;
        this.module = ModuleUtil.getModule();
    }

    /**
     * Same as the first constructor, but with an explicit module instead of one read from
     * ModuleUtil.
     */
    public RequestAsyncBatchSubmitBeforeCmd(Long requestId, int module, long batchMark, Map<String, Object> params, WeaUser user) {
        this.requestId = requestId;
        this.module = module;
        this.batchMark = batchMark;
        this.params = params;
        this.user = user;
    }

    @Override
    public RequestAsyncOperateLogEntity execute(CommandContext commandContext) {
        RequestAsyncOperateLogEntity asyncOperateLog = new RequestAsyncOperateLogEntity();
        asyncOperateLog.setId(IdGenerator.generate());
        asyncOperateLog.setRequestId(requestId);
        asyncOperateLog.setModule(module);
        asyncOperateLog.setUserId(user.getUserId());
        asyncOperateLog.setStatus(RequestAsyncSubmitStatusEnum.IN_EXECUTION);
        asyncOperateLog.setType(RequestAsyncTypeEnum.BATCH);
        asyncOperateLog.setBatchNumber(batchMark);
        // params must be non-null; its operateId entry is converted to a long through
        // DataTransUtil and ties the log entry to that operate.
        asyncOperateLog.setOperateId(DataTransUtil.getLongValue(params.get("operateId")));
        asyncOperateLog.setCreateTime(DateTimeUtil.getCurrentDate());
        asyncOperateLog.setCreator(user.getUserId());
        asyncOperateLog.setTenantKey(TenantUtil.getCurrentTenantKey());


        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestId);
        operateEventData.setUser(user);
        RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
        operateModify.setUserId(user.getUserId());
        operateEventData.getOperateModifyData().add(operateModify);
        return asyncOperateLog;
    }
}
