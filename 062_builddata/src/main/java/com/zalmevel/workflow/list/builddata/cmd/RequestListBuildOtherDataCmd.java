package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Map;

/**
 * 构建列表数据
 *
 */
public class RequestListBuildOtherDataCmd extends AbstractRequestListBuildDataCmd<WorkflowExeEventListenerResult>{

    private long requestId;

    private Map<String,Object> otherParams =null;

    private WeaUser user =null;

    /**
     * params
     * 1.requestId 流程id
     * 2.lastCommonTime 最新流转时间
     * 3.lastFeedbackOperator 最新流转人id
     */
    public RequestListBuildOtherDataCmd(long requestId,Map<String,Object> otherParams,WeaUser user){
        this.requestId = requestId;
        this.otherParams = otherParams;
        this.user = user;
    }

    @Override
    public WorkflowExeEventListenerResult execute(CommandContext commandContext){

        // otherParams must be non-null; its values are converted through DataTransUtil rather than
        // cast, and the same time and operator are written to both tables.
        String lastCommenTime = DataTransUtil.null2String(otherParams.get("lastCommonTime"));
        //获取最新流转人
        long lastFeedbackOperator = DataTransUtil.getLongValue(otherParams.get("lastFeedbackOperator"));
        //刷新已办表 最新流转人、流转时间
        requestListBuildDataDao.updateUserDataByOtherOfDone(requestId, lastCommenTime, lastFeedbackOperator, user);
        //刷新待办表 最新流转信息
        requestListBuildDataDao.updateUserDataByOtherOfTodo(requestId, lastCommenTime, lastFeedbackOperator, user);

        // Always reports success when reached; an exception from either DAO call propagates
        // instead.
        return new WorkflowExeEventListenerResult(true);
    }
}
