/*
 * Runs one robot task for a request and node on a worker thread, under that request's sharding key
 * and the robot user's tenant key. After a one-second pause it registers the task with the
 * RobotTaskBiz singleton. Any exception from that step is logged and swallowed.
 * autoApproveFailRestOperate then runs whether registration succeeded or not. A nested finally
 * clears both thread-local keys even if that call throws.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 机器人任务
 */
public class RobotTaskThread extends LocalRunnable {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private WeaUser robotUser;

    private long requestId;

    private long nodeId;

    @Override
    public void execute() throws Exception {
        // The bean is fetched before the try, so if the lookup fails no keys have been set and the
        // finally block is not reached.
        OperateDao operateDao = CustomizeSpringContextHolder.getBean(OperateDao.class.getName(), OperateDao.class);
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            ShardingUtil.setTenantKeyThreadLocal(robotUser.getTenantKey());
            // Waits one second before the task is registered.
            Thread.sleep(1000);
            logger.error("进行机器人任务requestid:{},nodeid:{},tenantKey:{}", requestId, nodeId, robotUser.getTenantKey());
            RobotTaskBiz.getInstance().addRobotTaskThread(requestId, nodeId, robotUser.getTenantKey());
        } catch (Exception e) {
            // Swallowing the exception lets the finally path run and keeps execute from throwing
            // because of registration errors.
            logger.error("err", e);
        } finally {
            try {
                // Runs on every path, using the robot user's id and the current time.
                operateDao.autoApproveFailRestOperate(requestId, robotUser.getUserId(), nodeId, robotUser.getTenantKey(), LocalDateTime.now());
            } finally {
                ShardingUtil.removeTenantKeyThreadLocal();
                RequestShardingTableUtil.removeSharingKey();
            }
        }
    }

    public RobotTaskThread(WeaUser user, long requestId, long nodeId) {
        this.robotUser = user;
        this.requestId = requestId;
        this.nodeId = nodeId;
    }
}
