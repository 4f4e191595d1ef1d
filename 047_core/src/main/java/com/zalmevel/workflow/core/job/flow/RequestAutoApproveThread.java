/*
 * Runs a batch of automatic approvals for one workflow request as a LocalRunnable task. For each
 * queued operation, execute builds submit parameters and may skip the operation if it was already
 * approved. Otherwise it binds per-item sharding and tenant thread-locals, dispatches a
 * submit-start event and submits through the runtime service. A null or unsuccessful result leads
 * to a DAO reset call and a submit-end event. After the loop it loads the operators and CC records
 * on the touched nodes since the first operation and sends a single to-do message, unless this is
 * a rear approval made from a start node.
 */
package com.zalmevel.workflow.core.job.flow;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.message.RequestMessageParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cfg.delegate.impl.WorkflowExeEventDispatchImpl;
import com.zalmevel.workflow.core.cmd.authority.VerifyOperatorAuthorityCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestFreeFlowService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程自动批准任务
 *
 */

public class RequestAutoApproveThread extends LocalRunnable {
    private static Logger logger = LoggerFactory.getLogger(RequestAutoApproveThread.class);
    /**
     * Batch input shared by every step: it holds the operation list, the flow flags, the
     * request-wide parameter map, the current user, the request id and the operate log id used for
     * the final message query.
     */
    private AutoApproveTempDataEntity autoApproveData;

    @Override
    public void execute() throws Exception {

        List<AutoApproveOperateEntity> autoApproveOperateList = this.autoApproveData.getAutoApproveOperateList();
        Iterator<AutoApproveOperateEntity> it = autoApproveOperateList.iterator();

        // These beans are looked up once and reused for every item and again for the message step
        // after the loop.
        OperateDao operateDao = CustomizeSpringContextHolder.getBean(OperateDao.class.getName(), OperateDao.class);
        RequestLogDao requestLogDao = CustomizeSpringContextHolder.getBean(RequestLogDao.class.getName(), RequestLogDao.class);

        WorkflowExeEventDispatch flowExeEventDispatch = (WorkflowExeEventDispatch) CustomizeSpringContextHolder.getBean("workflowExeEventDispatchImpl", WorkflowExeEventDispatchImpl.class);

        // Holds the distinct node ids of items that got past the skip check; ids are added before
        // submitting, so failed submits are counted too. This list decides whether the message
        // step runs and which nodes it queries.
        List<Long> autoApproveNodeIds = new ArrayList<>();
        // Set on the first iteration, after the random delay, and used as the lower time bound for
        // the operator query. It stays null only when the list is empty, and in that case the node
        // list is empty too and the query never runs.
        LocalDateTime firstOperateTime = null; //后附审批记录批量生成后的开始时间

        while (it.hasNext()) {
            try{
                // Waits a random 0 to 1999 ms before each item. A failure while sleeping is only
                // logged, and the item is still processed.
                Thread.sleep(new Random().nextInt(2000));
            }catch (Exception e){
                logger.error("err",e);
            }

            AutoApproveOperateEntity autoApproveOperate = it.next();

            if (firstOperateTime == null) {
                firstOperateTime = DateTimeUtil.getCurrentDate();
            }

            RequestOperationResultEntity operationResult = null;
            boolean isSkipToNext = false;
            logger.info("流程自动批准开始requestid:{},autoApproveOperate:{}", autoApproveOperate.getRequestId(), JSON.parseObjectToString(autoApproveOperate));
            try {
                // The sharding key must be bound before anything touches request tables. It is
                // removed in the inner finally, so each item binds its own key.
                RequestShardingTableUtil.addSharingKey(autoApproveOperate.getRequestId());

                RequestParamDataEntity requestParamData = this.parseAutoApproveOperateToRequestParamData(autoApproveOperate);

                // Skipping needs both the batch flag and the utility check. The continue still
                // passes through the finally block below with operationResult null, so the
                // reset-and-end-event branch runs for a skipped item as well.
                if (this.autoApproveData.isCanFlowToNextNode() && RequestAutoApproveUtil.isHadAutoApprove(autoApproveOperate, this.autoApproveData, requestParamData)) {
                    logger.info("流程自动批准跳过这个批准requestid:{}", autoApproveOperate.getRequestId());
                    isSkipToNext = true;
                    continue;
                }

                // The batch-wide parameter map is attached to each item. The comment object is
                // built and the listed entries removed only when that map is non-null.
                requestParamData.setAllRequestParams(this.autoApproveData.getAllRequestParams());
                Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
                if (allRequestParams != null) {

                    // The same remark, taken from the operation's last comment, fills the IM,
                    // display and origin content of the comment.
                    Comment comment = new Comment();
                    comment.setImAtContent(requestParamData.getRemark());
                    comment.setContent(requestParamData.getRemark());
                    comment.setOriginContent(requestParamData.getRemark());

                    Map<String,Object> otherParams = autoApproveOperate.getOtherParams();
                    if(otherParams!=null){
                        // At-links are read under the key "atLinkList" with an unchecked cast. A
                        // value of another type fails only when the list elements are used.
                        List<AtLink> atLinkList = (List<AtLink>) otherParams.get("atLinkList");
                        comment.setAtLinkList(atLinkList);
                    }

                    requestParamData.setComment(comment);


                    // These six entries are removed from the map held by requestParamData before
                    // the submit.
                    allRequestParams.remove("locationData");
                    allRequestParams.remove("attachments");
                    allRequestParams.remove("quoteData");
                    allRequestParams.remove("signatureData");
                    allRequestParams.remove("fullTextAnnotationData");
                    allRequestParams.remove("userSignatureData");
                }

                WeaUser user = autoApproveOperate.getAutoApproveUser();
                // The tenant key is bound from the auto-approve user. If the user is null, the
                // exception is caught below and the thread-locals are still cleared in the
                // finally.
                ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());

                // The contains check keeps each node id only once. For example, two items on node
                // 7 leave the list as [7].
                if (!autoApproveNodeIds.contains(autoApproveOperate.getAutoApproveNodeId())) {
                    autoApproveNodeIds.add(autoApproveOperate.getAutoApproveNodeId());
                }

                RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
                operateEventData.setRequestId(requestParamData.getRequestId());
                operateEventData.setUser(user);

                // The start event is sent before the submit. A matching end event is sent here
                // only on the failure path, with operate logging turned off through
                // "unNeedOperateLog" = "1".
                flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_START, operateEventData, null);

                requestParamData.setAsync(true);
                requestParamData.setFlowOperateSource(FlowOperateSourceEnum.AUTO_APPROVE);
                // The free-path check asks the free-flow service for the item's node and is turned
                // into the flag value 1 or 0.
                requestParamData.setIsFlowToFreePath(this.isDefaultFlowToFreePath(autoApproveOperate) ? 1 : 0);
                // The agent flag and the acting-for user id are copied only when the authority
                // command returns a result; otherwise the parameters keep their defaults.
                RequestUserAuthorityDataEntity userAuth = getUserAuth(requestParamData.getRequestId(), user);
                if (userAuth != null) {
                    requestParamData.setAgent(userAuth.isAgent());
                    requestParamData.setBeAgentId(userAuth.getBeAgentUserId());
                }

                // The runtime service is obtained for the auto-approve user, so the submit runs as
                // that user rather than as the batch's current user.
                RequestRuntimeService runtimeService = (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
                operationResult = runtimeService.submitRequest(requestParamData);

                logger.error("流程自动批准完成requestid:{}, result{}", autoApproveOperate.getRequestId(), JSON.parseObjectToString(operationResult));

            } catch (Exception e) {
                // Exceptions are swallowed so one failing item does not stop the rest of the
                // batch. operationResult then stays null and the reset branch runs.
                logger.error("err", e);
            } finally {
                logger.error("~~~auto approve start final requestId:{},userId:{}", autoApproveOperate.getRequestId(), autoApproveOperate.getAutoApproveUserId());
                try {
                // A null result covers exceptions and skipped items, while a false status covers a
                // submit that returned but was rejected. The DAO's returned count is only logged.
                if (operationResult == null || !operationResult.isStatus()) {
                    int count = operateDao.autoApproveFailRestOperate(autoApproveOperate.getRequestId(), autoApproveOperate.getAutoApproveUserId(), autoApproveOperate.getAutoApproveNodeId(), autoApproveOperate.getAutoApproveUser().getTenantKey());
                    logger.error("~~~auto approve fail reset data requestId:{},userId:{},count:{}", autoApproveOperate.getRequestId(), autoApproveOperate.getAutoApproveUserId(), count);

                    RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
                    operateEventData.setRequestId(autoApproveOperate.getRequestId());
                    operateEventData.setUser(autoApproveOperate.getAutoApproveUser());

                    Map<String,Object> expandData = new HashMap<>();
                    expandData.put("unNeedOperateLog","1");

                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.ASYN_SUBMIT_END, operateEventData, expandData);
                }
                } finally {
                // The nested finally clears both thread-locals even if the reset call or the event
                // dispatch throws, so the next item never inherits a tenant or sharding key.
                ShardingUtil.removeTenantKeyThreadLocal();
                RequestShardingTableUtil.removeSharingKey();
                }
            }
        }

        //发送批量消息
        RequestLogEntity logEntity = requestLogDao.findUserLastRequestLog(this.autoApproveData.getRequestId(), this.autoApproveData.getCurrentUser().getUserId(), this.autoApproveData.getCurrentUser().getTenantKey());
        // The remark comes from the current user's last log on the request and falls back to an
        // empty string when there is no log.
        String remark = "";
        if (logEntity != null) {
            remark = logEntity.getRemark();
        }

        WfpNodeEntity userCurrentNode = this.autoApproveData.getUserCurrentNode();
        // The flag is true only for a rear approval whose current node is a start node; a null
        // node yields false. When it is true, no batched message is sent.
        boolean isRearFlowInStart = this.autoApproveData.isRearApprove() && userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.START;



        logger.error("自动批准发送消息requestid：{},size{}, isRearFlowInStart:{}", this.autoApproveData.getRequestId(), autoApproveNodeIds.size(),isRearFlowInStart);
        if (autoApproveNodeIds.size() > 0&&!isRearFlowInStart) {
            // The sharding key is bound again because the per-item keys were all removed inside
            // the loop. It is removed at the end of the method.
            RequestShardingTableUtil.addSharingKey(this.autoApproveData.getRequestId());
            long operateLogId = this.autoApproveData.getOperateLogId();
            RequestSendMsgService sendMsgService = CustomizeSpringContextHolder.getBean(RequestSendMsgService.class.getName(), RequestSendMsgService.class);
            logger.error("自动批准发送消息requestid：{} ,autoApproveNodeIds：{},firstOperateTime：{}, operateLogId:{},tenantKey：{}", this.autoApproveData.getRequestId(), autoApproveNodeIds, firstOperateTime, operateLogId, this.autoApproveData.getCurrentUser().getTenantKey());
            // The query is limited to the request, the collected node ids, the first operation
            // time, the batch operate log id and the current user's tenant.
            List<OperateEntity> operates = operateDao.findAllOperatorAndCCByNodeIdAndTime(this.autoApproveData.getRequestId(), autoApproveNodeIds, firstOperateTime, operateLogId, this.autoApproveData.getCurrentUser().getTenantKey());

            if (operates != null && operates.size() > 0) {

                // The message's operate log id is taken from the first returned row, so it depends
                // on the order the DAO returns.
                long formOperateLogId = operates.get(0).getFormOperateLogId();

                List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
                // Each operator or CC row becomes an ADD modification that carries its previous
                // and current isRemark values, its node and its user.
                for (OperateEntity operate : operates) {

                    RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
                    operateModify.setOperateId(operate.getId());
                    operateModify.setModifyBefore(operate.getPreIsRemark());
                    operateModify.setModifyAfter(operate.getIsRemark());
                    operateModify.setModifyType(DataModifyTypeEnum.ADD);
                    operateModify.setNodeId(operate.getNodeId());
                    operateModify.setUserId(operate.getUserId());
                    operateModifyData.add(operateModify);

                }


                // Only the TO_DO message event is requested for this batch.
                Set<MessageEvent> neenEvent = new HashSet<>();
                neenEvent.add(MessageEvent.TO_DO);

                RequestMessageParamEntity requestMsgParam = new RequestMessageParamEntity();
                requestMsgParam.setOperateModifyData(operateModifyData);
                requestMsgParam.setRequestId(this.autoApproveData.getRequestId());
                requestMsgParam.setUser(this.autoApproveData.getCurrentUser());
                requestMsgParam.setOperateType(RequestOperateTypeEnum.SUBMIT);
                // Without a current node, the last node type is sent as null.
                requestMsgParam.setLastNodeType(userCurrentNode != null ? userCurrentNode.getNodeType() : null);
                requestMsgParam.setRemark(remark);
                requestMsgParam.setNeedEvent(neenEvent);
                requestMsgParam.setOperateLogId(formOperateLogId);

                sendMsgService.sendMsg(requestMsgParam, null);

            }

        }
        // This runs whether or not the message branch bound a key.
        RequestShardingTableUtil.removeSharingKey();
    }


    /**
     * 获取用户权限
     *
     * @param requestId 请求ID
     * @param user      用户信息
     * @return 用户权限详情
     */
    private RequestUserAuthorityDataEntity getUserAuth(long requestId, WeaUser user) {


        // The request id and the user form the check parameters. An empty authority entity is
        // handed to the command, and whatever the command execution returns is passed back, which
        // may be null.
        RequestVerifyAuthorityParamEntity verifyAuthParam = new RequestVerifyAuthorityParamEntity();
        verifyAuthParam.setRequestId(requestId);
        verifyAuthParam.setCurrentUser(user);
        RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();

        return CommandExecutorUtil.execute(new VerifyOperatorAuthorityCmd(verifyAuthParam, userAuthorityData));
    }

    /**
     * Stores the batch data that execute reads; nothing runs until execute is called.
     */
    public RequestAutoApproveThread(AutoApproveTempDataEntity autoApproveData) {
        this.autoApproveData = autoApproveData;
    }


    /**
     * Maps one queued operation onto fresh submit parameters. The batch-wide map, the comment, the
     * async flag and the agent data are filled in later by execute.
     */
    private RequestParamDataEntity parseAutoApproveOperateToRequestParamData(AutoApproveOperateEntity autoApproveOperate) {

        RequestParamDataEntity paramData = new RequestParamDataEntity();

        // The REAR_FLOW trigger source is set only for rear approvals; otherwise it is left unset.
        if (this.autoApproveData.isRearApprove()) {
            paramData.setApiTriggerSource(ApiTriggerSourceEnum.REAR_FLOW);
        }

        paramData.setRequestId(autoApproveOperate.getRequestId());
        paramData.setUserCurrentNodeId(autoApproveOperate.getAutoApproveNodeId());
        paramData.setRemark(autoApproveOperate.getLastComment());
        // Penetrating operations are submitted as AUTO_PENETRATE and all others as AUTO_APPROVE.
        AutoApproveTypeEnum approveType = autoApproveOperate.isPenetrate() ? AutoApproveTypeEnum.AUTO_PENETRATE : AutoApproveTypeEnum.AUTO_APPROVE;
        paramData.setApproveType(approveType);
        paramData.setAutoApproveOperateEntity(autoApproveOperate);

        paramData.setMsgSenderEntity(autoApproveOperate.getMsgSenderEntity());
        paramData.setFullTextAnnotation(autoApproveOperate.getFullTextAnnotation());

        paramData.setCustomSignature(autoApproveOperate.getCustomSignature());
        paramData.setHandWrittenSign(autoApproveOperate.getHandWrittenSign());

        return paramData;
    }

    /**
     * 是否默认进入自由流程通道
     */
    private boolean isDefaultFlowToFreePath(AutoApproveOperateEntity autoApproveOperate) {

        // Only the request id and the auto-approve node are passed. The free-flow service is
        // scoped to the item's auto-approve user, the same user the submit runs as.
        RequestBaseParamEntity baseParam = new RequestBaseParamEntity();
        baseParam.setRequestId(autoApproveOperate.getRequestId());
        baseParam.setUserCurrentNodeId(autoApproveOperate.getAutoApproveNodeId());

        RequestFreeFlowService freeFlowService = (RequestFreeFlowService) ServiceUtil.getService(RequestFreeFlowServiceImpl.class, autoApproveOperate.getAutoApproveUser());

        return freeFlowService.isDefaultFlowToFreePath(baseParam);
    }
}
