/*
 * Records how overtime handling ended for a request. It derives a processed code from handleTask's
 * need-handle flag, its flow type and the flowResult left on runningData by the handling step,
 * such as LimitTimeSubmitToNodeCmd. The code and one timestamp are written through WfcLimitTimeDao
 * and then sent as a sync-table message, so both stores get the same values.
 */
package com.zalmevel.workflow.core.cmd.limittime.handle;

import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateLimitTimePorcessedCmd extends LimitTimeHandleCommonCmd<LimitTimeRunningDataEntity> {

    @Autowired
    private WfcLimitTimeDao wfcLimitTimeDao;

    public UpdateLimitTimePorcessedCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        int flowType = handleTask.getFlowType();
        boolean needHandle = handleTask.isNeedHandle();
        // NO_HANDLE is kept when the task did not need handling, whatever flowResult says.
        int processed = OvertimeIsprocessedEnum.NO_HANDLE.getType();
        if(needHandle){
            // A null flowResult counts as failure. For example, needHandle with a SUBMIT_TO_NODE
            // flow type and flowResult true gives SUBMIT_TO_NODE; the same task with flowResult
            // false or null gives HANDLE_FAILED.
            if (runningData.getFlowResult() != null && runningData.getFlowResult()) {
                if (flowType == WfpLimitTimeHandleType.FORCE_END.getType()) {
                    processed = OvertimeIsprocessedEnum.FORCE_END.getType();
                } else if (flowType == WfpLimitTimeHandleType.SUBMIT_TO_NODE.getType()) {
                    processed = OvertimeIsprocessedEnum.SUBMIT_TO_NODE.getType();
                } else {
                    // Successful handling of any flow type other than FORCE_END or SUBMIT_TO_NODE
                    // is stored as 99.
                    processed = 99;
                }
            } else {
                processed = OvertimeIsprocessedEnum.HANDLE_FAILED.getType();
            }
        }
        // A single timestamp is taken so the database update and the sync message carry the same
        // time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        wfcLimitTimeDao.updateLimitTimeProcessedByRequestId(requestId, processed, currentDate, user.getTenantKey());
        RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestId, workflowId, user.getTenantKey());
        requestBaseSyncTransEntity.setLimitTimeProcessed(processed);
        requestBaseSyncTransEntity.setUpdateTime(currentDate);
        SyncTableDto syncTableDto = requestBaseSyncTransEntity.getSyncTableDto();
        WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
        return runningData;
    }
}
