/*
 * Decides what happens when no operator qualified for the next node in a request's flow, using the
 * node's empty-operator handling config or, when that is off, a global config fetched over RPC for
 * the acting user or creator. The chosen handling way either builds operator entries into
 * flowTempData, points the flow at a designated node, asks the user to pick operators, or lets the
 * flow move on, and each case is recorded in runtimeData's exception handles and flow log data.
 * When no operators come out, a fork branch may be dropped quietly; otherwise an operator error
 * prompt is built and RequestFlowException is thrown.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestEHInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionDimensionEnum;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 无符合条件的节点操作者，执行异常处理
 *     1. 节点的空操作者处理配置，节点未开启时获取全局的异常处理配置，若不存在或未开启，不进行异常处理
 *     2. 若节点是分叉中间节点且当前节点是分叉起始节点，不进行异常处理
 *     3. 若节点是结束节点，不进行异常处理
 *     4. 按异常处理方式生成操作者
 */
public class NodeExceptionHandleCmd extends RequestFlowCommonCommand<NodeExceptionHandleTypeEnum> {
    /** 流转临时数据 */
    private RequestFlowTempDataEntity flowTempData;
    /** 流程设置远程调用 */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    /** 计算流程信息的类型 */
    private CalFlowInfoTypeEnum calFlowInfoType;
    /** 请求流程类型 */
    private RequestFlowTypeEnum flowType;
    /** 非空时判断分支是否需要异常处理，为true时标识所有分支未获取到操作者 */
    private Boolean breakWhileLoop;

    /**
     * calFlowInfoType decides in allowExceptionOperate whether handling may run at all. It also
     * decides whether FLOW_ASSIGN_NODE redirects. breakWhileLoop stays null here, so the branch
     * check in execute is skipped.
     */
    public NodeExceptionHandleCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData, CalFlowInfoTypeEnum calFlowInfoType) {
        super(runtimeData);
        this.flowTempData = flowTempData;
        this.calFlowInfoType = calFlowInfoType;
    }

    /**
     * A non-null breakWhileLoop turns on the branch check in execute once handling yields no
     * operators; true means every branch found no operator.
     */
    public NodeExceptionHandleCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData, CalFlowInfoTypeEnum calFlowInfoType, Boolean breakWhileLoop) {
        super(runtimeData);
        this.flowTempData = flowTempData;
        this.calFlowInfoType = calFlowInfoType;
        this.breakWhileLoop = breakWhileLoop;
    }

    /**
     * calFlowInfoType stays null, so allowExceptionOperate returns true and FLOW_ASSIGN_NODE
     * redirects, since null never equals EXCEPTION_FLOW.
     */
    public NodeExceptionHandleCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    /**
     * Returns the outcome the caller acts on, or throws RequestFlowException when neither handling
     * nor the branch check produced a result.
     */
    @Override
    public NodeExceptionHandleTypeEnum execute(CommandContext commandContext) {
        flowLog.addExeCmdLog("无符合条件的节点操作者，执行异常处理");
        // Checks the start type of the whole calculation, not the calFlowInfoType field that
        // allowExceptionOperate tests.
        if (runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAL_NEXT_NODE) {
            // 计算下一节点时不进行节点异常处理
            return NodeExceptionHandleTypeEnum.NO_EXCEPTION_HANDLE;
        }
        WfpNodeEntity nextNode = flowTempData.getNextNode();
        // judgePerformExceptionHandle may attach a new config built from global settings to
        // nextNode, so the config read below must come after this call.
        if (judgePerformExceptionHandle(nextNode)) { // 判断是否执行异常处理
            WfpEmptyHandleEntity emptyHandle = nextNode.getEmptyHandleConfig();
            WfpEmptyHandleWay handleWay = emptyHandle.getHandleWay(); // 节点无操作者设置的异常处理方式
            boolean isReject = runtimeData != null && runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT; // 是否是退回操作
            // During a reject only APPLICANT_HANDLE and CONFIG_ASSIGN_PERSON go on. For example, a
            // reject with AUTO_FLOW_TO_NEXT_NODE skips straight to the branch check and then the
            // exception.
            if ((!isReject || (handleWay == WfpEmptyHandleWay.APPLICANT_HANDLE || handleWay == WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON))) { // 退回时只处理申请人处理和指定操作者
                List<Long> exceptionHandleOperators = new ArrayList<>();
                // SIGN is the default and gives every operator its own sign group; only
                // USER_SELECT_PERSON can pick another order.
                SignOrder signOrder = SignOrder.SIGN;
                flowLog.getOperateData().put("emptyHandle", emptyHandle);
                if (handleWay != null) {
                    // The record is added to runtimeData before the switch, so it stays there even
                    // when a case returns early.
                    RequestExceptionHandleInfoEntity exceptionHanle = new RequestExceptionHandleInfoEntity();
                    runtimeData.getExceptionHandles().add(exceptionHanle);
                    exceptionHanle.setExceptionHandleWay(handleWay);
                    exceptionHanle.getExceptionNodeIds().add(nextNode.getId());
                    switch (handleWay) {
                        case CONFIG_ASSIGN_PERSON: // 指定操作者
                            List<Long> assignPersonDatas = emptyHandle.getAssignPersonDatas();
                            if (assignPersonDatas != null) {
                                // Filters the config's own list in place, dropping ids of zero or
                                // below, so [5, 0, -1, 7] becomes [5, 7].
                                assignPersonDatas.removeIf(e -> e <= 0);
                                exceptionHandleOperators.addAll(assignPersonDatas);
                            }
                            break;
                        case APPLICANT_HANDLE: // 申请人处理
                            // The request's base user becomes the single handler.
                            exceptionHandleOperators.add(runtimeData.getRequestBaseInfo().getUserId());
                            break;
                        case AUTO_FLOW_TO_NEXT_NODE: // 自动流转下一节点
                            // Marks the handling as inconsistent and returns with no operators,
                            // leaving the caller to move the flow on.
                            runtimeData.getFlowLogRuntimeData().setErrHandleInconsistent(true);
                            return NodeExceptionHandleTypeEnum.FLOW_TO_NEXT_NODE;
                        case USER_SELECT_PERSON: // 用户选择操作者
                            RequestParamDataEntity paramData = runtimeData.getRequestParamData();
                            Map<String, RequestEHInfoEntity> exceptionHandleInfoMap = paramData.getExceptionHandleInfo();
                            // "" and -1 mean the user has not yet chosen operators or a sign type
                            // for this node.
                            String ehSetOperators = "";
                            int ehSignType = -1;
                            if (exceptionHandleInfoMap != null) {
                                // The submitted handling info is keyed by the node id as a string.
                                RequestEHInfoEntity nodeEhInfo = exceptionHandleInfoMap.get(String.valueOf(nextNode.getId()));
                                if (nodeEhInfo != null) {
                                    ehSetOperators = nodeEhInfo.getEhSetOperator();
                                    ehSignType = nodeEhInfo.getEhSignType();
                                }
                            }
                            // If either value is missing, the node is marked as waiting for
                            // operators and USER_SET_NODE_OPERATOR tells the caller to ask the
                            // user.
                            if ("".equals(ehSetOperators.trim()) || ehSignType < 0) {
                                exceptionHanle.setLastExceptionNode(nextNode);
                                exceptionHanle.setPendingSetOperator(true);
                                return NodeExceptionHandleTypeEnum.USER_SET_NODE_OPERATOR;
                            }
                            // Comma-separated ids typed by the user; ids that are not positive are
                            // dropped in getOperators.
                            exceptionHandleOperators.addAll(getOperators(ehSetOperators));
                            // The submitted sign type number is turned into the order used for
                            // every operator below.
                            signOrder = SignOrder.getSignOrder(ehSignType);
                            break;
                        case FLOW_ASSIGN_NODE: // 流转到指定节点
                            // 异常流转时不流转到指定节点
                            if (calFlowInfoType != CalFlowInfoTypeEnum.EXCEPTION_FLOW) {
                                // The handling is flagged as inconsistent only when the designated
                                // node differs from the node that lacked operators.
                                if (emptyHandle.getAssignNode() != nextNode.getId()) {
                                    runtimeData.getFlowLogRuntimeData().setErrHandleInconsistent(true);
                                }
                                // The caller reads this target id after getting
                                // SUBMIT_TO_DESIGNATED_NODE.
                                flowTempData.setTargetNodeId(emptyHandle.getAssignNode());
                                return NodeExceptionHandleTypeEnum.SUBMIT_TO_DESIGNATED_NODE;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Logged even when empty, for example when CONFIG_ASSIGN_PERSON had no valid ids
                // or the global way could not be mapped.
                flowLog.getOperateData().put("exceptionHandleOperators", exceptionHandleOperators);
                // 生成异常处理操作者
                OperatorInfoEntity in_turn_Operator = null;
                List<WeaUser> managerCycleOperators = new ArrayList<>();
                boolean isEndNode = nextNode.getNodeType() == WfpNodeType.END;
                // An empty list skips building entries and falls to the branch check and then the
                // exception.
                if (exceptionHandleOperators.size() > 0) {
                    // One group is made up front and kept for every operator unless the order is
                    // SIGN. Three IN_TURN operators therefore share one group, while three SIGN
                    // operators get three.
                    long signGroup = IdGenerator.generate();
                    List<OperatorInfoEntity> nodeAllOperates = new ArrayList<>();
                    for (long operatorId : exceptionHandleOperators) {
                        if (signOrder == SignOrder.SIGN) {
                            signGroup = IdGenerator.generate();
                        }
                        OperatorInfoEntity exceptionHandleOperator = new OperatorInfoEntity();
                        exceptionHandleOperator.setUserId(operatorId);
                        exceptionHandleOperator.setUserType(UserType.USER);
                        exceptionHandleOperator.setSignOrder(signOrder);
                        exceptionHandleOperator.setSignGroup(signGroup);
                        // Zero group ids mark these operators as coming from exception handling
                        // rather than from a configured operator group.
                        exceptionHandleOperator.setGroupId(0L);
                        exceptionHandleOperator.setGroupDetailId(0L);
                        // 依次处理时，首个操作者之后的人员作为轮转操作者
                        if (signOrder == SignOrder.IN_TURN && !isEndNode) {
                            if (in_turn_Operator == null) {
                                in_turn_Operator = exceptionHandleOperator;
                                in_turn_Operator.setManagerCycleOperators(managerCycleOperators);
                                nodeAllOperates.add(in_turn_Operator);
                            } else {
                                // Later operators are looked up as WeaUser one at a time, because
                                // the cycle list holds user objects, not ids.
                                WeaUser user = OrgUtil.getUser(operatorId);
                                managerCycleOperators.add(user);
                            }
                        } else {
                            nodeAllOperates.add(exceptionHandleOperator);
                        }
                    }
                    if (nodeAllOperates.size() > 0) {
                        if (nextNode.getNodeType() == WfpNodeType.END) { // 结束节点清洗重复的归档人
                            nodeAllOperates = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeAllOperates);
                            for (OperatorInfoEntity nodeOperate : nodeAllOperates) {
                                nodeOperate.setManagerCycleOperators(new ArrayList<>());
                            }
                        }
                        // The built operators go back to the caller through flowTempData, not
                        // through the return value.
                        flowTempData.setNodeAllOperates(nodeAllOperates); // 保存节点操作者
                    }
                    flowLog.setEndDate(DateTimeUtil.getCurrentDate());
                    return NodeExceptionHandleTypeEnum.NODE_DESIGNATED_PERSON;
                }
            }

        }
        // Runs only for commands built with breakWhileLoop, after handling was refused or produced
        // no operators.
        if (breakWhileLoop != null) { // 分支节点未找到操作者时，判断是否需要该分支
            WfpNodeEntity targetNode = flowTempData.getTargetNode(); //目标节点
            WfpNodeMergeConfigEntity mergeConfig = targetNode.getMergeConfig();  //目标节点的合并配置
            // Counts as all branches failed only when no valid branch has been found yet and the
            // flag is true.
            boolean allBranchNoFindOperator = !flowTempData.isHadValidBranch() && breakWhileLoop != null && breakWhileLoop; //标识 所有分支节点未获取到操作者
            boolean mustBranchNoOperator = false;   //标识 必须通过的分支节点未获取到操作者
            // The must-pass rule applies only when the target node has a merge config and
            // must-pass node ids exist.
            if (mergeConfig != null && !CollectionUtils.isEmpty(flowTempData.getMustPassNodeIds())) {
                boolean flowToForkend = BoolTransUtil.toBool(mergeConfig.getFlowToForkend());
                // A must-pass branch counts as failed unless the merge config lets the flow go on
                // to the fork end.
                mustBranchNoOperator = !flowToForkend && flowTempData.getMustPassNodeIds().contains(nextNode.getId());
            }
            if (mustBranchNoOperator){
                // Records which required branch node had no operator, for the flow log.
                runtimeData.getFlowLogRuntimeData().setMustBranchNodeIdNoOperator(nextNode.getId());
            }
            // A branch that is neither the last failing one nor required is dropped without error.
            // For example, with breakWhileLoop false and nextNode not must-pass,
            // NO_EXCEPTION_HANDLE is returned.
            boolean isUnNeedThisBranch = !allBranchNoFindOperator && !mustBranchNoOperator;
            if (isUnNeedThisBranch){
                return NodeExceptionHandleTypeEnum.NO_EXCEPTION_HANDLE;
            }
        }

        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        // A prompt already stored in flowTempData is reused; otherwise a generic operator error
        // message is built.
        FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
        if (flowExMainPrompt == null) {
            flowExMainPrompt = initOperatorErrorMsg();
        }
        flowExMainPrompt.setFlowExType(FlowExTypeEnum.OPERATOR); // 异常类别
        flowLog.setFlowExMainPrompt(flowExMainPrompt);
        // Every path that reaches this point ends in this exception.
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
    }

    /**
     * 判断是否允许异常处理，计算下一节点及按链接退回时不允许
     */
    private boolean allowExceptionOperate() {
        // A null calFlowInfoType passes both checks and allows handling.
        if (calFlowInfoType == CalFlowInfoTypeEnum.CAL_NEXT_NODE) {
            return false;
        }
        if (calFlowInfoType == CalFlowInfoTypeEnum.REJECT_BY_LINK) { // 退回，不允许异常处理
            return false;
        }
        return true;
    }

    /**
     * 判断是否执行异常处理
     */
    private boolean judgePerformExceptionHandle(WfpNodeEntity nextNode) {
        // Read here but used only in the fork check below.
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        WfpEmptyHandleEntity emptyHandle = nextNode.getEmptyHandleConfig();
        if (!allowExceptionOperate()) {
            return false;
        }
        // 1. 节点的空操作者处理配置
        if (emptyHandle != null && BoolTransUtil.toBool(emptyHandle.getOpenSwitch())) {
            // The node's own switch is on, so the node's config is recorded under the NODE
            // dimension and used as is.
            runtimeData.getFlowLogRuntimeData().addExceptionHandle(nextNode.getId(), ExceptionDimensionEnum.NODE, emptyHandle);
        } else {
            flowLog.addExeCmdLog("节点未开启异常处理，执行全局异常处理");
            // 节点没有开启异常处理配置，需要获取全局的异常处理配置
            emptyHandle = new WfpEmptyHandleEntity();
            nextNode.setEmptyHandleConfig(emptyHandle);
            // A user id of 0 falls back to the request creator when fetching the global config.
            long configUserId = user.getUserId() == 0 ? runtimeData.getRequestBaseInfo().getCreator() : user.getUserId();
            WfpApplyBaseSetEntity globalConfig = wfpApplySetRest.getExceptionHandleConfig(configUserId);
            // A missing or closed global config is recorded as not opened, and no handling is
            // done.
            if (globalConfig == null || !BoolTransUtil.toBool(globalConfig.getExceptionHandleIsOpen())) {
                flowLog.addExeCmdLog("全局异常处理对象未开启或者为空");
                runtimeData.getFlowLogRuntimeData().addUnOpenExceptionHandle(nextNode.getId());
                return false;
            }
            // The same config object is recorded before its handle way is filled in, so the record
            // shows the values set below.
            runtimeData.getFlowLogRuntimeData().addExceptionHandle(nextNode.getId(), ExceptionDimensionEnum.APPLY, emptyHandle);
            ExceptionHandleWayEnum exceptionHandleWay = globalConfig.getExceptionHandleWay();
            // Without a global way handling is refused, although the APPLY record was already
            // added.
            if (exceptionHandleWay == null) {
                return false;
            }
            WfpEmptyHandleWay emptyHandleWay = null;
            // Maps the global way onto the node-level way. Any other value leaves the way null, so
            // execute skips the switch and ends with no operators.
            switch (exceptionHandleWay) {
                case APPLICANT:
                    emptyHandleWay = WfpEmptyHandleWay.APPLICANT_HANDLE;
                    break;
                case AUTO_FLOW:
                    emptyHandleWay = WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE;
                    break;
                case USER_APPOINT:
                    emptyHandleWay = WfpEmptyHandleWay.USER_SELECT_PERSON;
                    break;
                case DESIGNATED_PERSON:
                    emptyHandleWay = WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON;
                    break;
                default: break;
            }
            emptyHandle.setHandleWay(emptyHandleWay);
            // The global list of handlers fills the assign list that CONFIG_ASSIGN_PERSON reads in
            // execute.
            emptyHandle.setAssignPersonDatas(globalConfig.getExecHandlerUserList());
        }
        // 2. 若节点是分叉中间节点且当前节点是分叉起始节点，不进行异常处理
        if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_START) {
            return false;
        }
        // 3. 若节点是结束节点，不进行异常处理
        if (nextNode.getNodeType() == WfpNodeType.END) {
            return false;
        }
        return true;
    }

    /**
     * 获取操作者集合
     */
    private List<Long> getOperators(String operatorIds) {
        // StringUtils.split treats adjacent commas as one, so "3,,8" gives the tokens "3" and "8".
        String[] operatorArr = StringUtils.split(operatorIds, ",");
        List<Long> operatorIdList = new ArrayList<>();
        for (String operatorId : operatorArr) {
            long tempOperatorId = DataTransUtil.getLongValue(operatorId);
            // Only positive converted ids are kept.
            if (tempOperatorId > 0) {
                operatorIdList.add(tempOperatorId);
            }
        }
        return operatorIdList;
    }

    /**
     * 构造节点操作者无效错误信息，并添加操作者错误类型
     */
    private FlowExMainPromptEntity initOperatorErrorMsg() {
        // The outer message carries the error code and holds one main message for the next node.
        OperatorErrorEntity operatorExMsg = new OperatorErrorEntity();
        operatorExMsg.setErrorCode(87439);
        OperatorErrorEntity mainOperatorMsg = new OperatorErrorEntity();
        // The singleton list fixes the main message as the only detail, but the main message can
        // still be filled in later.
        operatorExMsg.setErrorDetailList(Collections.singletonList(mainOperatorMsg));
        mainOperatorMsg.setNodeName(flowTempData.getNextNode().getNodeName());
        mainOperatorMsg.setAfterTips(SystemEnv.getHtmlLabelName(100878L, "节点操作者批次条件不满足或节点操作者无法找到，具体情况如下："));
        // A set unites the group detail ids from both maps, so a group present in both gets one
        // secondary message holding both details.
        Set<Long> allGroupDtId = new HashSet<>();
        Map<Long, List<WeaUser>> departureUserInfos = flowTempData.getDepartureOperatorInfo();
        if (!CollectionUtils.isEmpty(departureUserInfos)) {
            allGroupDtId.addAll(departureUserInfos.keySet());
        }
        Map<Long, List<WeaUser>> outOfSecretOperatorInfo = flowTempData.getOutOfSecretOperatorInfo();
        if (!CollectionUtils.isEmpty(outOfSecretOperatorInfo)) {
            allGroupDtId.addAll(outOfSecretOperatorInfo.keySet());
        }
        List<OperatorErrorEntity> secondaryMsgList = new ArrayList<>();
        for (Long groupDetailId : allGroupDtId) {
            List<OperatorErrorEntity> errorDetailList = new ArrayList<>();
            Map<Long, OperatorSetEntity> operatorSetEntityMap = runtimeData.getOperatorSetEntityMap();
            // When no operator set is found, the secondary message has no group name or orders.
            OperatorSetEntity operatorSet = operatorSetEntityMap.get(groupDetailId);
            OperatorErrorEntity secondaryMsg = new OperatorErrorEntity();
            if (operatorSet != null) {
                secondaryMsg.setGroupName(operatorSet.getGroupName());
                secondaryMsg.setOrders(String.valueOf(operatorSet.getOrders()));
            }
            List<WeaUser> departureWeaUsers = departureUserInfos == null ? null : departureUserInfos.get(groupDetailId);
            if (!CollectionUtils.isEmpty(departureWeaUsers)) {
                List<String> tempUserNames = departureWeaUsers.stream().map(item -> item.getUserName()).collect(Collectors.toList());
                OperatorErrorEntity detailMsg = new OperatorErrorEntity();
                detailMsg.setObjectName(StringUtils.join(tempUserNames, ","));
                // Label text localized for the current user's language and tenant, with the given
                // fallback text.
                detailMsg.setAfterTips(SystemEnv.getHtmlLabelName(101119L, user.getLanguageId(), user.getTenantKey(), "已不在职"));
                errorDetailList.add(detailMsg);
            }
            List<WeaUser> outOfSecretWeaUsers = outOfSecretOperatorInfo == null ? null : outOfSecretOperatorInfo.get(groupDetailId);
            if (!CollectionUtils.isEmpty(outOfSecretWeaUsers)) {
                List<String> tempUserNames = outOfSecretWeaUsers.stream().map(item -> item.getUserName()).collect(Collectors.toList());
                OperatorErrorEntity detailMsg = new OperatorErrorEntity();
                detailMsg.setObjectName(StringUtils.join(tempUserNames, ","));
                detailMsg.setAfterTips(SystemEnv.getHtmlLabelName(238177L, user.getLanguageId(), user.getTenantKey(), "不符合流程密级"));
                errorDetailList.add(detailMsg);
            }
            secondaryMsg.setErrorDetailList(errorDetailList);
            secondaryMsgList.add(secondaryMsg);
            // The same list is set on every pass; with no group ids the main message keeps no
            // secondary list.
            mainOperatorMsg.setErrorDetailList(secondaryMsgList);
        }
        FlowExMainPromptEntity flowExMainPrompt = new FlowExMainPromptEntity();
        flowExMainPrompt.setOperatorExMsg(operatorExMsg);
        return flowExMainPrompt;
    }

    public RequestFlowTempDataEntity getFlowTempData() {
        return flowTempData;
    }

    public void setFlowTempData(RequestFlowTempDataEntity flowTempData) {
        this.flowTempData = flowTempData;
    }

    public WfpApplySetRest getWfpApplySetRest() {
        return wfpApplySetRest;
    }

    public void setWfpApplySetRest(WfpApplySetRest wfpApplySetRest) {
        this.wfpApplySetRest = wfpApplySetRest;
    }

    public CalFlowInfoTypeEnum getCalFlowInfoType() {
        return calFlowInfoType;
    }

    public void setCalFlowInfoType(CalFlowInfoTypeEnum calFlowInfoType) {
        this.calFlowInfoType = calFlowInfoType;
    }

    public RequestFlowTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(RequestFlowTypeEnum flowType) {
        this.flowType = flowType;
    }
}
