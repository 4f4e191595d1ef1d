/*
 * Decides whether the target node of a rear-flow step needs empty-operator exception handling and,
 * if so, records how and by whom it is handled on the shared temp data. execute reads the target
 * node and calls judgeNeedException, which keeps the node's own enabled config or installs one
 * built from the global apply settings fetched over RPC. execute then collects operator ids from
 * assigned persons or the applicant, or resolves a designated node, logging both to cmdExecuteLog.
 * Collected ids become OperatorInfoEntity objects that pass through one-by-one resolution and
 * requestFlowUtil.operatorFilter before being stored as exception operators on
 * rearFlowTempDataEntity, which is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点空值异常处理流转
 */
public class HandleNodeExceptionCmd extends AbstractRearCommonCmd<RearFlowTempDataEntity> {

    /**
     * RPC client for the global exception handling settings, consulted only when the node's own
     * handling is missing or switched off.
     */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @Autowired
    RequestFlowUtil requestFlowUtil;

    public HandleNodeExceptionCmd(RearRuningDataEntity runningData, RearFlowTempDataEntity rearFlowTempDataEntity) {
        super(runningData, rearFlowTempDataEntity);
    }


    @Override
    public RearFlowTempDataEntity execute(CommandContext commandContext) {
        // Dereferenced without a null check here and in judgeNeedException, so the caller must
        // supply a target node.
        WfpNodeEntity nextNode = rearFlowTempDataEntity.getTargeNode();

        //判断是否需要进行异常处理
        if (!judgeNeedException(nextNode)) {
            // Handling is off both at node and global level, so the temp data is returned without
            // an exception type or operators.
            return rearFlowTempDataEntity;
        }

        //处理后续流程
        WfpEmptyHandleEntity emptyHandle = nextNode.getEmptyHandleConfig();
        // emptyHandle is non-null here: either the node's enabled config or the one
        // judgeNeedException attached to the node.
        WfpEmptyHandleWay handleWay = emptyHandle.getHandleWay();

        // Set even when the way is null; InitRearFlowInfoCmd later stores a null exception type as
        // code 0.
        rearFlowTempDataEntity.setExceptionType(handleWay);
        //保存设置后续流转节点异常处理的操作人
        List<Long> exceptionHandleOperators = new ArrayList<>();

        // Fixed to countersign, as the comment below explains, so every operator gets its own sign
        // group and the in-turn branch below is not taken with this value.
        SignOrder signOrder = SignOrder.SIGN;

        cmdExecuteLog.getExeCmdData().put("emptyHandle", emptyHandle);

        // Ways other than the three cases below, such as auto flow to the next node or
        // user-selected person, add no operators, so only the exception type is recorded for them.
        if (handleWay != null) {
            switch (handleWay) {
                //指定人员
                case CONFIG_ASSIGN_PERSON:
                    List<Long> assignPersonDatas = emptyHandle.getAssignPersonDatas();
                    // A null assigned list leaves the operator list empty, so no exception
                    // operators are set later.
                    if (assignPersonDatas != null) {
                        exceptionHandleOperators.addAll(assignPersonDatas);
                    }
                    break;
                //请求人处理
                case APPLICANT_HANDLE:
                    // The request's applicant, taken from the base request info held by the parent
                    // command, becomes the single exception operator.
                    exceptionHandleOperators.add(requestBaseInfoEntity.getUserId());
                    break;
                //流转到指定节点
                case FLOW_ASSIGN_NODE:
                    // The designated node is looked up through the shared node info map with the
                    // workflow, request, configs and user as context, and stored as the exception
                    // target node.
                    long assignNode = emptyHandle.getAssignNode();
                    WfpNodeEntity nodeEntity = RequestDataUtil.findNodeBaseEntity(runningData.getNodeInfoMap(),
                            assignNode, workflowId, requestId, runningData.getConfigs(), user);
                    rearFlowTempDataEntity.setExceptionDesignNode(nodeEntity);
                    break;
            }
        }
        cmdExecuteLog.getExeCmdData().put("exceptionHandleOperators", exceptionHandleOperators);

        OperatorInfoEntity inTurnOperator = null;
        List<WeaUser> managerCycleOperators = new ArrayList<>();
        // 流转节点异常处理的节点操作人不分会签/依次处理，无法对全部人设置为提交后执行登录人即通过
        // 所以服务端自定义处理按会签处理，按会签处理时代办数据也是同时显示的。
        boolean isEndNode = nextNode.getNodeType() == WfpNodeType.END;
        // 异常处理的操作人为指定人/申请人
        if (exceptionHandleOperators.size() > 0) {
            // Initial group id; with countersign it is regenerated per operator, so three assigned
            // people end up in three distinct sign groups.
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
                exceptionHandleOperator.setGroupId(0L);
                exceptionHandleOperator.setGroupDetailId(0L);
                // For in-turn order on a non-end node the first operator becomes the node operator
                // and each later one is appended to its manager cycle list instead of becoming a
                // separate operator.
                if (signOrder == SignOrder.IN_TURN && !isEndNode) {
                    if (inTurnOperator == null) {
                        inTurnOperator = exceptionHandleOperator;
                        inTurnOperator.setManagerCycleOperators(managerCycleOperators);
                        nodeAllOperates.add(inTurnOperator);
                    } else {
                        // 添加到经理层次
                        WeaUser user = OrgUtil.getUser(operatorId);
                        managerCycleOperators.add(user);
                    }
                } else {
                    nodeAllOperates.add(exceptionHandleOperator);
                }
            }

            // 存在节点操作人时
            if (nodeAllOperates.size() > 0) {
                // 因为此刻重新设置了操作人信息，所以要重新初始化操作人经理层次关系
                nodeAllOperates = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeAllOperates);

                for (OperatorInfoEntity nodeOperate : nodeAllOperates) {
                    // Every resolved operator gets a fresh empty manager cycle list.
                    nodeOperate.setManagerCycleOperators(new ArrayList<>());
                }

                // Operators are filtered against the source node's common request data with the
                // CONSUL_TURN_TODO operate type before being stored as the exception operators.
                requestFlowUtil.operatorFilter(nodeAllOperates, runningData.getRequestCommonEntity(rearFlowTempDataEntity.getSrcNode()),
                        user, true, RequestOperateTypeEnum.CONSUL_TURN_TODO);
                rearFlowTempDataEntity.setExceptionOperators(nodeAllOperates);
            }
        }

        return rearFlowTempDataEntity;
    }


    /**
     * 判断节点是否进行异常处理
     */
    private boolean judgeNeedException(WfpNodeEntity nextNode) {
        WfpEmptyHandleEntity emptyHandle = nextNode.getEmptyHandleConfig();
        // 节点异常处理关闭时需要判断全局的异常处理设置
        if (emptyHandle == null || !BoolTransUtil.toBool(emptyHandle.getOpenSwitch())) {
            cmdExecuteLog.addExeCmdMsg(nextNode.getId() + "," + nextNode.getNodeName() + "节点异常处理未开，走全局异常处");
            // 获取全局异常处理设置
            emptyHandle = new WfpEmptyHandleEntity();
            // The new config is attached to the node so execute's later getEmptyHandleConfig sees
            // it; it stays attached even when this method returns false.
            nextNode.setEmptyHandleConfig(emptyHandle);
            // 用户id为0时按创建人取配置
            long configUserId = user.getUserId() == 0 ? runningData.getRequestBaseInfoEntity().getCreator() : user.getUserId();
            WfpApplyBaseSetEntity globalConfig = wfpApplySetRest.getExceptionHandleConfig(configUserId);
            // A null or closed global setting means no exception handling for this node.
            if (globalConfig == null || !BoolTransUtil.toBool(globalConfig.getExceptionHandleIsOpen())) {
                cmdExecuteLog.addExeCmdMsg(nextNode.getId() + "," + nextNode.getNodeName() + "全局异常处理未开");
                return false;
            }

            // 全局异常处理转换节点流转设置
            ExceptionHandleWayEnum exceptionHandleWay = globalConfig.getExceptionHandleWay();
            if (exceptionHandleWay == null) {
                return false;
            }
            WfpEmptyHandleWay emptyHandleWay = null;
            // Maps each global handle way to its node-level way; a global value without a case
            // leaves the way null, so the method still returns true but execute adds no operators.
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
            }
            emptyHandle.setHandleWay(emptyHandleWay);
            // The global handler list is copied in; execute reads it only when the mapped way is
            // CONFIG_ASSIGN_PERSON.
            emptyHandle.setAssignPersonDatas(globalConfig.getExecHandlerUserList());
        }

        return true;
    }
}
