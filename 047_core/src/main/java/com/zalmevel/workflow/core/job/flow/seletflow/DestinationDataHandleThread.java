/*
 * Runs one destination-handling step of a flow-selection node as a pooled task, for a request
 * whose ID, running data and operator are fixed when the task is built. The work is handed to the
 * Spring bean "requestSelectNextFlowUtil". The shared latch is counted down when the step ends,
 * whether it finished or threw, so a thread waiting on a batch of these tasks can go on.
 */
package com.zalmevel.workflow.core.job.flow.seletflow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.concurrent.CountDownLatch;

public class DestinationDataHandleThread extends LocalRunnable {

    /**
     * Shared by every task in one batch; each task counts it down exactly once, in the finally
     * block of execute.
     */
    private CountDownLatch countDownLatch;

    //目的地数据
    private SelectFlowDestinationEntity selectFlowDestinationEntity;

    //流程筛选节点运行数据
    private SelectFlowRunningDataEntity runningData;

    //请求id
    private long requestId;

    //操作者
    private WeaUser user;

    /**
     * 构造器
     *
     * @param countDownLatch
     * @param selectFlowDestinationEntity
     * @param runningData
     * @param requestId
     * @param user
     */
    public DestinationDataHandleThread(CountDownLatch countDownLatch,
                                       SelectFlowDestinationEntity selectFlowDestinationEntity,
                                       SelectFlowRunningDataEntity runningData,
                                       long requestId,
                                       WeaUser user) {
        this.countDownLatch = countDownLatch;
        this.selectFlowDestinationEntity = selectFlowDestinationEntity;
        this.runningData = runningData;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public void execute() throws Exception {
        try {
            // Binds the sharding key to this thread before any table access, so reads and writes
            // for this request are routed by its ID.
            RequestShardingTableUtil.addSharingKey(requestId);
            // This class is not a Spring component, so the helper bean is looked up from the
            // application context each time the task runs.
            RequestSelectNextFlowUtil requestSelectNextFlowUtil = SpringBeanUtil.getContext().getBean("requestSelectNextFlowUtil", RequestSelectNextFlowUtil.class);
            requestSelectNextFlowUtil.destinationDataHandle(this.selectFlowDestinationEntity,
                    this.runningData,
                    this.requestId,
                    this.user);
        } finally {
            // Counting down in finally means a waiter is released even when handling throws; the
            // exception itself still propagates out of execute.
            this.countDownLatch.countDown();
            // Clears the thread's sharding key so a pooled thread does not carry this request's
            // routing into its next task.
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
