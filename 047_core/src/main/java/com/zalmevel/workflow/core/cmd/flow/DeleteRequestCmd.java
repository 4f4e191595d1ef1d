/*
 * Marks one workflow request as deleted, holding a distributed lock keyed by its id. It sets a
 * numeric delete type on the request's records across many tables and runs the form-data delete
 * that matches the chosen delete type. The constructor reads requestId and deleteType from the
 * params map and seeds the inherited execution log. execute first updates the base row, last
 * operator and operator rows outside any transaction, and collects current-node definitions into
 * the caller's event data. It then updates the remaining tables inside one explicitly opened
 * transaction. If an exception occurs, that transaction is rolled back. The earlier
 * non-transactional updates are then reverted by hand, using flags and the request row read before
 * any change. The lock is released and the execution log is written in finally.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeletePreStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.MultiLevelConsultationDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RelatedResourceDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flowlog.RequestDeleteLogDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestDeleteLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * <p>描述: 流程logic删除信息
 *
 */
public class DeleteRequestCmd extends AbstractCommand<RequestOperationResultEntity> {
    private Logger logger= LoggerFactory.getLogger(this.getClass());
    /**
     * Used together with transactionDefinition to open, commit and roll back a transaction by hand
     * around the second batch of updates in execute.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    /**
     * Holds the "del_" plus requestId lock, so two deletes of the same request cannot run at once.
     */
    @Autowired
    private DistributionLockInterface distributionLockInterface;
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    OperateDao operateDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    MultiLevelConsultationDao multilEvelTakeDao;
    @Autowired
    OperateElDao operateElDao;
    @Autowired
    OperateLogDao operateLogDao;
    @Autowired
    RelatedResourceDao relatedResourceDao;
    @Autowired
    RequestBaseDtDao requestBaseDtDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    RequestDeleteLogDao requestDeleteLogDao;
    /**
     * Remote node-definition service. It is used only to build definitions for the request's
     * current nodes; a failure there is logged and tolerated.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @Autowired
    RequestDeleteLogUtil deleteLogUtil;

    private long requestId;
    /**
     * Null when the params map has no "deleteType" entry, and execute then fails at once. The cast
     * in the constructor throws if the entry holds any other type.
     */
    private RequestDeleteTypeEnum requestDeleteTypeEnum;
    /**
     * The caller's object. execute sets its operate type, request id, base info, current nodes and
     * workflow id, so the caller sees these changes after the call.
     */
    private RequestOperateEventDataEntity requestOperateEventDataEntity;
    /**
     * Supplies the tenant key for every query and the id written as last operator, so it must not
     * be null when execute runs.
     */
    WeaUser user;


    /**
     * Records requestId, delete type and user into the execution log data, so that the final log
     * line in execute shows what was requested.
     */
    public DeleteRequestCmd(Map<String, Object> params, WeaUser user, RequestOperateEventDataEntity requestOperateEventDataEntity) {
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        this.requestDeleteTypeEnum=(RequestDeleteTypeEnum)params.get("deleteType");
        this.user = user;
        this.requestOperateEventDataEntity = requestOperateEventDataEntity;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        cmdExecuteLog.getExeCmdData().put("requestId",requestId);
        cmdExecuteLog.getExeCmdData().put("requestDeleteTypeEnum",requestDeleteTypeEnum);
        cmdExecuteLog.getExeCmdData().put("user",user);
    }


    /**
     * Returns failResult without touching data when there is no delete type or the lock cannot be
     * had. It returns SUCCESS_CLOSE_CURRENT_PAGE when the deletion commits, and also when no
     * request row exists. It returns REQUEST_OPERATED_FAILED with the exception message when any
     * step throws.
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        LocalDateTime updateTime = DateTimeUtil.getCurrentDate();
        // This check comes before locking, so this early return leaves no lock to release.
        if(requestDeleteTypeEnum==null){
            return RequestOperationResultEntity.failResult();
        }
        String lockKey = "del_" + requestId;
        // Two immediate attempts are made with no wait between them. Both returns on failure sit
        // outside the try, so finally does not run and the unlock is never attempted for a lock
        // this call does not hold.
        boolean lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
        if (!lockFlag) {
            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey, 600);
            if (!lockFlag) {
                return RequestOperationResultEntity.failResult();
            }
        }
        logger.info("{}流程删除获得锁:{}", requestId, lockKey);
        // Numeric delete code written to every table. LOGIC_DELETE maps to 1, COMPLETE_DELETE to 2
        // and WORKFLOW_DELETE to 4. Any other value maps to 1 and leaves the event operate type
        // unchanged.
        int type=1;
        RequestDeletePreStatusEnum deletePreStatusEnum=null;
        TransactionStatus transactionStatus = null;
        RequestBaseInfoEntity requestBaseInfoEntity=null;
        boolean isUpdateDeleteStatus=false;
        boolean isUpdateLastOperator=false;
        boolean isUpdateRequestBase=false;
        boolean isUpdateOperate=false;
        try {
            switch (requestDeleteTypeEnum){
                case LOGIC_DELETE:
                    type=1;
                    requestOperateEventDataEntity.setOperateType(RequestOperateTypeEnum.LOGIC_DELETE);
                    break;
                case COMPLETE_DELETE:
                    type=2;
                    requestOperateEventDataEntity.setOperateType(RequestOperateTypeEnum.COMPLETE_DELETE);
                    break;
                case WORKFLOW_DELETE:
                    type=4;
                    // A whole-workflow delete is reported to listeners as a logical delete, even
                    // though 4 is stored.
                    requestOperateEventDataEntity.setOperateType(RequestOperateTypeEnum.LOGIC_DELETE);
                    break;
                default:
                    type=1;
                    break;
            }
            cmdExecuteLog.getExeCmdData().put("type",type);
            // When no row is found, the whole block is skipped and the result is still success,
            // with no rows changed.
            requestBaseInfoEntity=requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            long stepStartTime;
            if(requestBaseInfoEntity!=null) {
               long workflowId= requestBaseInfoEntity.getWorkflowId();
                stepStartTime=System.currentTimeMillis();
                // Only for type 4, the status before deletion is stored from the current
                // deleteType: 0 gives NORMAL_FLOW and 1 gives LOGIC_DELETE_FLOW. Any other value
                // leaves the status untouched and the flag false.
                if(type==4){
                    int deleteType= requestBaseInfoEntity.getDeleteType();
                    if(deleteType==0){
                        deletePreStatusEnum=RequestDeletePreStatusEnum.NORMAL_FLOW;
                    }else if(deleteType==1){
                        deletePreStatusEnum=RequestDeletePreStatusEnum.LOGIC_DELETE_FLOW;
                    }
                    if(deletePreStatusEnum!=null) {
                        requestBaseDao.updateDeleteStatusByRequestId(requestId, updateTime, deletePreStatusEnum.getStatus(), user.getTenantKey());
                        cmdExecuteLog.addExeCmdMsg("updateDeleteStatusByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                        stepStartTime = System.currentTimeMillis();
                        isUpdateDeleteStatus=true;
                    }
                }
                // A user with no type is recorded with operator type 0.
                requestBaseDao.updateLastOperatorByRequestId(requestId, user.getUserId(), user.getType() != null ? user.getType().getType() : 0L, DateTimeUtil.getCurrentDate(), user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("更新最后操作者和操作时间 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                // Each flag is set only after its update returns, so the catch block reverts just
                // the steps that completed. For example, if updateDelTypeByRequestId on
                // requestBaseDao throws, only the last operator (and any delete status) is
                // restored.
                isUpdateLastOperator=true;
                requestBaseDao.updateDelTypeByRequestId(requestId, updateTime,type,  user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("requestBaseDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                isUpdateRequestBase=true;
                // The catch block undoes this by calling the same method with 0 as the new type
                // and type as the last argument, the reverse of this call.
                operateDao.updateDelTypeByRequestId(requestId,null,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("operateDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                isUpdateOperate=true;
                requestOperateEventDataEntity.setRequestId(requestId);
                requestOperateEventDataEntity.setRequestBaseInfo(requestBaseInfoEntity);
                List<CurrentNodeEntity> currentNodeEntityList=currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                List<WfpNodeEntity> wfpNodeEntityList=new ArrayList<>();
                // Node building has its own try. If one node fails, the list keeps the nodes built
                // before it and the deletion goes on.
                try {
                    for (CurrentNodeEntity currentNode:currentNodeEntityList) {
                        WfpNodeEntity nodeEntity=  wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, currentNode.getNodeId(), requestId), user);
                        wfpNodeEntityList.add(nodeEntity);
                    }
                }catch (Exception e){
                    logger.error("err",e);
                }
                cmdExecuteLog.addExeCmdMsg("currentNodeDao.findByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                requestOperateEventDataEntity.setReqCurrentNodes(wfpNodeEntityList);
                requestOperateEventDataEntity.setWorkflowId(workflowId);
                //开启事务
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                stepStartTime = System.currentTimeMillis();
                currentNodeDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0 );
                cmdExecuteLog.addExeCmdMsg("currentNodeDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                flowInfoDao.updateDelTypeByRequestId(requestId,null,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("flowInfoDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                forkInfoDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("forkInfoDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                // COMPLETE_DELETE uses completeDeleteFormData. LOGIC_DELETE and WORKFLOW_DELETE
                // both use deleteFormData. Other values leave the form data untouched.
                switch (requestDeleteTypeEnum){
                    case LOGIC_DELETE:
                        wfcRelateFormDataUtil.deleteFormData(requestId,user);
                        break;
                    case COMPLETE_DELETE:
                        wfcRelateFormDataUtil.completeDeleteFormData(requestId,user);
                        break;
                    case WORKFLOW_DELETE:
                        wfcRelateFormDataUtil.deleteFormData(requestId,user);
                        break;
                    default:
                        break;
                }
                cmdExecuteLog.addExeCmdMsg("删除表单数据耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                multilEvelTakeDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("multilEvelTakeDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                operateElDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("operateElDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                operateLogDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("operateLogDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                relatedResourceDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("relatedResourceDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                requestBaseDtDao.updateDelTypeByRequestId(requestId,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("requestBaseDtDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                stepStartTime = System.currentTimeMillis();
                requestLogDao.updateDelTypeByRequestId(requestId,null,updateTime,type,  user.getTenantKey(),0);
                cmdExecuteLog.addExeCmdMsg("requestLogDao.updateDelTypeByRequestId 耗时：" + (System.currentTimeMillis() - stepStartTime));
                //提交事务
                dataSourceTransactionManager.commit(transactionStatus);
                stepStartTime = System.currentTimeMillis();
                // The delete log is written after the commit, and its errors are logged and
                // swallowed. A failure here therefore neither rolls back nor reverts the committed
                // deletion.
                try {
                    deleteLogUtil.insertDeleteLog(requestBaseInfoEntity,requestDeleteTypeEnum,user);
                } catch (Exception e2) {
                    logger.error("err", e2);
                }
                cmdExecuteLog.addExeCmdMsg("deleteLogUtil.insertDeleteLog 耗时：" + (System.currentTimeMillis() - stepStartTime));
            }
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        } catch (Exception e) {
            // Rollback runs only when the transaction was opened. Its own error is logged so that
            // the manual reverts below still run.
            logger.error("删除失败requestid：" + requestId, e);
            //回滚事务
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception e1){
                logger.error("err",e1);
            }
            if(isUpdateDeleteStatus) {
                // Restores the status saved in the row read before deletion, not the status that
                // was just derived.
                requestBaseDao.updateDeleteStatusByRequestId(requestId, updateTime, requestBaseInfoEntity.getDeletePreStatus(), user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("还原DeleteStatus,requestBaseInfoEntity.getDeletePreStatus()："+ requestBaseInfoEntity.getDeletePreStatus());
            }
            if(isUpdateLastOperator) {
                // Restores the original last operator and operator type, but the operate time is
                // set to now, not to its previous value.
                requestBaseDao.updateLastOperatorByRequestId(requestId, requestBaseInfoEntity.getLastOperator(), requestBaseInfoEntity.getLastOperatorType(), DateTimeUtil.getCurrentDate(), user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("还原LastOperator,requestBaseInfoEntity.getLastOperator()："+ requestBaseInfoEntity.getLastOperator());
            }
            if(isUpdateRequestBase) {
                // Puts back the deleteType the request had before this call, for example 0 for a
                // normal flow.
                requestBaseDao.updateDelTypeByRequestId(requestId, updateTime, requestBaseInfoEntity.getDeleteType(), user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("还原RequestBase,requestBaseInfoEntity.getLastOperator()："+ requestBaseInfoEntity.getLastOperator());
            }
            if(isUpdateOperate) {
                operateDao.updateDelTypeByRequestId(requestId, null, updateTime, 0, user.getTenantKey(), type);
                cmdExecuteLog.addExeCmdMsg("还原Operate,requestBaseInfoEntity.getLastOperator()："+ requestBaseInfoEntity.getLastOperator());
            }
            // The return below still passes through finally, so the lock is released and the log
            // is written on failure too.
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultMessage(e.getMessage());
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.REQUEST_OPERATED_FAILED);
            return requestOperationResultEntity;
        } finally {
            try {
                // Reaching here means a lock was acquired, because both failed attempts return
                // before the try. Unlock errors are logged, not thrown, so the result still
                // reaches the caller.
                if (lockKey != null && lockFlag) {
                    distributionLockInterface.unLock(lockKey);
                    logger.info("{}流程提交释放锁:{}", requestId, lockKey);
                }
            } catch (Exception e) {
                logger.error("释放锁失败:{}", lockKey,e);
            }
            // The execution log is serialised with fastjson. It holds every step timing and revert
            // message added above.
            logger.info("单个删除流程requestid：" + requestId + "  status:" + requestOperationResultEntity.isStatus()+ " resultLog："+ JSON.toJSONString(cmdExecuteLog) );
        }
        return requestOperationResultEntity;
    }

}
