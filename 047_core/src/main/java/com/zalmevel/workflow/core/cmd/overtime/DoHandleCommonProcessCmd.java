/*
 * Records the outcome of an overtime handle step that was not processed per handler by
 * DoHandleAutoFlowCmd. It covers failures, skips and other handling types. The outcome flag given
 * to the constructor and the task's needHandle/flowType decide a processed status. That status is
 * written through two overtime DAO calls for every id in needHandleList, and sometimes to the
 * request list data. The command then schedules the next handle task.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoHandleCommonProcessCmd extends AbstractCommand<Boolean> {
    @Autowired
    OvertimeDao overtimeMapper;

    protected boolean handleResult;
    protected OvertimeTaskEntity overtimeTaskEntity;
    protected HandleTaskEntity handleTaskEntity;

    public DoHandleCommonProcessCmd(OvertimeTaskEntity overtimeTaskEntity, HandleTaskEntity handleTaskEntity, boolean handleResult) {
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.handleTaskEntity = handleTaskEntity;
        this.handleResult = handleResult;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Returns before any write when the task needs handling and its flow type is AUTO_FLOW. No
        // status is written and no next task is scheduled here.
        if (handleTaskEntity.isNeedHandle() && handleTaskEntity.getFlowType()== WfpOvertimeHandleType.AUTO_FLOW.getType()) return true;

        List<Long> needHandleList = handleTaskEntity.getNeedHandleList();

        // Status choice: a false handleResult gives HANDLE_FAILED; a success on a task needing
        // handling maps its flow type via getHandleTypeByFlowType; a success on a task not needing
        // handling gives NO_HANDLE.
        int isProcessed = 0;
        long requestId = overtimeTaskEntity.getRequestId();
        boolean isSubmitSuccess = false;//其他情况都是提交失败
        if (!handleResult) {
            isProcessed = OvertimeIsprocessedEnum.HANDLE_FAILED.getType();
        } else if (handleTaskEntity.isNeedHandle()) {
            isSubmitSuccess = true;
            isProcessed = OvertimeIsprocessedEnum.getHandleTypeByFlowType(handleTaskEntity.getFlowType()).getType();
        } else {
            isProcessed = OvertimeIsprocessedEnum.NO_HANDLE.getType();
        }

        // needHandleList must be non-empty, since get(0) picks the overtime work time applied to
        // every id.
        overtimeMapper.setOperateOvertimeInfo(isProcessed, handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), needHandleList,overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
        overtimeMapper.setOperateOvtOvertimeInfo(isProcessed, handleTaskEntity.getOvertimeHandleMs(), handleTaskEntity.getOverWorkTime().get(needHandleList.get(0)), needHandleList,overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
        // List data is updated for any result other than a successful handled submit. It is also
        // updated for DESIGNATED_INTERVENERS even when that succeeded.
        if (!isSubmitSuccess || handleTaskEntity.getFlowType() == WfpOvertimeHandleType.DESIGNATED_INTERVENERS.getType()) {
            RequestListBuildDataServiceImpl requestListBuildDataService = ServiceUtil.getService(RequestListBuildDataServiceImpl.class);
            requestListBuildDataService.updateIsProcessed(needHandleList, isProcessed, overtimeTaskEntity.getOneRequestOperator());
        }

        WorkflowOvertimeUtil.setNextHandleTask(overtimeTaskEntity, handleTaskEntity);

        if (handleTaskEntity.isNeedHandle() && handleResult) {

        }

        return true;
    }
}
