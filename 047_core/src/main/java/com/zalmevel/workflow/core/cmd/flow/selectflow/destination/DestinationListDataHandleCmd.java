/*
 * Hands each destination to its own DestinationDataHandleThread on the shared workflow thread
 * pool, waits on a latch sized to the list, then returns the same list. Each task receives one
 * entity along with the running data, the request id and the user. Because the list itself is
 * returned, any changes the tasks make to those entity objects show through to the caller.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow.destination;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.seletflow.DestinationDataHandleThread;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 去向列表的数据处理
 */
public class DestinationListDataHandleCmd extends AbstractCommand<List<SelectFlowDestinationEntity>> {
    private Logger logger = LoggerFactory.getLogger(DestinationListDataHandleCmd.class);
    private List<SelectFlowDestinationEntity> selectFlowDestinationEntities;
    private RequestUserAuthorityDataEntity userAuth;
    private SelectFlowRunningDataEntity runningData;
    private long userId;
    private long workflowId;
    private long requestId;

    public DestinationListDataHandleCmd(List<SelectFlowDestinationEntity> selectFlowDestinationEntities, RequestUserAuthorityDataEntity userAuth, SelectFlowRunningDataEntity runningData, Map<String, Object> params,WeaUser user) {
        this.selectFlowDestinationEntities = selectFlowDestinationEntities;
        this.userAuth = userAuth;
        this.runningData = runningData;
        this.params = params;
        this.user = user;

        // These ids are read once in the constructor, so user and userAuth must be non-null when
        // the command is built.
        this.userId = user.getUserId();
        this.workflowId = userAuth.getWorkflowId();
        this.requestId = userAuth.getRequestId();
    }

    @Override
    public List<SelectFlowDestinationEntity> execute(CommandContext commandContext) {
        //获取线程池
        ExecutorService wfcCommonThreadPool = WfcThreadPoolUtil.getWfcCommonThreadPool();
        //计数器
        CountDownLatch countDownLatch = new CountDownLatch(selectFlowDestinationEntities.size());
        //每个去向交给线程池处理
        for(SelectFlowDestinationEntity selectFlowDestinationEntity:selectFlowDestinationEntities){
            // Every task gets the same latch, and await below returns only once it has been
            // counted down one time for each entity.
            wfcCommonThreadPool.execute(new DestinationDataHandleThread(countDownLatch,selectFlowDestinationEntity,runningData,requestId,user));
        }

        try {
            // With an empty list the count is zero, so no task is submitted and await returns at
            // once.
            countDownLatch.await();
        } catch (InterruptedException e) {
           // If the wait is interrupted, the error is logged and the list is returned without any
           // further waiting.
           logger.error("countDownLatch await error",e);
        }
        return selectFlowDestinationEntities;
    }
}
