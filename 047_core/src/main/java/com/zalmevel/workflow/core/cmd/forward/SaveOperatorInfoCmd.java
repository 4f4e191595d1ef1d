/*
 * Stores the receivers of a forward as new operate records on the forwarder's current node,
 * together with one link record per receiver that ties it back to the forwarder's operate record.
 * For each receiver marked as an agent case, it also creates an operate record per acting agent
 * and an agent record joining the two operate ids. The remark status and the receivers' forward
 * right are worked out first from the path's allow-choose-receiver setting, the forward parameters
 * and the node's forward configuration. All records are collected in lists, given a show order and
 * then batch inserted, with each stage's elapsed time written to the command execute log.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveOperatorInfoCmd extends AbstractCommand<Boolean> {
    /**
     * This is the forwarder's authority data. It supplies the current node, the current operate
     * record (round, arrival round, id) and the forwarder's remark status.
     */
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity commonEntity;
    private List<OperatorInfoEntity> operatorInfos;
    /**
     * The node's forward configuration is read only when the path does not let the forwarder
     * choose receiver rights.
     */
    private WfpNodeForwardSetEntity nodeForwardConfig;
    private RequestForwardParamEntity forwardParam;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateElDao operateElDao;
    @Autowired
    RequestAgentUtil requestAgentUtil;
    /**
     * It is stored on every link record that this command creates.
     */
    private Long requestLogId;

    public SaveOperatorInfoCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity,
            List<OperatorInfoEntity> operatorInfos, WfpNodeForwardSetEntity nodeForwardConfig,
                               RequestForwardParamEntity forwardParam , Long requestLogId) {
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.operatorInfos = operatorInfos;
        this.nodeForwardConfig = nodeForwardConfig;
        this.user = userAuth.getUser();
        this.forwardParam = forwardParam;
        this.requestLogId = requestLogId;
        // The execute log has to exist before execute runs, because each stage adds its timing to
        // it.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Each call to addExeCmdTimeLog returns the value that becomes the start of the next
        // measured stage.
        LocalDateTime start = LocalDateTime.now();
        List<OperateEntity> insertParams = new ArrayList<>();
        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();
        long userCurrentNodeId = userAuth.getUserCurrentNodeId();
        long requestId = commonEntity.getRequestId();
        long workflowId = commonEntity.getWorkflowId();
        RequestBaseInfoEntity requestBaseInfo = commonEntity.getRequestBaseInfo();
        // This is computed once, before the remark status and forward right below, because both of
        // them branch on it.
        boolean allowChooseReceiver = getPathAllowChooseReceiver();
        long workflowType = requestBaseInfo.getWorkflowType();
        WfpNodeEntity wfpNode = userAuth.getUserCurrentNode();
        boolean isNeedAnnotation = isNeedAnnotation(allowChooseReceiver);
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        // 操作者是否需要批注
        OperateRemarkEnum isRemark = isNeedAnnotation ? OperateRemarkEnum.FORWARD_OPERATOR : OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK;
        // Agent operate records get the agent variant of the same forward remark status.
        OperateRemarkEnum isAgentRemark = isNeedAnnotation ?
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT : OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT;
        // 操作轮次
        int operateRound = userAuth.getCurrentOperate().getOperateRound();
        // 节点到达轮次
        long arrivalRoundId = userAuth.getCurrentOperate().getArrivalRoundId();
        // 计算转发权限
        ReceiverForwardRightEnum receiverForwardRight = calReceiverForwardRight(allowChooseReceiver);
        // One id is shared by every link record of this forward, which groups the receivers of a
        // single forward action.
        long batchNumber = IdGenerator.generate();
        // 获取用户主职部门分部ID
        Map<Long, Long> userSubCompanyIdMap = RequestOperateUtil.getDeptOfSubCompanyIdMap(operatorInfos, user);
        List<OperateElEntity> operateElInfo = new ArrayList<>();
        // This is evaluated once for the forwarding user and reused for every agent receiver in
        // the loop.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.FORWARD, user);
        // 生成接收者信息
        for (OperatorInfoEntity operatorInfoItem : operatorInfos) {
            // The receiver's operate id is kept so that agent records can point back to it as the
            // delegator's record.
            long operateId = IdGenerator.generate();
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setId(operateId);
            operateEntity.setRequestId(requestId);
            operateEntity.setNodeId(userCurrentNodeId);
            operateEntity.setWorkflowId(workflowId);
            operateEntity.setWorkflowType(workflowType);
            operateEntity.setNodeType(wfpNode.getNodeType());
            operateEntity.setNodeAttr(wfpNode.getNodeAttr());
            operateEntity.setUserId(operatorInfoItem.getUserId());
            operateEntity.setIsRemark(isRemark);
            // The previous remark status starts equal to the current one. It is not changed later,
            // even when the current status is overwritten for agent cases.
            operateEntity.setPreIsRemark(isRemark);
            operateEntity.setReceiveDatetime(currentDateTime);
            operateEntity.setCreator(user.getUserId());
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setCreateTime(currentDateTime);
            operateEntity.setOperateRound(operateRound);
            operateEntity.setArrivalRoundId(arrivalRoundId);
            operateEntity.setForwardRight(receiverForwardRight);
            // Every receiver record and every agent record is created with needWfBack set to 1.
            operateEntity.setNeedWfBack(1);
            operateEntity.setFormOperateLogId(commonEntity.getBatchNumber());
            // 处理分部id、部门id
            RequestOperateUtil.setOperatorMasterUserId(operateEntity, operatorInfoItem.getUser(), userSubCompanyIdMap);
            // The receiver's record is added before its agent records, so each receiver is
            // followed in the list by its own agents when show order is assigned.
            insertParams.add(operateEntity);
            // 记录转发操作对应的接收者
            operateElInfo.add(initOperateEl(operateEntity , batchNumber));
            // 新增被代理人对应的被代理信息
            if (operatorInfoItem.isAgent()) {
                List<WeaUser> assistantUsers = operatorInfoItem.getAssistantUsers();
                AgentAssistantType agentAssistantType = operatorInfoItem.getAssistantType();
                // A non-empty assistant list takes precedence. For example, two assistants give
                // two agent records, while an empty or null list gives one record for
                // getAgentUser.
                List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers :
                        Arrays.asList(operatorInfoItem.getAgentUser());
                // 判断代理人是否进行处理
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                // This overwrites the status set above. The receiver keeps the normal forward
                // status only if the agent is not the one expected to act; otherwise the receiver
                // is marked as annotated by its agent. The link record built above is unaffected,
                // because it reads only the id, node and user.
                operateEntity.setIsRemark(agentIsTodo ? isRemark : OperateRemarkEnum.ANNOTATED_BE_AGENT);
                for (WeaUser agentUser : agentUsers) {
                    long operateAgentId = IdGenerator.generate();
                    OperateEntity agentOperate = new OperateEntity();
                    agentOperate.setId(operateAgentId);
                    agentOperate.setRequestId(requestId);
                    agentOperate.setNodeId(userCurrentNodeId);
                    agentOperate.setWorkflowId(workflowId);
                    agentOperate.setWorkflowType(workflowType);
                    agentOperate.setNodeType(wfpNode.getNodeType());
                    agentOperate.setNodeAttr(wfpNode.getNodeAttr());
                    agentOperate.setUserId(agentUser.getUserId());
                    // The agent record carries the agent remark variant, whatever was decided for
                    // the receiver's own record.
                    agentOperate.setIsRemark(isAgentRemark);
                    agentOperate.setPreIsRemark(isAgentRemark);
                    agentOperate.setOperateRound(operateRound);
                    agentOperate.setArrivalRoundId(arrivalRoundId);
                    agentOperate.setForwardRight(receiverForwardRight);
                    agentOperate.setCreator(user.getUserId());
                    agentOperate.setTenantKey(user.getTenantKey());
                    agentOperate.setReceiveDatetime(currentDateTime);
                    agentOperate.setCreateTime(currentDateTime);
                    agentOperate.setNeedWfBack(1);
                    agentOperate.setFormOperateLogId(commonEntity.getBatchNumber());
                    // 处理部门分部id
                    RequestOperateUtil.setOperatorMasterUserId(agentOperate, agentUser, userSubCompanyIdMap);
                    insertParams.add(agentOperate);
                    // 代理信息入库
                    OperateAgentEntity operateAgent = new OperateAgentEntity();
                    operateAgent.setId(IdGenerator.generate());
                    operateAgent.setRequestId(requestId);
                    operateAgent.setWorkflowId(workflowId);
                    // userId is the receiver being represented, while agentUserId is the user
                    // acting in their place.
                    operateAgent.setUserId(operateEntity.getUserId());
                    operateAgent.setAgentUserId(agentUser.getUserId());
                    // These fields pair the receiver's operate id with the agent's operate id
                    // created just above.
                    operateAgent.setBeAgentCid(operateId);
                    operateAgent.setAgentCid(operateAgentId);
                    operateAgent.setNodeId(userCurrentNodeId);
                    operateAgent.setCreateTime(currentDateTime);
                    operateAgent.setCreator(user.getUserId());
                    operateAgent.setTenantKey(user.getTenantKey());
                    // A null assistant type is stored as 0.
                    operateAgent.setAssistantType(agentAssistantType == null  ? 0 : agentAssistantType.getType());
                    operateAgentList.add(operateAgent);
                    // One entry is added here per agent record, so this list keeps the same size
                    // and order as operateAgentList when both are passed to the agent log.
                    userAgentList.add(operatorInfoItem.getUserAgentEntity());
                }
            }
        }
        // Show order is assigned to all records, receivers and agents together, before anything is
        // inserted.
        requestCommonUtil.setShowOrder(insertParams, requestId, user.getTenantKey());
        start = cmdExecuteLog.addExeCmdTimeLog(start, "initOperateData");
        // 转发接收信息入库
        if (insertParams.size() > 0) {
            BatchExecuteSqlUtil.batchAsyncInsertOperate(operateDao, insertParams);
            start = cmdExecuteLog.addExeCmdTimeLog(start, "insertOperate");
            if (operateAgentList.size() > 0) {
                operateAgentDao.batchInsert(operateAgentList);
                AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
            }
            start = cmdExecuteLog.addExeCmdTimeLog(start, "insertAgentLog");
        }
        // Each loop pass adds exactly one link record and at least one operate record. With an
        // empty receiver list, both lists are empty and nothing is inserted.
        if (operateElInfo.size() > 0) {
            BatchExecuteSqlUtil.batchAsyncInsertOperateEl(operateElDao, operateElInfo);
        }
        start = cmdExecuteLog.addExeCmdTimeLog(start, "insertOperatorEl");
        cmdExecuteLog.setEnd(LocalDateTime.now());
        // The result is true whenever execution reaches this point; failures surface only as
        // exceptions.
        return true;
    }

    /**
     * Builds a forward link record whose source is the forwarder's current operate record, node
     * and user, and whose target is the receiver's new operate record. The remark status saved
     * here is the forwarder's status at the time of forwarding.
     */
    private OperateElEntity initOperateEl(OperateEntity operateEntity , long batchNumber) {
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setId(IdGenerator.generate());
        operateElEntity.setRequestId(commonEntity.getRequestId());
        operateElEntity.setRequestLogId(requestLogId);
        operateElEntity.setBatchNumber(batchNumber);
        operateElEntity.setOperateId(userAuth.getCurrentOperateId());
        operateElEntity.setNodeId(userAuth.getUserCurrentNodeId());
        operateElEntity.setUserId(user.getUserId());
        operateElEntity.setOperateType(OperateElTypeEnum.FORWARD);
        operateElEntity.setTargetCid(operateEntity.getId());
        operateElEntity.setTargetNodeId(operateEntity.getNodeId());
        operateElEntity.setTargetUserId(operateEntity.getUserId());
        // This is 1 when the forward parameters ask for the forwarder to be notified after the
        // receiver comments, and 0 otherwise.
        operateElEntity.setNotifyOperatorAfterComment(forwardParam.isForwardNeedBack() ? 1 : 0);
        operateElEntity.setCreator(user.getUserId());
        // It takes the time of this call, not the shared timestamp used for the operate records.
        operateElEntity.setCreateTime(LocalDateTime.now());
        operateElEntity.setTenantKey(user.getTenantKey());
        operateElEntity.setOperateIsRemark(userAuth.getIsRemark());
        return operateElEntity;
    }

    /**
     * Decides whether receivers must give feedback. If the path lets the forwarder choose, the
     * choice comes from the forward parameters. Otherwise the node configuration decides by state:
     * for example, an archived request uses the end setting, a forwarder still holding a to-do
     * uses the to-do setting, and any other state uses the done setting.
     */
    private boolean isNeedAnnotation(boolean allowChooseReceiver) {
        if (allowChooseReceiver) {
            return forwardParam.isAllowAnnotation();
        }
        RequestFlowStatusEnum flowStatus = commonEntity.getRequestBaseInfo().getFlowStatus();
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // The archive check comes first, so an archived request never falls through to the to-do
        // or done settings.
        if (RequestFlowStatusEnum.isArchive(flowStatus.getCode())) {
            return BoolTransUtil.toBool(nodeForwardConfig.getEndRemark());
        }
        if (OperateRemarkEnum.isToDoRight(isRemark)) {
            return BoolTransUtil.toBool(nodeForwardConfig.getTodoRemark());
        }
        return BoolTransUtil.toBool(nodeForwardConfig.getDoneRemark());
    }

    /**
     * Maps the two forward-parameter flags to a right. Forward and annotation together give
     * ALLOW_ALL, forward alone gives ALLOW_FORWARD, annotation alone gives ALLOW_ANNOTATION, and
     * neither gives NO_RIGHT. When the path does not allow choosing, the receivers follow the node
     * configuration instead.
     */
    private ReceiverForwardRightEnum calReceiverForwardRight(boolean allowChooseReceiver) {
        if (!allowChooseReceiver) {
            return ReceiverForwardRightEnum.EXTEND_NODE_CONFIG;
        }
        if (forwardParam.isAllowForward() && forwardParam.isAllowAnnotation()) {
            return ReceiverForwardRightEnum.ALLOW_ALL;
        }
        if (forwardParam.isAllowForward()) {
            return ReceiverForwardRightEnum.ALLOW_FORWARD;
        }
        if (forwardParam.isAllowAnnotation()) {
            return ReceiverForwardRightEnum.ALLOW_ANNOTATION;
        }
        return ReceiverForwardRightEnum.NO_RIGHT;
    }

    /**
     * Reports whether the workflow's path forward settings let the forwarder choose the receivers'
     * rights. A null path entity, a null forward configuration or a false flag all give false.
     */
    private boolean getPathAllowChooseReceiver() {
        if (forwardParam.isBatchForward()) {
            // 批量转发不能配置是否允许选择接收者
            return false;
        }
        // The path entity is requested from the remote path service with only the forward
        // settings, for the current user.
        WfpPathEntity pathEntity =
                wfpPathRest.buildPathEntity(commonEntity.getWorkflowId(), WfpPathConfig.FORWARD, user);
        if (pathEntity == null) {
            return false;
        }
        WfpForwardConfigEntity pathForwardConfig = pathEntity.getForwardConfig();
        if (pathForwardConfig != null && BoolTransUtil.toBool(pathForwardConfig.getAllowChooseReceiver())) {
            return true;
        }
        return false;
    }
}
