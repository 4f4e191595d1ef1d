/*
 * Repairs workflow requests whose last robot step failed with a given remark by forcing each one
 * back under the robot user. The two public entry points differ only in the remark text and the
 * date argument passed to the exception query. Each reads the matching log rows, takes a
 * cluster-wide lock and queues one fixData task per distinct request on the WORKFLOW pool. fixData
 * then re-reads the request, its last log and its last operate log, and acts only if they still
 * show the robot failure.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.impl.RequestTakeBackServiceImpl;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton, so the same DAO, helper and lock instances serve every queued task.
 */
@Component
public class FixRobotRequestDataUtil {

    /**
     * 日志
     */
    Logger logger = LoggerFactory.getLogger(FixRobotRequestDataUtil.class);


    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestBaseDao requestBaseDao;



    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    WfcRobotUtil wfcRobotUtil;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Both entry points use the same lock key, so a run of one blocks a concurrent run of the
     * other.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;

    /**
     * 修复机器人提交失败的流程
     */
    public WeaResult<Object> fixRobotRequest(Map<String, Object> params){
        // requestId and tenantKey arrive as map values, are turned into strings and then
        // converted; they narrow the exception query.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        // With no tenant given, the thread-local route is set to allDS here, before
        // findExceptionRobotNode runs on this same thread.
        if("".equals(tenantKey)){
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        }

        // Gathers messages for the caller; the same entity is returned on every path, including
        // when the lock is held elsewhere or dispatch throws.
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(FixRobotRequestDataUtil.class.getName());
        //分布式锁
        String key = "FixRequestDataUtil_fixRobotRequest_main_dev";
        cmdExecuteLogEntity.addExeCmdMsg("dev进入fixRobotRequest");
        logger.info("dev进入fixRobotRequest");
        String messageOne = "_weaverMte_子流程未归档，主流程无法提交";
        // The query runs before the lock is tried, so a caller that loses the lock still gets the
        // list size in the returned messages.
        List<RequestLogEntity> exceptionRequesList = requestLogDao.findExceptionRobotNode(requestId, "2022-04-28", tenantKey, messageOne);
        logger.info("dev获取所有需要修复流程size："+exceptionRequesList.size());
        cmdExecuteLogEntity.addExeCmdMsg("dev获取所有需要修复流程size："+exceptionRequesList.size()+" requestId:"+requestId+" tenantKey:"+tenantKey);
        try{
            // The try-lock does not wait: if the key is already held, the method returns success
            // with a note and queues nothing.
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if(!lockFlag){
                logger.info("正在修复，无需重复访问");
                cmdExecuteLogEntity.addExeCmdMsg("正在修复，无需重复访问");
                return WeaResult.success(cmdExecuteLogEntity);
            }
            //下面是一段业务逻辑，只能够由集群中一个节点去执行
            Set<Long> reqiestIdSet = new HashSet<>();
            for (RequestLogEntity requestLogEntity : exceptionRequesList) {
                long requestId1 = requestLogEntity.getRequestId();
                String tenantKey1 = requestLogEntity.getTenantKey();
                if (reqiestIdSet.contains(requestId1)) {
                    continue;
                }
                reqiestIdSet.add(requestId1);
                // The task captures requestId1, tenantKey1 and messageOne, which are fixed for
                // each loop pass, so each task repairs only its own request.
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        fixData(requestId1, tenantKey1,messageOne);
                    }
                };
                // This only queues the task: the method returns before any fixData runs, and
                // fixData catches its own errors on the pool thread.
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "fixOperateNode",runnable);
            }
        }catch (Exception e){
            logger.error("err", e);
            logger.info("修复失败",e);
            cmdExecuteLogEntity.addExeCmdMsg("修复失败:"+e.getMessage());
        }finally {
            try {
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.info("executeTransfer,解锁失败  msg:" + e.getMessage(), e);
                logger.error("err", e);
            }
        }
        cmdExecuteLogEntity.addExeCmdMsg("分发完成，等待线程执行");
        return WeaResult.success(cmdExecuteLogEntity);
    }

    /**
     * Same flow as fixRobotRequest, with a different failure remark and date argument but the same
     * lock key.
     */
    public WeaResult<Object> fixRobotRequest2(Map<String, Object> params){
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        if("".equals(tenantKey)){
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        }

        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(FixRobotRequestDataUtil.class.getName());
        //分布式锁
        String key = "FixRequestDataUtil_fixRobotRequest_main_dev";
        cmdExecuteLogEntity.addExeCmdMsg("dev进入fixRobotRequest");
        logger.info("dev进入fixRobotRequest");
        String messageTwo = "_weaverMte_基础数据加载异常";
        // messageTwo goes both to the query and to fixData, where it must exactly match the latest
        // log's remark.
        List<RequestLogEntity> exceptionRequesList = requestLogDao.findExceptionRobotNode(requestId, "2022-06-12", tenantKey, messageTwo);
        logger.info("dev获取所有需要修复流程size："+exceptionRequesList.size());
        cmdExecuteLogEntity.addExeCmdMsg("dev获取所有需要修复流程size："+exceptionRequesList.size()+" requestId:"+requestId+" tenantKey:"+tenantKey);
        try{
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if(!lockFlag){
                logger.info("正在修复，无需重复访问");
                cmdExecuteLogEntity.addExeCmdMsg("正在修复，无需重复访问");
                return WeaResult.success(cmdExecuteLogEntity);
            }
            //下面是一段业务逻辑，只能够由集群中一个节点去执行
            Set<Long> reqiestIdSet = new HashSet<>();
            for (RequestLogEntity requestLogEntity : exceptionRequesList) {
                long requestId1 = requestLogEntity.getRequestId();
                String tenantKey1 = requestLogEntity.getTenantKey();
                if (reqiestIdSet.contains(requestId1)) {
                    continue;
                }
                reqiestIdSet.add(requestId1);
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        fixData(requestId1, tenantKey1,messageTwo);
                    }
                };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "fixOperateNode",runnable);
            }
        }catch (Exception e){
            logger.error("err", e);
            logger.info("修复失败",e);
            cmdExecuteLogEntity.addExeCmdMsg("修复失败:"+e.getMessage());
        }finally {
            try {
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.info("executeTransfer,解锁失败  msg:" + e.getMessage(), e);
                logger.error("err", e);
            }
        }
        cmdExecuteLogEntity.addExeCmdMsg("分发完成，等待线程执行");
        return WeaResult.success(cmdExecuteLogEntity);
    }

    /**
     * Re-checks each request against current data, because the row that queued it may no longer be
     * the latest. Any failed check logs and returns with no change; otherwise it builds the robot
     * user and forces the request back through RequestTakeBackServiceImpl.
     */
    private void fixData(long requestId, String tenantKey, String remarkParam) {
        try {
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            if (requestBaseInfoEntity == null) {
                logger.info("转换获取归档节点，获取requestBaseInfoEntity失败 requesid：" + requestId + ",tenantKey:" + tenantKey);
                return;
            }
            List<RequestLogEntity> lastLogByRequestId = requestLogDao.findLastLogByRequestId(requestId, tenantKey);
            if (lastLogByRequestId == null || lastLogByRequestId.size() <= 0) {
                return;
            }
            // Only the first row returned by findLastLogByRequestId is checked.
            RequestLogEntity requestLogEntity = lastLogByRequestId.get(0);
            String remark = DataTransUtil.null2String(requestLogEntity.getRemark());
            long userId = requestLogEntity.getUserId();
            // Only logs with user id 0 go on, the same user id that the operate-log lookup below
            // filters by.
            if (userId != 0L) {
                logger.info("requestLogEntity校验失败 requesid：" + requestId + ",tenantKey:" + tenantKey + "   userId != RobotUtil.ROBOTER_ID");
                return;
            }
            // The remark must match exactly; a null remark becomes an empty string and so never
            // matches.
            if (!remarkParam.equals(remark)) {
                logger.info("requestLogEntity校验失败 requesid：" + requestId + ",tenantKey:" + tenantKey + "  _weaverMte_子流程未归档，主流程无法提交.equals(remark)");
                return;
            }
            // Fetches the last operate log for user 0; if there is none, the request has not moved
            // yet and there is nothing to take back.
            List<OperateLogEntity> operateLogEntityList = operateLogDao.findLastOperateLog(requestId, 0L, null, tenantKey);
            if (operateLogEntityList == null || operateLogEntityList.size() <= 0) {
                logger.info("还未发生流转 requesid：" + requestId + ",tenantKey:" + tenantKey + "  _weaverMte_子流程未归档，主流程无法提交.equals(remark)");
                return;
            }


            OperateLogEntity operateLogEntity = operateLogEntityList.get(0);
            // The two logs must agree: the operate log must be by user 0 and on the request log's
            // node. For example, a log on node 5 and an operate log on node 7 skips the request.
            if (operateLogEntity.getUserId() != 0L || operateLogEntity.getNodeId() != requestLogEntity.getNodeId()) {
                logger.info("operateLogEntity检验失败 requesid：" + requestId + ",tenantKey:" + tenantKey + "  _weaverMte_子流程未归档，主流程无法提交.equals(remark)");
                return;
            }

            WeaUser roboter = RobotUtil.getRoboter(tenantKey);

            // The robot name depends on workflow and node, so the user handed to the service
            // carries the name set for this node.
            String robotName = wfcRobotUtil.getRobotName(requestBaseInfoEntity.getWorkflowId(), operateLogEntity.getNodeId(), roboter);
            roboter.setUserName(robotName);
            // The service is obtained bound to the robot user, so the take-back runs as that user.
            RequestTakeBackServiceImpl service = ServiceUtil.getService(RequestTakeBackServiceImpl.class, roboter);
            //执行节点转移
            RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();
            takeBackParam.setRequestId(requestId);
            // Runs as a monitor force-back with the monitor authority check turned off and the
            // source marked ROBOT, so the robot user needs no monitor rights.
            takeBackParam.setMonitor(true);
            takeBackParam.setNeedValidateMonitorAuth(false);
            takeBackParam.setFlowOperateSource(FlowOperateSourceEnum.ROBOT);
            service.requestForceBack(takeBackParam);
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("转换失败 requesid：" + requestId + ",tenantKey:" + tenantKey, e);
        }
    }
}
