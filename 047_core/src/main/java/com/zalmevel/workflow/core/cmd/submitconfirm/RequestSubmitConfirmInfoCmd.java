/*
 * Builds the data for a submit confirmation prompt: the next nodes a request will move to and the
 * users who will handle them. execute walks the target flow info's next-node entries and collects
 * node entries and operator entries, skipping CC operators and duplicates. It then resolves every
 * collected user, agent and assistant id to a name with one organisation lookup. When no nodes or
 * users can be shown, getNoSubmitInfo replaces the node list with a single placeholder node. A
 * fork-end node stops the walk early and returns a waiting-for-merge entry instead.
 */
package com.zalmevel.workflow.core.cmd.submitconfirm;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmNodeInfoEntity;
import com.zalmevel.workflow.common.entity.submitConfirm.SubmitConfirmUserInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestSubmitConfirmInfoCmd extends AbstractCommand<RequestOperationResultEntity> {
    /**
     * Set only by the first constructor; it supplies the workflow id for robot names when
     * runtimeData is null.
     */
    RequestBaseParamEntity requestBaseParam;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @Autowired
    private WfcRobotUtil wfcRobotUtil;

    RequestTargetFlowInfoEntity targetNodeNextNodeInfo;
    /**
     * Set only by the second constructor; when present, its workflow id takes precedence over
     * requestBaseParam's.
     */
    RequestRuntimeDataEntity runtimeData;


    public RequestSubmitConfirmInfoCmd(RequestBaseParamEntity requestBaseParam, RequestTargetFlowInfoEntity targetNodeNextNodeInfo, WeaUser user) {
        super();
        this.requestBaseParam = requestBaseParam;
        this.user = user;
        this.targetNodeNextNodeInfo = targetNodeNextNodeInfo;
    }

    public RequestSubmitConfirmInfoCmd(RequestTargetFlowInfoEntity targetNodeNextNodeInfo, WeaUser user, RequestRuntimeDataEntity runtimeData) {
        super();
        this.user = user;
        this.targetNodeNextNodeInfo = targetNodeNextNodeInfo;
        this.runtimeData = runtimeData;
    }


    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The result's status is set true only on the path that returns resolved users; every
        // other return leaves status unset.
        RequestOperationResultEntity<SubmitConfirmEntity> resultEntity = new RequestOperationResultEntity();
        /** 数据对象初始化 */
        SubmitConfirmEntity submitConfirm = new SubmitConfirmEntity();
        // Without target flow info, the placeholder is returned before the config lookup, so the
        // result type is never set on this path.
        if (targetNodeNextNodeInfo == null) {
            this.getNoSubmitInfo(resultEntity, submitConfirm);
            return resultEntity;
        }
        WfpApplyBaseSetEntity applyBaseSetEntity = wfpApplySetRest.getBaseSetSimpleConfig(user);
        submitConfirm.setChartAiIsOpen(BoolTransUtil.toBool(applyBaseSetEntity.getChartAiIsOpen()));
        submitConfirm.setChartAiMobile(BoolTransUtil.toBool(applyBaseSetEntity.getChartAiIsOpen()));
        // The result type is set before the next-node check, so the placeholder returned for empty
        // next nodes still carries SHOW_SUBMIT_CONFIRM_TIPS.
        resultEntity.setResultType(RequestOperationResultTypeEnum.SHOW_SUBMIT_CONFIRM_TIPS);
        submitConfirm.setSubmitConfirm(true);
        List<RequestNextNodeInfoEntity> nextNodeInfos = targetNodeNextNodeInfo.getNextNodeInfos();
        if (nextNodeInfos == null || nextNodeInfos.size() == 0) {
            this.getNoSubmitInfo(resultEntity, submitConfirm);
            return resultEntity;
        }
        // userIds and nodeIds track ids already added across all next-node entries, giving one
        // user entry per user id and one node entry per node id.
        List<Long> userIds = new ArrayList<>();
        List<Long> nodeIds = new ArrayList<>();
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
            if (nextNode == null) {
                continue;
            }
            WfpNodeAttr nodeAttr = nextNode.getNodeAttr();
            String nodeName = nextNode.getNodeName();
            // The node list is created lazily on the shared entity, so entries from earlier
            // iterations are kept.
            List<SubmitConfirmNodeInfoEntity> nodeInfoEntitys = submitConfirm.getNodeInfoEntitys();
            if (nodeInfoEntitys == null) {
                nodeInfoEntitys = new ArrayList<>();
                submitConfirm.setNodeInfoEntitys(nodeInfoEntitys);
            }
            SubmitConfirmNodeInfoEntity submitConfirmNodeInfo = new SubmitConfirmNodeInfoEntity();

            // 如果匹配为合并节点，只显示等待合并
            if (WfpNodeAttr.FORK_END == nodeAttr) {
                submitConfirmNodeInfo.setNodeName(SystemEnv.getHtmlLabelName(106517L, "等待合并"));
                nodeInfoEntitys.add(submitConfirmNodeInfo);
                resultEntity.setData(submitConfirm);
                return resultEntity;
            }
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators();
            // A node is listed only if it has at least one operator and its id is not yet listed;
            // a node whose operators are all CC operators is still listed.
            if (!nodeIds.contains(nextNode.getId()) && (nodeOperators != null && nodeOperators.size() > 0)) {
                nodeIds.add(nextNode.getId());
                submitConfirmNodeInfo.setNodeId(nextNode.getId());
                submitConfirmNodeInfo.setNodeName(nextNode.getNodeName());
                submitConfirmNodeInfo.setNodeType(nextNode.getNodeType());
                nodeInfoEntitys.add(submitConfirmNodeInfo);
            }
            if (nodeOperators != null) {
                List<SubmitConfirmUserInfoEntity> userInfoEntities = submitConfirm.getUserInfoEntities();
                if (userInfoEntities == null) {
                    userInfoEntities = new ArrayList<>();
                    submitConfirm.setUserInfoEntities(userInfoEntities);
                }
                for (OperatorInfoEntity nodeOperator : nodeOperators) {
                    SignOrder signOrder = nodeOperator.getSignOrder();
                    // CC_SUBMIT and CC_NO_SUBMIT operators are skipped, so they add no user entry
                    // and no id to userIds.
                    if (signOrder == SignOrder.CC_SUBMIT
                            || signOrder == SignOrder.CC_NO_SUBMIT) {
                        continue;
                    }
                    SubmitConfirmUserInfoEntity userInfo = new SubmitConfirmUserInfoEntity();
                    // 放代理用户信息
                    long agentUserId = nodeOperator.getAgentUserId();
                    // A positive agent user id marks the entry as an agent entry; any assistant
                    // users become OperateUserEntity items built from this operator's user id and
                    // each assistant's id, along with the operator's assistant type.
                    if (agentUserId > 0) {
                        userInfo.setAgentUserId(agentUserId);
                        userInfo.setAgent(true);
                        List<WeaUser> assistantUsers = nodeOperator.getAssistantUsers();
                        if (!CollectionUtils.isEmpty(assistantUsers)) {
                            List<OperateUserEntity> agentUsers = new ArrayList<>();
                            for (WeaUser assistantUser : assistantUsers) {
                                OperateUserEntity operateUserEntity = new OperateUserEntity(nodeOperator.getUserId(), "", true, assistantUser.getUserId(), "");
                                agentUsers.add(operateUserEntity);
                            }
                            userInfo.setAgentUsers(agentUsers);
                            userInfo.setAgentAssistantType(nodeOperator.getAssistantType());
                        }

                    }
                    // 如果是机器人则不再进行用户查询直接给定
                    if (nodeOperator.getUserId() == 0) {
                        String robotName = DataTransUtil.null2String(nodeOperator.getUserName());
                        if ("".equals(robotName)) {
                            // 针对机器人使用机器人名称
                            robotName = wfcRobotUtil.getRobotName(runtimeData != null ? runtimeData.getWorkflowId() : requestBaseParam.getWorkflowId(), nextNode.getId(), user);
                        }
                        userInfo.setUserName(robotName);
                    }
                    // 放当前用户信息
                    userInfo.setUserId(nodeOperator.getUserId());

                    // Only the first entry per user id is kept; for example, if user 5 is an
                    // operator on two next nodes, the second entry, with any agent data it
                    // carried, is dropped. All robot operators share id 0, so only the first robot
                    // appears.
                    if (!userIds.contains(nodeOperator.getUserId())) {
                        userIds.add(nodeOperator.getUserId());
                        userInfoEntities.add(userInfo);
                    }
                }
            }
        }
        List<SubmitConfirmUserInfoEntity> userInfoEntities = submitConfirm.getUserInfoEntities();
        if (userInfoEntities != null && userInfoEntities.size() > 0) {
            // Collects user ids, non-null agent user ids and the agent ids of each agent entry,
            // then removes duplicates so OrgUtil.getUserList is called once for all of them.
            List<Long> allUserIds = userInfoEntities.stream().map(SubmitConfirmUserInfoEntity::getUserId).collect(Collectors.toList());

            allUserIds.addAll(userInfoEntities.stream().map(SubmitConfirmUserInfoEntity::getAgentUserId).filter(Objects::nonNull).collect(Collectors.toList()));
            for (SubmitConfirmUserInfoEntity userInfoEntity : userInfoEntities) {
                List<OperateUserEntity> agentUsers = userInfoEntity.getAgentUsers();
                if (CollectionUtils.isEmpty(agentUsers)) {
                    continue;
                }
                allUserIds.addAll(agentUsers.stream().map(e -> {
                    return e.getAgentUserId();
                }).collect(Collectors.toList()));
            }
            allUserIds = allUserIds.stream().distinct().collect(Collectors.toList());
            List<WeaUser> userList = OrgUtil.getUserList(allUserIds);
            // Null users are dropped, and the merge function keeps the first user on a duplicate
            // id, so toMap does not throw IllegalStateException.
            Map<Long, WeaUser> weaUserMap = userList.stream().filter(Objects::nonNull).collect(Collectors.toMap(WeaUser::getUserId, e -> e, (t1, t2) -> t1));
            for (SubmitConfirmUserInfoEntity userInfoEntity : userInfoEntities) {
                // Robot entries keep the name set during collection and are not looked up.
                if (userInfoEntity.getUserId() == 0L) {
                    userInfoEntity.setUserName(userInfoEntity.getUserName());
                    continue;
                }
                WeaUser weaUser1 = weaUserMap.get(userInfoEntity.getUserId());
                // A user missing from the lookup keeps no name, and its agent and assistant names
                // are not filled.
                if (weaUser1 == null) {
                    continue;
                }
                userInfoEntity.setUserName(weaUser1.getUserName());
                Long beagentId = userInfoEntity.getAgentUserId();
                // The agent name is filled only for a positive agent id that is found in the map.
                if (beagentId != null && beagentId > 0) {
                    WeaUser weaUser = weaUserMap.get(userInfoEntity.getAgentUserId());
                    if (weaUser != null) {
                        userInfoEntity.setAgentUserName(weaUser.getUserName());
                    }
                }
                List<OperateUserEntity> agentUsers = userInfoEntity.getAgentUsers();
                if (CollectionUtils.isEmpty(agentUsers)) {
                    continue;
                }
                for (OperateUserEntity agentUser : agentUsers) {
                    WeaUser weaUserTemp = weaUserMap.get(agentUser.getUserId());
                    // Users missing from the map get an empty string instead of null for both
                    // names.
                    agentUser.setUserName(weaUserTemp == null ? "" : weaUserTemp.getUserName());

                    weaUserTemp = weaUserMap.get(agentUser.getAgentUserId());
                    agentUser.setAgentUserName(weaUserTemp == null ? "" : weaUserTemp.getUserName());
                }
            }
            // Status, data and result type are all set here, the only path that reports success.
            resultEntity.setStatus(true);
            resultEntity.setData(submitConfirm);
            resultEntity.setResultType(RequestOperationResultTypeEnum.SHOW_SUBMIT_CONFIRM_TIPS);
            return resultEntity;
        }
        // Reached when every operator was skipped or no next node had operators; any node entries
        // built above are discarded in favour of the placeholder.
        getNoSubmitInfo(resultEntity, submitConfirm);
        return resultEntity;
    }

    /**
     * Fills the result with a single placeholder node whose id is 0 and whose name is the
     * unpredictable label, replacing any node list already on the entity; it sets data but neither
     * status nor result type.
     */
    private void getNoSubmitInfo(RequestOperationResultEntity<SubmitConfirmEntity> resultEntity, SubmitConfirmEntity submitConfirm) {
        submitConfirm.setSubmitConfirm(true);
        List<SubmitConfirmNodeInfoEntity> nodeInfoEntitys = new ArrayList<>();
        SubmitConfirmNodeInfoEntity nodeInfoEntity = new SubmitConfirmNodeInfoEntity();
        nodeInfoEntity.setNodeId(0L);
        nodeInfoEntity.setNodeName(com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(106971L, "无法预知"));
        nodeInfoEntitys.add(nodeInfoEntity);
        submitConfirm.setNodeInfoEntitys(nodeInfoEntitys);
        resultEntity.setData(submitConfirm);
    }
}
