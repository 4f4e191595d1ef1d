/*
 * Restores a deleted workflow request by rewriting the delete_type of its rows across many tables,
 * and it can also return a request to the logically deleted state. Base info comes from the
 * caller's event data or the database. Only delete types 1 and 4 go on, and these decide the
 * target type and the previous type. The request base and operate rows are updated before a manual
 * Spring transaction opens, and every later update runs inside that transaction. On any exception
 * the transaction is rolled back and those first two updates are undone by hand. Each step's
 * duration is added to the execute log, which is written out when the command finishes.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeletePreStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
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
import com.zalmevel.workflow.core.dao.comment.RequestFlowOpinionLogDao;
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
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestDeleteLogUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;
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

public class RequestRecoverCmd extends AbstractCommand<WeaResult<Object>> {


    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Used with the injected definition to open, commit and roll back a transaction explicitly
     * rather than declaratively.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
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
    CommentUtil commentUtil;
    @Autowired
    RequestDeleteLogDao requestDeleteLogDao;
    @Autowired
    RequestDeleteLogUtil deleteLogUtil;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @Autowired
    WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    private RequestFlowOpinionLogDao requestFlowOpinionLogDao;
    private Map<String,Object> requestParamData;
    WeaUser user;
    /**
     * Parsed once in the constructor and used as the key for every lookup and update.
     */
    private long requestId;

    /**
     * May be null. When present, it can supply the base info up front and receives the current
     * nodes, base info and workflow id after the updates.
     */
    RequestOperateEventDataEntity operateEventData;

    public RequestRecoverCmd(Map<String,Object> requestParamData, WeaUser user, RequestOperateEventDataEntity operateEventData){
        requestId = DataTransUtil.getLongValue(requestParamData.get("requestId"));
        this.user = user;
        this.operateEventData = operateEventData;
        // The request id and user go into the execute log here, so even early failures are logged
        // with the request they concern.
        cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        cmdExecuteLog.getExeCmdData().put("requestId",requestId);
        cmdExecuteLog.getExeCmdData().put("user",user);
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // A single timestamp is written by every update. The catch block reuses it, cut to whole
        // seconds, to find the operate rows this run touched.
        LocalDateTime updateTime = DateTimeUtil.getCurrentDate();
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        // type is the delete_type the rows will get, and preDeleteType is the one they hold now.
        // Examples: delete type 1 gives 0 and 1; delete type 4 with a logical-delete pre-status
        // gives 1 and 4; delete type 4 otherwise gives 0 and 4.
        int type = 0;
        int preDeleteType = 1;
        TransactionStatus transactionStatus = null;
        // These flags record which of the two pre-transaction updates actually ran, so the catch
        // block reverts only those.
        boolean isUpdateRequestBase = false;
        boolean isUpdateOperate = false;
        try {
            RequestBaseInfoEntity requestBaseInfoEntity = null;
            // Prefers base info the caller already loaded, which saves a second database read.
            if(operateEventData != null && operateEventData.getRequestBaseInfo() != null){
                requestBaseInfoEntity = operateEventData.getRequestBaseInfo();
            }else{
                requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
            }

            long workflowId = requestBaseInfoEntity.getWorkflowId();
            // Any other delete type fails at once, before any table is touched. Because this
            // return sits inside the try, the finally block still logs.
            if(requestBaseInfoEntity.getDeleteType() != 1 && requestBaseInfoEntity.getDeleteType() != 4){
                return WeaResult.fail(I18nUtil.getMsg(181867L, "{0}还原失败",user, "流程异常&SEPARATOR&181868"));
            }
            if(requestBaseInfoEntity.getDeleteType() == 4){
                if(requestBaseInfoEntity.getDeletePreStatus() == RequestDeletePreStatusEnum.LOGIC_DELETE_FLOW.getStatus()){
                    type = 1;
                }
                preDeleteType  = 4;
                // A request of data source ET that was logically deleted before delete type 4 is
                // reported as a success with no updates at all.
                if(type == 1 && requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET){
                    return WeaResult.success("");
                }
            }
            cmdExecuteLog.getExeCmdData().put("preDeleteType",preDeleteType);
            cmdExecuteLog.getExeCmdData().put("type",type);
            long t1 = System.currentTimeMillis();
            // Runs outside the transaction opened below, so a rollback cannot undo it. The flag
            // set right after tells the catch block to revert it by hand.
            requestBaseDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey());
            cmdExecuteLog.addExeCmdMsg("requestBaseDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            isUpdateRequestBase = true;
            t1 = System.currentTimeMillis();
            // Also runs outside the transaction. If this call throws, only the request base row is
            // reverted, because isUpdateOperate is still false.
            operateDao.updateDelTypeByRequestId(requestId,null,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("operateDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            isUpdateOperate = true;

            // 以上两张表在事务外更新，失败时在catch中手动回滚
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            t1 = System.currentTimeMillis();
            // From here to the commit, all updates share one transaction and roll back together.
            currentNodeDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("currentNodeDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            flowInfoDao.updateDelTypeByRequestId(requestId,null,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("flowInfoDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            forkInfoDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("forkInfoDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            // Type 0 brings the form data back. Type 1 deletes it, in line with the request
            // returning to the logically deleted state.
            switch (type){
                case 0:
                    wfcRelateFormDataUtil.recoverFormData(requestId,user);
                    break;
                case 1:
                    wfcRelateFormDataUtil.deleteFormData(requestId,user);
                    break;
                default:
                    break;
            }

            cmdExecuteLog.addExeCmdMsg("恢复表单 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            multilEvelTakeDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("multilEvelTakeDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            operateElDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("operateElDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            operateLogDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("operateLogDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            relatedResourceDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("relatedResourceDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            requestBaseDtDao.updateDelTypeByRequestId(requestId,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("requestBaseDtDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            requestLogDao.updateDelTypeByRequestId(requestId,null,updateTime,type,user.getTenantKey(),preDeleteType);
            cmdExecuteLog.addExeCmdMsg("requestLogDao.updateDelTypeByRequestId 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            // Comment data is moved to the target type with an index CREATE operation, marked as a
            // RECOVER.
            commentUtil.updateCommentData(requestId,user, updateTime,type, IndexOperateTypeEnum.CREATE,preDeleteType, RequestDeleteTypeEnum.RECOVER);
            cmdExecuteLog.addExeCmdMsg("updateCommentData 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            // Records the recovery in the delete log, using the base info read at the start.
            deleteLogUtil.insertDeleteLog(requestBaseInfoEntity, RequestDeleteTypeEnum.RECOVER,user);

            cmdExecuteLog.addExeCmdMsg("deleteLogUtil.insertDeleteLog 耗时："+(System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            // Current nodes are read after the updates. Each node's definition is then fetched
            // from the remote node service.
            List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId,user.getTenantKey());
            List<WfpNodeEntity> wfpNodeEntityList = new ArrayList<>();
            try{
                for(CurrentNodeEntity currentNode : currentNodeEntityList){
                    WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,currentNode.getNodeId(),requestId),user);
                    wfpNodeEntityList.add(nodeEntity);
                }
            }catch (Exception e){
                logger.error("err",e);
            }


            CurrentNodeSyncTransEntity currentNodeSyncTransEntity = new CurrentNodeSyncTransEntity(requestId,requestBaseInfoEntity.getWorkflowId(),type, updateTime,user.getTenantKey());
            // The sync message is limited to rows that still carry the previous delete_type, for
            // example " and delete_type = 4".
            SyncTableDto syncTableDto = currentNodeSyncTransEntity.getSyncTableDto(" and delete_type = "+preDeleteType);
            WfcSyncTableUtil.sendSyncTableDataMsg(syncTableDto);
            cmdExecuteLog.addExeCmdMsg("获取当前节点 耗时："+(System.currentTimeMillis() - t1));

            // This hands the results back to the caller through the event object. Nothing is
            // written when there is no event data.
            if(operateEventData != null){
                operateEventData.setReqCurrentNodes(wfpNodeEntityList);
                operateEventData.setRequestBaseInfo(requestBaseInfoEntity);
                operateEventData.setWorkflowId(workflowId);
            }

            dataSourceTransactionManager.commit(transactionStatus);
        }catch (Exception e){
            logger.error("单个还原流程失败requestid："+requestId,e);
            try {
                // Rollback is attempted only if the transaction was opened. A rollback failure is
                // only logged, so the manual reverts below still run.
                if(dataSourceTransactionManager != null && transactionStatus != null){
                    dataSourceTransactionManager.rollback(transactionStatus);
                }

            }catch (Exception e1){
                logger.error("err",e1);
            }
            if(isUpdateRequestBase){
                // Writes the previous delete type back to the request base row, undoing the update
                // made before the transaction.
                requestBaseDao.updateDelTypeByRequestId(requestId,updateTime,preDeleteType,user.getTenantKey());
                cmdExecuteLog.addExeCmdMsg("回滚requestbase preDeleteType："+preDeleteType);
            }
            if(isUpdateOperate){
                // The operate rows are matched by the update time cut to whole seconds. For
                // example, 12:00:05.731 becomes 12:00:05, so a sub-second part does not block the
                // match.
                LocalDateTime preUpdateTime = updateTime.withNano(0);

                operateDao.recoverDelTypeByRequestIdAndTime(requestId,LocalDateTime.now(),preDeleteType,user.getTenantKey(),preUpdateTime);
                cmdExecuteLog.addExeCmdMsg("回滚operate preDeleteType："+preDeleteType +"  type:"+type);
            }

            // The status is set to false so the finally log shows the failure. The caller gets a
            // failure message containing the request id.
            requestOperationResultEntity.setStatus(false);
            requestOperationResultEntity.setResultMessage(e.getMessage());
            return WeaResult.fail(I18nUtil.getMsg(181867L, "{0}还原失败",user, "") + "requestid："+requestId);

        }finally {
            // This runs on every exit, including the early returns and the failure path. It logs
            // the whole execute log as JSON.
            logger.info("单个还原流程requestid："+requestId+"  status:"+requestOperationResultEntity.isStatus()+" resultLog："+ JSON.toJSONString(cmdExecuteLog));
        }
        // On success, the result type tells the caller to close the current page.
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        return WeaResult.success(requestOperationResultEntity);
    }

}
