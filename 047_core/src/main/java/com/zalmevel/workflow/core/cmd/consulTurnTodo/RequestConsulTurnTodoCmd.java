package com.zalmevel.workflow.core.cmd.consulTurnTodo;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.AgentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.cglib.beans.BeanCopier;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 征询转办命令
 */
public class RequestConsulTurnTodoCmd extends AbstractCommand<Boolean> {

    private RequestCommonEntity commonEntity;
    private RequestTurnTodoEntity forwardTodo;
    private List<OperatorInfoEntity> operatorInfos;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;
    @Autowired
    private OperateDao operateDao;

    @Autowired
    private RequestAgentUtil requestAgentUtil;

    @Autowired
    OperateConsulDao operateConsulDao;

    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateElDao operateElDao;

    /**
     * Stores the inputs; user goes into the inherited field that execute and initOperateEl use for
     * the acting user's id, tenant key and agent settings.
     */
    public RequestConsulTurnTodoCmd(RequestUserAuthorityDataEntity userAuth, RequestTurnTodoEntity forwardTodo, WeaUser user, RequestCommonEntity commonEntity, List<OperatorInfoEntity> operatorInfos) {
        this.forwardTodo = forwardTodo;
        this.user = user;
        this.commonEntity = commonEntity;
        this.userAuth = userAuth;
        this.operatorInfos = operatorInfos;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The request id and node come from the turn-over request, and the node is used both for
        // the lookup and for every new row.
        long requestId = this.forwardTodo.getRequestId();

        long userCurrentNodeId = this.forwardTodo.getUserCurrentNodeId();
        // One timestamp is shared by all rows created or updated here, so they carry the same
        // receive, create and operate times; initOperateEl is the exception and takes its own
        // now().
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

        // These lists are filled in the loop and flushed only after it. insertParams holds new
        // operate rows. operateAgentList and userAgentList get one entry each per agent row.
        // operateElInfo holds turn-over records. The two consul lists hold log copies to insert
        // and originals to mark deleted. operate holds existing rows to update.
        List<OperateEntity> insertParams = new ArrayList<>();
        List<OperateAgentEntity> operateAgentList = new ArrayList<>();
        List<UserAgentEntity> userAgentList = new ArrayList<>();

        List<OperateElEntity> operateElInfo = new ArrayList<>();

        List<OperateConsulLogEntity> operateConsulInfosIN = new ArrayList<>();
        List<OperateConsulLogEntity> operateConsulInfosDe = new ArrayList<>();
        List<OperateEntity> operate = new ArrayList<>();
        List<Integer> isRemarkList = new ArrayList<>();
        // Both groups of codes are fetched in one query. The two consult-receive codes decide
        // which rows are handed over; rows matching the codes in annotatedOnlyIsRemarkList are only marked
        // annotated.
        isRemarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode());
        isRemarkList.add(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
        List<Integer> annotatedOnlyIsRemarkList = new ArrayList<>();
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR_AGENT.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode());

        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode());
        annotatedOnlyIsRemarkList.add(OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());
        // After this, isRemarkList holds the two consult-receive codes followed by all twelve
        // annotated-only codes.
        isRemarkList.addAll(annotatedOnlyIsRemarkList);


        List<Long> list = Collections.singletonList(userCurrentNodeId);
        // Loads the current user's operate rows for this request, restricted to the single current
        // node, to the fourteen codes above and to the user's tenant.
        List<OperateEntity> flow = this.operateDao.selectOperateByIsRemarkUserIdBatch(requestId, user.getUserId(), list, isRemarkList, null, user.getTenantKey());

        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(RequestOperateTypeEnum.CONSUL_TURN_TODO, user);

        // Snapshot taken before any row is changed; it becomes the old side of the change record
        // written after the batch update, so it must stay ahead of the loop.
        List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(flow);

        for (OperateEntity operateEntity : flow) {
            OperateRemarkEnum isRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
            OperateRemarkEnum operateIsRemark = operateEntity.getIsRemark();
            // Circulate, CC and forward rows are not handed over: they keep their old code in
            // preIsRemark, become annotated and are queued for update, skipping the consult-log
            // and new-row work. Codes whose string form contains AGENT go to the agent variant,
            // e.g. CC_OPERATOR_AGENT becomes ANNOTATED_AGENT.
            if (annotatedOnlyIsRemarkList.contains(operateIsRemark.getCode())) {
                operateEntity.setPreIsRemark(operateIsRemark);
                operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED);
                if(operateIsRemark.toString().contains("AGENT")) operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED_AGENT);
                operateEntity.setProcessUser(user.getUserId());
                operateEntity.setOperateDatetime(currentDateTime);
                operate.add(operateEntity);
                continue;
            }
            List<OperateConsulLogEntity> consulLogByTargetCid = new ArrayList<>();
            // Consult logs are keyed by the principal's operate id, so an agent's row looks them
            // up through the row it stands in for; a row with any other code keeps an empty list
            // and re-points nothing.
            if (operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR) {
                consulLogByTargetCid = operateConsulDao.findConsulLogByTargetCid(operateEntity.getId(), 0L, user.getTenantKey());
            } else if (operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
                consulLogByTargetCid = operateConsulDao.findConsulLogByTargetCid(operateEntity.getBeAgentOperateId(), 0L, user.getTenantKey());

            }
            // Lookup passed to setOperatorMasterUserId for every new row; it depends only on
            // operatorInfos and the user, so it is the same on each pass.
            Map<Long, Long> userSubCompanyIdMap = RequestOperateUtil.getDeptOfSubCompanyIdMap(this.operatorInfos, user);

            // Example: take two operators, the first with two assistant agents and the second
            // without, and a source row with three consult logs. This gives four new operate rows
            // (two principals, two agent rows), three operate-el records (the two agent rows plus
            // the second principal), two agent links and six log copies.
            for (OperatorInfoEntity operatorInfoItem : this.operatorInfos) {
                OperateEntity operateFDTodo = new OperateEntity();
                // operateId is kept because agent links and copied consult logs point back to this
                // principal row.
                long operateId = IdGenerator.generate();
                operateFDTodo.setId(operateId);
                operateFDTodo.setRequestId(requestId);
                operateFDTodo.setNodeId(userCurrentNodeId);
                operateFDTodo.setWorkflowId(operateEntity.getWorkflowId());
                operateFDTodo.setWorkflowType(operateEntity.getWorkflowType());
                operateFDTodo.setNodeType(operateEntity.getNodeType());
                operateFDTodo.setNodeAttr(operateEntity.getNodeAttr());
                operateFDTodo.setUserId(operatorInfoItem.getUserId());
                operateFDTodo.setIsRemark(isRemark);
                // Copies the source row's preIsRemark as it stands now; the source's own
                // preIsRemark is overwritten only after this loop.
                operateFDTodo.setPreIsRemark(operateEntity.getPreIsRemark());
                operateFDTodo.setReceiveDatetime(currentDateTime);
                operateFDTodo.setCreator(user.getUserId());
                operateFDTodo.setTenantKey(user.getTenantKey());
                operateFDTodo.setCreateTime(currentDateTime);
                operateFDTodo.setOperateRound(operateEntity.getOperateRound());
                operateFDTodo.setForwardRight(operateEntity.getForwardRight());
                operateFDTodo.setNeedWfBack(operateEntity.getNeedWfBack());
                operateFDTodo.setUserSource(OperateUserSourceEnum.CONSULT_TURN_TODO);
                operateFDTodo.setSourceUserId(user.getUserId());
                operateFDTodo.setOptGroupDetailId(operateEntity.getOptGroupDetailId());
                operateFDTodo.setOptGroupId(operateEntity.getOptGroupId());
                // All rows from this command share the batch number as their form operate log id.
                operateFDTodo.setFormOperateLogId(this.commonEntity.getBatchNumber());
                RequestOperateUtil.setOperatorMasterUserId(operateFDTodo, operatorInfoItem.getUser(), userSubCompanyIdMap);
                // Added before the agent branch; a later change of its code still reaches the
                // insert because the list holds the same object.
                insertParams.add(operateFDTodo);
                if (operatorInfoItem.isAgent()) {
                    List<WeaUser> assistantUsers = operatorInfoItem.getAssistantUsers();
                    AgentAssistantType agentAssistantType = operatorInfoItem.getAssistantType();
                    // Assistants, when there are any, replace the single agent user, so one
                    // principal can get several agent rows.
                    List<WeaUser> agentUsers = assistantUsers != null && assistantUsers.size() > 0 ? assistantUsers
                            : Arrays.asList(operatorInfoItem.getAgentUser());
                    boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, agentAssistantType);
                    operateFDTodo.setIsRemark(agentIsTodo ? isRemark : OperateRemarkEnum.OPERATED_BE_AGENT);
                    for (WeaUser agentUser : agentUsers) {
                        long operateAgentId = IdGenerator.generate();
                        OperateEntity agentOperate = new OperateEntity();
                        agentOperate.setId(operateAgentId);
                        agentOperate.setRequestId(requestId);
                        agentOperate.setNodeId(userCurrentNodeId);
                        agentOperate.setWorkflowId(operateEntity.getWorkflowId());
                        agentOperate.setWorkflowType(operateEntity.getWorkflowType());
                        agentOperate.setNodeType(operateEntity.getNodeType());
                        agentOperate.setNodeAttr(operateEntity.getNodeAttr());
                        agentOperate.setUserId(agentUser.getUserId());
                        agentOperate.setIsRemark(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
                        agentOperate.setPreIsRemark(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT);
                        agentOperate.setOperateRound(operateEntity.getOperateRound());
                        agentOperate.setForwardRight(operateEntity.getForwardRight());
                        agentOperate.setCreator(user.getUserId());
                        agentOperate.setTenantKey(user.getTenantKey());
                        agentOperate.setReceiveDatetime(currentDateTime);
                        agentOperate.setCreateTime(currentDateTime);
                        agentOperate.setNeedWfBack(operateEntity.getNeedWfBack());
                        agentOperate.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
                        agentOperate.setUserSource(OperateUserSourceEnum.CONSULT_TURN_TODO);
                        agentOperate.setSourceUserId(user.getUserId());
                        agentOperate.setFormOperateLogId(this.commonEntity.getBatchNumber());
                        RequestOperateUtil.setOperatorMasterUserId(agentOperate, agentUser, userSubCompanyIdMap);
                        insertParams.add(agentOperate);
                        // For a represented operator the turn-over records target the agent rows,
                        // and the principal row gets none.
                        operateElInfo.add(initOperateEl(agentOperate));
                        OperateAgentEntity operateAgent = new OperateAgentEntity();

                        operateAgent.setId(IdGenerator.generate());
                        operateAgent.setRequestId(requestId);
                        operateAgent.setWorkflowId(operateEntity.getWorkflowId());
                        operateAgent.setUserId(operatorInfoItem.getUserId());
                        operateAgent.setAgentUserId(agentUser.getUserId());
                        // Links the principal row (beAgentCid) to this agent row (agentCid).
                        operateAgent.setBeAgentCid(operateId);
                        operateAgent.setAgentCid(operateAgentId);
                        operateAgent.setNodeId(userCurrentNodeId);
                        operateAgent.setCreateTime(currentDateTime);
                        operateAgent.setCreator(user.getUserId());
                        operateAgent.setTenantKey(user.getTenantKey());
                        // A missing assistant type is stored as 0.
                        operateAgent.setAssistantType(agentAssistantType == null ? 0 : agentAssistantType.getType());
                        operateAgentList.add(operateAgent);
                        // One entry per agent row, keeping this list index-aligned with
                        // operateAgentList for createAgentLog.
                        userAgentList.add(operatorInfoItem.getUserAgentEntity());
                    }
                } else {
                    operateElInfo.add(initOperateEl(operateFDTodo));
                }
                //修改意见征询的目标cid
                for (OperateConsulLogEntity operateConsulLogEntity : consulLogByTargetCid) {
                    // Each log of the source row gets a copy per new operator, with a fresh id,
                    // targeting that operator and the new principal row. The original is given
                    // delete type 3 and queued for update, once per operator.
                    BeanCopier beanCopier = BeanCopier.create(OperateConsulLogEntity.class, OperateConsulLogEntity.class, false);
                    OperateConsulLogEntity operateConsulLogEntitycp = new OperateConsulLogEntity();
                    beanCopier.copy(operateConsulLogEntity, operateConsulLogEntitycp, null);
                    operateConsulLogEntitycp.setId(IdGenerator.generate());
                    operateConsulLogEntitycp.setTargetUserId(operatorInfoItem.getUserId());
                    operateConsulLogEntitycp.setTargetCid(operateId);
                    operateConsulInfosIN.add(operateConsulLogEntitycp);
                    operateConsulLogEntity.setDeleteType(3);
                    operateConsulInfosDe.add(operateConsulLogEntity);
                }
            }
            // Closes the source row as turned over after consultation, moving its current code to
            // preIsRemark. needWfBack becomes 1 only when the calculated value is 1; any other
            // value is stored as 0.
            operateEntity.setOperateDatetime(currentDateTime);
            operateEntity.setPreIsRemark(operateEntity.getIsRemark());
            operateEntity.setIsRemark(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO);
            operateEntity.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
            operateEntity.setProcessUser(user.getUserId());
            operateEntity.setNeedWfBack(this.forwardTodo.getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
            operate.add(operateEntity);
        }
        //设置每个人的show_order
        requestCommonUtil.setShowOrder(insertParams, requestId, user.getTenantKey());
        // When nothing is to be inserted, because no consult-receive row matched or operatorInfos
        // is empty, no change is written, including the annotated-only rows edited above, and true
        // is still returned.
        if (insertParams.size() > 0) {

            BatchExecuteSqlUtil.bathchInsertOperate(operateDao, insertParams);
            // Ids of the rows gathered in the loop, taken before setAllAgentUnOperateInfo runs on
            // the list. Any entry whose id is not among them is snapshotted into oldDatas and then
            // closed the same way as source rows.
            Set<Long> oldCids = operate.stream().map(e -> e.getId()).collect(Collectors.toSet());
            this.requestAgentUtil.setAllAgentUnOperateInfo(operate, requestId, this.user);
            for (OperateEntity operateEntity : operate) {
                if (oldCids.contains(operateEntity.getId())){
                    continue;
                }
                oldDatas.addAll(OperateDataCacheUtil.operateToMapObj(Arrays.asList(operateEntity)));
                operateEntity.setOperateDatetime(currentDateTime);
                operateEntity.setPreIsRemark(operateEntity.getIsRemark());
                operateEntity.setIsRemark(OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_TURN_TODO);
                operateEntity.setOperateType(OperateSmallTypeEnum.TURN_TO_DO_FLOW);
                operateEntity.setProcessUser(user.getUserId());
                operateEntity.setNeedWfBack(this.forwardTodo.getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
            }
            // Writes all changed rows, then records old and new snapshots for the operate table.
            this.operateDao.batchUpdate(operate);
            List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(operate);
            OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);

            // Originals are marked before the copies are inserted; each write is skipped when its
            // list is empty.
            if (operateConsulInfosDe.size() > 0) {
                this.operateConsulDao.batchUpdate(operateConsulInfosDe);
            }
            if (operateConsulInfosIN.size() > 0) {
                BatchExecuteSqlUtil.bathchInsertOperateConsul(operateConsulDao,operateConsulInfosIN);
            }
            if (operateElInfo.size() > 0) {
                // Turn-over records go through the asynchronous batch insert helper.
                BatchExecuteSqlUtil.batchAsyncInsertOperateEl(operateElDao, operateElInfo);

            }
            // Agent links are written and logged together, with userAgentList matched to them by
            // position.
            if (operateAgentList.size() > 0) {
                this.operateAgentDao.batchInsert(operateAgentList);
                AgentUtil.createAgentLog(operateAgentList, userAgentList, AgentLogTypeEnum.AGENT_LOG);
            }
        }
        return true;
    }

    /**
     * Builds a turn-over record from the acting user's current operate row and node, read from
     * userAuth, to the given target row. notifyOperatorAfterComment is 1 only when isNeedBack is
     * 1. Its create time comes from a fresh now() call, not the shared timestamp.
     */
    private OperateElEntity initOperateEl(OperateEntity operateEntity) {

        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setId(IdGenerator.generate());
        operateElEntity.setRequestId(commonEntity.getRequestId());
        operateElEntity.setOperateId(userAuth.getCurrentOperateId());
        operateElEntity.setNodeId(userAuth.getUserCurrentNodeId());
        operateElEntity.setUserId(user.getUserId());
        operateElEntity.setOperateType(OperateElTypeEnum.TURNTODO);
        operateElEntity.setTargetCid(operateEntity.getId());
        operateElEntity.setTargetNodeId(operateEntity.getNodeId());
        operateElEntity.setTargetUserId(operateEntity.getUserId());
        operateElEntity.setNotifyOperatorAfterComment(this.forwardTodo.getIsNeedBack() == 1 ? 1 : 0);
        operateElEntity.setCreator(user.getUserId());
        operateElEntity.setCreateTime(LocalDateTime.now());
        operateElEntity.setTenantKey(user.getTenantKey());
        return operateElEntity;
    }
}
