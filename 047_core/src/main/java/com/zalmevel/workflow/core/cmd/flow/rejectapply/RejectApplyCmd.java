/*
 * Records a reject application raised from one node of a request toward one or more approval
 * nodes. execute parses the node ids from the shared params map and validates them. It then writes
 * one reject-apply row per distinct approval node, using node names fetched over RPC, followed by
 * a single request log whose receivers are the operators of those approval nodes. The flow-log
 * entry created at the start of execute is shared state that setErrorInfo writes into, so execute
 * must create it first. Besides the returned result, execute writes the not-yet-operated users of
 * the approval nodes back into params for the caller.
 */
package com.zalmevel.workflow.core.cmd.flow.rejectapply;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RejectApplyStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 拒绝申请
 */
public class RejectApplyCmd extends AbstractCommand<RequestOperationResultEntity> {

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    RequestLogDao requestLogMapper;
    @Autowired
    RejectApplyDao returnApplyMapper;
    @Autowired
    CommentUtil commentUtil;

    @Autowired
    OperateDao operateDao;


    @Autowired
    RequestSendMsgService sendMsgService;

    @Autowired
    MsgUtil msgUtil;


    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;



    /**
     * Timestamp used as the start of the flow-log entry, the creation time of each reject-apply
     * row and the operate time of the request log.
     */
    LocalDateTime currentDateTime;

    /**
     * Built fresh at the start of execute; setErrorInfo dereferences it, so it stays null until
     * execute runs.
     */
    RequestFlowLogEntity requestFlowLogEntity = null;



    public RejectApplyCmd(Map<String, Object> params,
                          WeaUser user, LocalDateTime currentDateTime) {
        this.params = params;
        this.user = user;
        this.currentDateTime = currentDateTime;

    }

    /** The id of the operation log the reject apply belongs to; its request log carries it as batch number. */
    private long operateLogId;

    /**
     * Ties the request log to an operation log; the three-argument constructor leaves operateLogId
     * at 0, which skips the batch number.
     */
    public RejectApplyCmd(Map<String, Object> params,
                          WeaUser user, LocalDateTime currentDateTime, long operateLogId) {
        this(params, user, currentDateTime);
        this.operateLogId = operateLogId;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();

        List<RequestFlowLogEntity> flowLogDetails = new ArrayList<>();
        // Single entry of the returned flow-log detail; only the success path sets its end date,
        // while the failure path attaches it as the exception log.
        requestFlowLogEntity = new RequestFlowLogEntity(RequestOperateTypeEnum.REJECT_APPLY, "", currentDateTime);

        flowLogDetails.add(requestFlowLogEntity);
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String((params.get("requestId"))));
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        long beAgentUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("beAgentUserId")));
        String clientIp = "";
        // The remark serves as the content of every reject-apply row and as the remark text of the
        // request log.
        String applyContext = DataTransUtil.null2String((params.get("remark")));
        long applyNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String((params.get("applyNodeId"))),0L);
        String approveNodeIdStr = DataTransUtil.null2String(params.get("approveNodeId"));
        List<Long> approveNodeIdList = new ArrayList<>();
        // approveNodeId is a comma-separated list; entries that parse to 0 and repeats are
        // dropped, so "12,0,12,15" gives [12, 15], and a missing value gives an empty list.
        for (String nodeIdStr: approveNodeIdStr.split(",") ){
            long nodeIdTemp = DataTransUtil.getLongValue(nodeIdStr,0L);
            if(0!=nodeIdTemp && !approveNodeIdList.contains(nodeIdTemp)){
                approveNodeIdList.add(nodeIdTemp);
            }
        }
        // Without an apply node or any approval node, nothing is written; the caller gets a failed
        // result whose message echoes the raw inputs.
        if(0 == applyNodeId || approveNodeIdList.size() <=0  ){
            requestOperationResultEntity.setStatus(false);
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "请求参数错误，  requestid:"+
                    requestId+"  applyNodeId:"+applyNodeId+"  approveNodeIdStr:"+approveNodeIdStr);
            return requestOperationResultEntity;
        }


        // The ambient tenant wins; the user's tenant is only a fallback, and this value is used
        // for the reject-apply rows and the log constructor.
        String tenantKey = TenantUtil.getCurrentTenantKey();
        if(tenantKey == null){
            tenantKey = user.getTenantKey();
        }
        long userId = user.getUserId();

        List<WfpNodeConfig> nodeConfigs = new ArrayList<>();
        nodeConfigs.add(WfpNodeConfig.MENU);
        // One RPC call with the menu config fetches the apply node's name, which is reused in
        // every row; each approval node needs its own lookup inside the loop.
        WfpNodeEntity applyNodeEntity = wfpNodeRest.buildNodeEntity( new WfBaseParamEntity( workflowId,
                applyNodeId, requestId), nodeConfigs, user);
        String applyNodeName = applyNodeEntity.getNodeName();
        //多个审批节点的话，创建多个审批记录。
        for( long apptoveNodeId : approveNodeIdList){
            // Each row gets its own generated id and starts in the not-approved status, so two
            // approval nodes yield two independent pending records.
            long id = IdGenerator.generate();
            WfpNodeEntity approveNodeEntity = wfpNodeRest.buildNodeBaseEntity( new WfBaseParamEntity( workflowId,
                    apptoveNodeId, requestId), user);
            String apptoveNodeName = approveNodeEntity.getNodeName();

            RejectApplyEntity rejectApplyEntity = new RejectApplyEntity(id, requestId, applyNodeId, applyNodeName
                    , applyContext, apptoveNodeId, apptoveNodeName, RejectApplyStatusEnum.NO_APPROVE.getSatus(), currentDateTime, userId, tenantKey);
            returnApplyMapper.insertReturnApply(rejectApplyEntity);
        }

        long logid = IdGenerator.generate();
        String receivedPersons = "";
        String receivedPersonIds = "";
        String allReceivedPersonIds = "";
        int clientType =  DataTransUtil.getIntValue(params.get("clientType"));
        // The receiver fields start empty and clientIp is blank; the agent flag is true exactly
        // when a positive beAgentUserId was sent, and that id is stored alongside it.
        RequestLogEntity requestLogEntity = new RequestLogEntity(logid, requestId, workflowId, applyNodeId,
                RequestLogTypeEnum.REJECT_APPLY, userId, 0, beAgentUserId > 0, beAgentUserId
                , currentDateTime, clientIp, applyContext, clientType,
                receivedPersons, receivedPersonIds, allReceivedPersonIds, "", tenantKey, currentDateTime);
        RequestLogUtil.setOperatorOrganization(requestLogEntity);
        // Overrides the tenant passed to the constructor, so the log carries the user's tenant
        // even when the rows used the ambient one.
        requestLogEntity.setTenantKey(user.getTenantKey());
        // A non-positive operateLogId leaves the log without a batch number.
        if (operateLogId > 0) {
            requestLogEntity.setBatchNumber(operateLogId);
        }

        // Runs before createComment, which is handed the same log entity with its receivers
        // already set.
        getLogReceiverInfo(requestLogEntity, approveNodeIdList);//设置消息接收人信息
        commentUtil.createComment(requestLogEntity, user, params);

        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        // The end date comes from DateTimeUtil rather than from the passed-in currentDateTime.
        requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());
        requestOperationResultEntity.setFlowLogDetail(flowLogDetails);

        // Computed after the rows and the log are written, then handed back through the caller's
        // params map under mailAndSmsReceiverModifyData rather than through the result object.
        List<RequestOperateModifyDataEntity> mailAndSmsReceiverModifyData = getMailAndSmsReceiverModifyData(requestId, approveNodeIdList);
        params.put("mailAndSmsReceiverModifyData", mailAndSmsReceiverModifyData);
        return requestOperationResultEntity;
    }

    /**
     * 获取需要新增的消息接收人
     * @param requestId
     * @param approveNodeIdList
     * @return
     */
    private List<RequestOperateModifyDataEntity> getMailAndSmsReceiverModifyData(long requestId, List<Long> approveNodeIdList) {
        // For every approval node, each user that operateDao reports as not yet operated becomes
        // an ADD entry tagged with that node; a user pending on two nodes appears twice.
        List<RequestOperateModifyDataEntity> requestOperateModifyDataEntities = new ArrayList<>();
        for (Long nodeId : approveNodeIdList) {
            List<Long> userIds = operateDao.findUnOperatedByNode(requestId, nodeId, user.getTenantKey());
            for (Long userId: userIds) {
                RequestOperateModifyDataEntity requestOperateModifyDataEntity = new RequestOperateModifyDataEntity();
                requestOperateModifyDataEntity.setNodeId(nodeId);
                requestOperateModifyDataEntity.setUserId(userId);
                requestOperateModifyDataEntity.setModifyType(DataModifyTypeEnum.ADD);
                requestOperateModifyDataEntities.add(requestOperateModifyDataEntity);
            }
        }
        return requestOperateModifyDataEntities;
    }

    /**
     * 设置错误信息
     * @param requestOperationResultEntity
     * @param requestFlowExceptionTypeEnum
     * @param msg
     */
    private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity, RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum, String msg) {
        // Fills both the result and the shared flow-log entry, which must already have been
        // created by execute.
        requestOperationResultEntity.setStatus(false);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        requestFlowLogEntity.setMsgContent(msg);
        requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
        requestOperationResultEntity.setResultMessage(msg);
    }

    /**
     * 获取日志接收人信息
     * @param requestLogEntity
     */
    private void getLogReceiverInfo(RequestLogEntity requestLogEntity, List<Long> approveNodeIdList) {
        // Re-parses requestId from params the same way execute does instead of receiving it as an
        // argument.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String((params.get("requestId"))));

        // Only plain node operators and their agents count as log receivers; operators at the
        // approval nodes with any other remark code are not selected.
        List<Integer> remarkEnumList = new ArrayList<>();
        remarkEnumList.add(OperateRemarkEnum.NODE_OPERATOR.getCode());
        remarkEnumList.add(OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode());

        List<OperateEntity> operateEntityList = operateDao.selectOperateByIsRemarkBatch(requestId, approveNodeIdList,
                remarkEnumList, null, user.getTenantKey());
        commentUtil.getPersonInfo(operateEntityList, requestLogEntity);
    }

}
