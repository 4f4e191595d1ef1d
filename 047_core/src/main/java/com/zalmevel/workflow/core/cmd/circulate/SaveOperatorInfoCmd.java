/*
 * Creates the to-do records for a circulation (forward-to-read) step at the current node and saves
 * them in batches. Each recipient in operatorInfos gets one operate row and one operate-element
 * row. A recipient marked as agent also gets, for each agent or assistant user, a separate operate
 * row and an agent link row that ties it to the recipient's row. Both rows in such a pair carry
 * the same remark, round and forward-right values, which come from the circulation parameters. The
 * rows are collected in memory during the loop and written only after the loop, with display order
 * assigned just before the insert.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存流程待办
 */
public class SaveOperatorInfoCmd extends AbstractCommand<Boolean> {
    /**
     * Supplies the acting user, the current node, the current operate record and the round data
     * that every new row copies.
     */
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity commonEntity;
    private List<OperatorInfoEntity> operatorInfos;
    /**
     * Sets the flags that pick the remark type, the receivers' forward right and whether a reply
     * is needed.
     */
    private RequestCirculateParamEntity circulateParam;
    /**
     * Stored on every operate-element row so that it points back to this circulation's request log
     * entry.
     */
    private Long requestLogId;
    @Autowired
    OperateDao operateDao;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateElDao operateElDao;
    @Autowired
    RequestAgentUtil requestAgentUtil;

    public SaveOperatorInfoCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity,
                               List<OperatorInfoEntity> operatorInfos, RequestCirculateParamEntity circulateParam,
                               Long requestLogId) {
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.operatorInfos = operatorInfos;
        // The inherited user field is filled from userAuth, so a null userAuth fails here before
        // anything else runs.
        this.user = userAuth.getUser();
        this.circulateParam = circulateParam;
        this.requestLogId = requestLogId;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<OperateEntity> insertParams = new ArrayList<>();
        // operateAgentList and userAgentList grow together, one entry each per agent user, so
        // entries at the same index belong to the same agent link when the agent log is written.
        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();
        long userCurrentNodeId = userAuth.getUserCurrentNodeId();
        long requestId = commonEntity.getRequestId();
        long workflowId = commonEntity.getWorkflowId();
        RequestBaseInfoEntity requestBaseInfo = commonEntity.getRequestBaseInfo();
        long workflowType = requestBaseInfo.getWorkflowType();
        WfpNodeEntity wfpNode = userAuth.getUserCurrentNode();

        // A receiver who may annotate gets a remark type that expects a reply; otherwise the "no
        // back" variants are used, for both direct and agent rows.
        boolean isNeedAnnotation = isNeedAnnotation();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        OperateRemarkEnum isRemark =
                isNeedAnnotation ? OperateRemarkEnum.CIRCULATE_OPERATOR : OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK;
        OperateRemarkEnum isAgentRemark =
                isNeedAnnotation ? OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT
                        : OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT;
        // The new rows inherit the current operator's round and arrival round, so the circulated
        // tasks sit in the same round as the task they came from.
        int operateRound = userAuth.getCurrentOperate().getOperateRound();

        long arrivalRoundId = userAuth.getCurrentOperate().getArrivalRoundId();

        ReceiverForwardRightEnum receiverForwardRight = calReceiverCirculateRight();
        Map<Long, Long> userSubCompanyIdMap = RequestOperateUtil.getDeptOfSubCompanyIdMap(operatorInfos, user);
        // One batch number is shared by all operate-element rows created in this call, which
        // groups them as a single circulation action.
        long batchNumber = IdGenerator.generate();
        List<OperateElEntity> operateElInfo = new ArrayList<>();
        // Computed once outside the loop because it depends only on the acting user and the
        // operation type, not on the recipient.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.CIRCULATE, user);
        Iterator<OperatorInfoEntity> it = operatorInfos.iterator();
        while (it.hasNext()) {
            OperatorInfoEntity operatorInfoItem = it.next();
            // The id is kept in a local so that agent link rows created below can refer to this
            // recipient's row as the principal record.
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

            operateEntity.setPreIsRemark(isRemark);
            operateEntity.setReceiveDatetime(currentDateTime);
            operateEntity.setCreator(user.getUserId());
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setCreateTime(currentDateTime);
            operateEntity.setOperateRound(operateRound);
            operateEntity.setArrivalRoundId(arrivalRoundId);
            operateEntity.setForwardRight(receiverForwardRight);

            RequestOperateUtil.setOperatorMasterUserId(operateEntity, operatorInfoItem.getUser(), userSubCompanyIdMap);

            operateEntity.setNeedWfBack(1);
            // This is the batch number from the common request data, not the local batchNumber
            // that is used only for the operate-element rows.
            operateEntity.setFormOperateLogId(commonEntity.getBatchNumber());
            RequestOperateUtil.setOperatorMasterUserId(operateEntity, operatorInfoItem.getUser(), userSubCompanyIdMap);
            insertParams.add(operateEntity);
            // 操作元素
            operateElInfo.add(initOperateEl(operateEntity, batchNumber));

            // For recipients handled by an agent, the recipient's own row stays and extra rows are
            // added for each agent or assistant.
            if (operatorInfoItem.isAgent()) {
                List<WeaUser> assistantUsers = operatorInfoItem.getAssistantUsers();

                AgentAssistantType agentAssistantType = operatorInfoItem.getAssistantType();
                // When there is no assistant list, or it is empty, only the single agent user is
                // used, so the loop below runs at least once.
                List<WeaUser> agentUsers = (assistantUsers == null || assistantUsers.size() <= 0) ? Arrays.asList(operatorInfoItem.getAgentUser()) : assistantUsers;
                boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                // The row was already added to insertParams, but the list holds the same object,
                // so this change still reaches the insert. When the agent does not take over the
                // to-do, the recipient's row is marked as handled by an agent.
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
                    RequestOperateUtil.setOperatorMasterUserId(agentOperate, agentUser, userSubCompanyIdMap);
                    insertParams.add(agentOperate);

                    OperateAgentEntity operateAgent = new OperateAgentEntity();
                    operateAgent.setId(IdGenerator.generate());
                    operateAgent.setRequestId(requestId);
                    operateAgent.setWorkflowId(workflowId);
                    operateAgent.setUserId(operateEntity.getUserId());
                    operateAgent.setAgentUserId(agentOperate.getUserId());
                    // The link pairs the recipient's row id with this agent's row id; with two
                    // assistants, one recipient produces two links that share the same principal
                    // id.
                    operateAgent.setBeAgentCid(operateId);
                    operateAgent.setAgentCid(operateAgentId);
                    operateAgent.setNodeId(userCurrentNodeId);
                    operateAgent.setCreateTime(currentDateTime);
                    operateAgent.setCreator(user.getUserId());
                    operateAgent.setTenantKey(user.getTenantKey());
                    // A null assistant type is stored as 0.
                    operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                    operateAgentList.add(operateAgent);

                    // The same user-agent entity is added once per agent user, so this list always
                    // has the same length as operateAgentList.
                    userAgentList.add(operatorInfoItem.getUserAgentEntity());
                }
            }
        }
        // Display order must be assigned before the batch insert, because the rows are written
        // exactly as they are after this call.
        requestCommonUtil.setShowOrder(insertParams, requestId, user.getTenantKey());
        // With an empty recipient list nothing is written, and agent rows are never inserted
        // without operate rows.
        if (insertParams.size() > 0) {
            BatchExecuteSqlUtil.bathchInsertOperate(operateDao, insertParams);
            if (operateAgentList.size() > 0) {
                operateAgentDao.batchInsert(operateAgentList);
                AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
            }
        }
        // The element rows are written through the async batch helper; there is one per recipient,
        // so this list is empty only when there are no recipients.
        if (operateElInfo.size() > 0) {
            BatchExecuteSqlUtil.batchAsyncInsertOperateEl(operateElDao, operateElInfo);
        }
        // Always returns true once no exception is thrown; failures surface only as exceptions.
        return true;
    }

    /**
     * 操作元素
     */
    private OperateElEntity initOperateEl(OperateEntity operateEntity, long batchNumber) {
        // Records the circulation from the actor's side: the operate id and node id are the
        // actor's own, and the target fields point to the newly created recipient row.
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setId(IdGenerator.generate());
        operateElEntity.setRequestId(commonEntity.getRequestId());
        operateElEntity.setRequestLogId(requestLogId);
        operateElEntity.setBatchNumber(batchNumber);
        operateElEntity.setOperateId(userAuth.getCurrentOperateId());
        operateElEntity.setNodeId(userAuth.getUserCurrentNodeId());
        operateElEntity.setUserId(user.getUserId());
        operateElEntity.setOperateType(OperateElTypeEnum.CHUANYUE);
        operateElEntity.setTargetCid(operateEntity.getId());
        operateElEntity.setTargetNodeId(operateEntity.getNodeId());
        operateElEntity.setTargetUserId(operateEntity.getUserId());
        // 1 means the receiver is expected to notify the sender after commenting; 0 means no reply
        // is expected.
        operateElEntity.setNotifyOperatorAfterComment(circulateParam.isCirculateNeedBack() ? 1 : 0);
        operateElEntity.setCreator(user.getUserId());
        // The time is taken from the clock again here, so it can differ slightly from the
        // createTime shared by the operate rows.
        operateElEntity.setCreateTime(LocalDateTime.now());
        operateElEntity.setTenantKey(user.getTenantKey());
        operateElEntity.setOperateIsRemark(userAuth.getIsRemark());
        return operateElEntity;
    }

    /**
     * 是否需要批注
     */
    private boolean isNeedAnnotation() {
        // Only the annotation flag decides this; the circulate flag has no effect on the remark
        // type.
        return circulateParam.isAllowAnnotation();
    }

    /**
     * The combined case is checked first so that both flags together yield ALLOW_ALL; for example,
     * circulate allowed without annotation yields ALLOW_FORWARD, and neither flag yields NO_RIGHT.
     */
    private ReceiverForwardRightEnum calReceiverCirculateRight() {
        if (circulateParam.isAllowCirculate() && circulateParam.isAllowAnnotation()) {
            return ReceiverForwardRightEnum.ALLOW_ALL;
        }
        if (circulateParam.isAllowCirculate()) {
            return ReceiverForwardRightEnum.ALLOW_FORWARD;
        }
        if (circulateParam.isAllowAnnotation()) {
            return ReceiverForwardRightEnum.ALLOW_ANNOTATION;
        }
        return ReceiverForwardRightEnum.NO_RIGHT;
    }

}
