/*
 * Repairs workflow requests whose node data is inconsistent by pointing them at the first end node
 * their workflow reports. fixOperateNode loads problem rows from operateDao, takes a distributed
 * lock, keeps one row per request id, and hands each request to fixData on the WORKFLOW fixed
 * thread pool. fixData rewrites the current-node row for archived requests and then updates the
 * operate rows to the end node. fixArchiveRequestCurrentNode checks its parameters, takes a lock
 * under a different key, and dispatches fixCurrentNode tasks that rebuild a current-node row from
 * an existing one. Both entry points return as soon as tasks are queued, so the lock covers
 * dispatch only, not the repair work itself.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FixRequestDataUtil {
    Logger logger = LoggerFactory.getLogger(FixRequestDataUtil.class);

    @Autowired
    OperateDao operateDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Remote node-definition service in the workflow_engine RPC group; both repair paths use it to
     * find the end node of a request's workflow.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Shared by both entry points, which use different lock keys, so one entry point does not
     * block the other.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;

    public WeaResult<Object> fixOperateNode(){
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(FixRequestDataUtil.class.getName());
        String key = "FixRequestDataUtil_fixOperateNode_main_xyz";
        cmdExecuteLogEntity.addExeCmdMsg("xyz进入FixRequestDataUtil");
        logger.info("xyz进入FixRequestDataUtil");
        // The query runs before the lock is tried, so a caller that is then turned away still pays
        // for it.
        List<OperateEntity> exceptionRequesList = operateDao.findExceptionRequestIds();
        logger.info("xyz获取所有需要修复流程size："+exceptionRequesList.size());
        cmdExecuteLogEntity.addExeCmdMsg("xyz获取所有需要修复流程size："+exceptionRequesList.size());
        try {
            // A caller that fails to get the lock still receives a success result; only the log
            // message tells it that another repair is running.
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if (!lockFlag) {
                logger.info("正在修复，无需重复访问");
                cmdExecuteLogEntity.addExeCmdMsg("正在修复，无需重复访问");
                return WeaResult.success(cmdExecuteLogEntity);
            }
            // Keeps only the first row seen for each request id, and that row's workflow, tenant
            // and user are used. For example, rows for requests 5, 5 and 7 produce two tasks: one
            // built from the first row for 5 and one for 7.
            Set<Long> reqiestIdSet = new HashSet<>();
            for (OperateEntity operateEntity: exceptionRequesList) {
                long requestId = operateEntity.getRequestId();
                if (reqiestIdSet.contains(requestId)) {
                    continue;
                }
                reqiestIdSet.add(requestId);
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        fixData(operateEntity);
                    }
                };
                // Queues fixData asynchronously, so exceptions inside the task are handled by
                // fixData's own catch and never reach this try block.
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "fixOperateNode", runnable);
            }
        } catch (Exception e){
            logger.error("err", e);
            logger.info("修复失败",e);
            cmdExecuteLogEntity.addExeCmdMsg("修复失败:" + e.getMessage());
        } finally {
            try {
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.info("executeTransfer,解锁失败  msg:" + e.getMessage(), e);
                logger.error("err", e);
            }
        }
        // Means only that dispatch has finished; the repairs may still be running when this result
        // is returned.
        cmdExecuteLogEntity.addExeCmdMsg("分发完成，等待线程执行");
        return WeaResult.success(cmdExecuteLogEntity);
    }

    /**
     * Works on a single request. Any exception is logged with the request's identifiers and
     * swallowed, so one bad request does not affect the other queued tasks.
     */
    private void fixData(OperateEntity operateEntity) {
        long requestId = operateEntity.getRequestId();
        long workflowId = operateEntity.getWorkflowId();
        String tenantKey = operateEntity.getTenantKey();
        long userId = operateEntity.getUserId();
        try {
            WeaUser user = OrgUtil.getUser(userId);

            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            if (requestBaseInfoEntity == null) {
                logger.info("转换获取归档节点，获取requestBaseInfoEntity失败 requesid："+requestId+"，workflowid："+workflowId+",tenantKey:"+tenantKey+",userId:"+userId);
                return;
            }

            List<WfpNodeBaseEntity> nodeBaseEntities = wfpNodeRest.getEndNodeBaseInfoNew(workflowId, requestId, user);

            if (nodeBaseEntities == null || nodeBaseEntities.size() <= 0) {
                logger.info("转换获取归档节点失败 requesid："+requestId+"，workflowid："+workflowId+",tenantKey:"+tenantKey+",userId:"+userId);
                return;
            }
            // Only the first end node returned is used when a workflow reports several.
            long nodeId = nodeBaseEntities.get(0).getId();
            // The current-node row is rebuilt only for mandatory or normal archive statuses, but
            // the operate update below runs for every request that reaches this point.
            if (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE ||
                    requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE) {
                // Deletes the request's existing current-node rows, passing the current time,
                // before the single END row is inserted.
                currentNodeDao.deleteByRequestId(requestId, tenantKey, java.time.LocalDateTime.now());
                CurrentNodeEntity currentNodeEntity = new CurrentNodeEntity();
                currentNodeEntity.setId(IdGenerator.generate());
                currentNodeEntity.setNodeId(nodeId);
                currentNodeEntity.setNodeType(WfpNodeType.END);
                currentNodeEntity.setRequestId(requestId);
                // The creator is set to -2 instead of a user id; fixCurrentNode uses -88.
                currentNodeEntity.setCreator(-2L);
                currentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                currentNodeEntity.setTenantKey(tenantKey);
                currentNodeDao.insert(currentNodeEntity);
            }

            OperateEntity operateEntityNew = new OperateEntity();
            operateEntityNew.setRequestId(requestId);
            operateEntityNew.setNodeId(nodeId);
            operateEntityNew.setTenantKey(tenantKey);
            List<OperateEntity> operateEntityList = new ArrayList<>();
            operateEntityList.add(operateEntityNew);
            // Sends a one-element list whose entry carries only the request id, tenant and new
            // end-node id, together with the current time.
            operateDao.updateExceptionDatas(operateEntityList, DateTimeUtil.getCurrentDate());

        } catch (Exception e) {
            logger.error("err", e);
            logger.info("转换失败 requesid："+requestId+"，workflowid："+workflowId+",tenantKey:"+tenantKey+",userId:"+userId, e);
        }
    }

    public WeaResult<Object> fixArchiveRequestCurrentNode(Map<String, Object> params){
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(FixRequestDataUtil.class.getName());
        String key = "FixRequestDataUtil_fixArchiveRequestCurrentNode_main_xyz";
        cmdExecuteLogEntity.addExeCmdMsg("xyz进入fixArchiveRequestCurrentNode");
        logger.info("xyz进入FixRequestDataUtil");
        // isAll is read as text and converted with -1 as the fallback, so any value other than 1
        // counts as not-all.
        int isAll = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isAll")), -1);
        String tenantKey_param = DataTransUtil.null2String(params.get("tenantKey"));
        long requestId_param = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        // When not in all mode, a tenant key is required. For example, isAll=0 with tenantKey "  "
        // trims to empty and fails with 参数错误.
        if (isAll != 1 && "".equals(tenantKey_param.trim())) {
            cmdExecuteLogEntity.addExeCmdMsg("参数错误");
            return WeaResult.fail("参数错误");
        }
        // All mode discards any requestId and tenantKey that were supplied.
        if (isAll == 1) {
            requestId_param = -1;
            tenantKey_param = null;
        }
        List<CurrentNodeEntity> exceptionRequesList = new ArrayList<>();
        logger.info("xyz获取所有需要修复流程size："+exceptionRequesList.size());
        cmdExecuteLogEntity.addExeCmdMsg("xyz获取所有需要修复流程size："+exceptionRequesList.size());
        try {
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if (!lockFlag) {
                logger.info("正在修复，无需重复访问");
                cmdExecuteLogEntity.addExeCmdMsg("正在修复，无需重复访问");
                return WeaResult.success(cmdExecuteLogEntity);
            }
            for (CurrentNodeEntity currentNodeEntity: exceptionRequesList) {
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        fixCurrentNode(currentNodeEntity);
                    }
                };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "fixOperateNode", runnable);
            }
        } catch (Exception e){
            logger.error("err", e);
            logger.info("修复失败",e);
            cmdExecuteLogEntity.addExeCmdMsg("修复失败:" + e.getMessage());
        } finally {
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
     * Unlike fixData, this method has no catch of its own, so exceptions from the DAOs or the RPC
     * leave it through the runnable.
     */
    private void fixCurrentNode(CurrentNodeEntity currentNodeEntity) {
        long requestId = currentNodeEntity.getRequestId();
        String tenantKey = currentNodeEntity.getTenantKey();
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        if (requestBaseInfoEntity == null) {
            logger.info("获取requestBaseInfoEntity报错；requestId："+requestId+" tenantKey："+tenantKey);
            return;
        }
        // The user comes from the request's own userId rather than from the current-node row, and
        // the method stops if that user cannot be resolved.
        WeaUser user = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
        if (user == null) {
            logger.info("获取requestBaseInfoEntity报错；requestId："+requestId+" tenantKey："+tenantKey+ "  userId:" +requestBaseInfoEntity.getUserId());
            return;
        }
        List<WfpNodeBaseEntity> endNodeList = wfpNodeRest.getEndNodeBaseInfoNew(requestBaseInfoEntity.getWorkflowId(), requestId, user);
        if (endNodeList != null && endNodeList.size() > 0) {
            WfpNodeBaseEntity nodeBaseEntity = endNodeList.get(0);
            // Clears the request's current-node rows before inserting the rebuilt one; nothing is
            // deleted when no end node is found.
            currentNodeDao.deleteByRequestId(requestId, tenantKey, java.time.LocalDateTime.now());
            CurrentNodeEntity insertCurrentNodeEntity = new CurrentNodeEntity();
            // Copies every matching property from the old row, including requestId and tenantKey,
            // then overwrites id, node id, node type, creator and create time. The node type is
            // taken from the end node rather than fixed to END.
            BeanUtils.copyProperties(currentNodeEntity, insertCurrentNodeEntity);
            insertCurrentNodeEntity.setId(IdGenerator.generate());
            insertCurrentNodeEntity.setNodeId(nodeBaseEntity.getId());
            insertCurrentNodeEntity.setNodeType(nodeBaseEntity.getNodeType());
            insertCurrentNodeEntity.setCreator(-88L);
            insertCurrentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            currentNodeDao.insert(insertCurrentNodeEntity);
        } else {
            logger.info("获取不到归档节点；requestId："+requestId+" tenantKey："+tenantKey+ "  workflowid:" +requestBaseInfoEntity.getWorkflowId());
        }
    }
}
