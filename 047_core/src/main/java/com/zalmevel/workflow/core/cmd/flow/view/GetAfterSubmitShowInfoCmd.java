/*
 * Builds the post-submit prompt that tells a user where their request went. The reply is one of:
 * the nodes now holding pending records with up to 100 receivers, an auto-approval notice, a
 * wait-for-merge notice, or a failure message. The constructor caches the request id, current node
 * id and tenant key. execute reads timing from AfterSubmitShowInfoDao, pending records from
 * OperateDao, and node details from RequestRejectUtil. setUserInfo removes duplicate receivers and
 * caps the list. The answer is a map wrapped in a WeaResult success or failure.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.AfterSubmitShowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.FlowInfoUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取提交后交互信息，主要返回后续节点及到达的人员等
 */
public class GetAfterSubmitShowInfoCmd extends AbstractCommand<WeaResult<Object>> {
    // 请求流转信息浏览参数实体对象
    private RequestViewParamEntity requestViewParamEntity;

    @Autowired
    private AfterSubmitShowInfoDao afterSubmitShowInfoDao;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private FlowInfoUtil flowInfoUtil;

    @Autowired
    private RequestRejectUtil requestRejectUtil;
    private long requestId;
    private long currentNodeId;

    private String tenantKey;
    /**
     * Passed to every findNodeBaseEntity call in one execution, for the current node and for each
     * pending node.
     */
    private Map<Long, WfpNodeBaseEntity> nodeInfoMap = new HashMap<>();

    /**
     * 构造函数
     */
    public GetAfterSubmitShowInfoCmd(RequestViewParamEntity requestViewParamEntity, WeaUser user) {
        this.requestViewParamEntity = requestViewParamEntity;
        this.user = user;
        this.requestId = requestViewParamEntity.getRequestId();
        this.currentNodeId = requestViewParamEntity.getUserCurrentNodeId();
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();

        long requestId = requestViewParamEntity.getRequestId();
        int autoApprove = afterSubmitShowInfoDao.isAutoApprove(requestId, tenantKey);
        // Any positive count ends early with the label notice, because the following nodes are
        // still being updated and their receivers are not listed.
        if (autoApprove > 0) {
            apiResult.put("nodeName", SystemEnv.getHtmlLabelName(121892L, user.getLanguageId(), user.getTenantKey(),
                    "当前审批后续节点存在系统自动处理情况，节点信息正在更新，请稍后…"));
            apiResult.put("isAutoApprove", true);
            return WeaResult.success(apiResult);
        }
        apiResult.put("isAutoApprove", false);
        //获取用户最新一次操作
        LocalDateTime userLastOperateateTime = afterSubmitShowInfoDao.findUserLastOperateateTime(requestId, user.getUserId(), currentNodeId, tenantKey);
        // The cutoff for pending records is the user's last operation at this node. If there is
        // none, the same query runs with 0 as the node id.
        if (userLastOperateateTime == null) {
            userLastOperateateTime = afterSubmitShowInfoDao.findUserLastOperateateTime(requestId, user.getUserId(), 0L, tenantKey);
        }
        // 判断是否为分叉中间节点
        WfpNodeBaseEntity userCurrentNode = requestRejectUtil.findNodeBaseEntity(nodeInfoMap, currentNodeId, user);
        // Used only at the end, when no pending records are found after either cutoff.
        boolean isMiddle = userCurrentNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;

        // Limits the pending-record search to the request's valid nodes.
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, requestViewParamEntity.getWorkflowId(), user);

        List<OperateEntity> allUnOperateList = operateDao.findAllUnOperateList(requestId, userLastOperateateTime, tenantKey, requestAllValidNode);
        //用户最后一次操作之后，没有其他人接收、操作记录过，则获取用户节点最新一次接入时间记录的接入记录
        if (allUnOperateList == null || allUnOperateList.size() <= 0) {
            // When nothing was recorded after the user's last operation, the cutoff moves to the
            // user's last receive time at this node and the query runs once more.
            LocalDateTime userLastReceiveTime = afterSubmitShowInfoDao.findUserLastReceiveTime(requestId, user.getUserId(), currentNodeId, tenantKey);
            allUnOperateList = operateDao.findAllUnOperateList(requestId, userLastReceiveTime, tenantKey, requestAllValidNode);
        }
        if (allUnOperateList != null && allUnOperateList.size() > 0) {
            StringBuilder nodeName = new StringBuilder();
            //获取所有节点ID
            List<Long> nodeIds = allUnOperateList.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
            for (Long nodeId : nodeIds) {
                nodeName.append(",").append(requestRejectUtil.findNodeBaseEntity(nodeInfoMap, nodeId, user).getNodeName());
            }
            // Each name was prefixed with a comma, so substring(1) drops the leading one; nodeIds
            // cannot be empty here. For example, nodes A and B build ",A,B" and give "A,B".
            apiResult.put("nodeName", nodeName.substring(1));
            List<Object> receivers = new ArrayList<>();
            // Put into the map before it is filled; setUserInfo adds to this same list.
            apiResult.put("receivers", receivers);
            Set<String> userSet = new HashSet<>();
            int maxReiceiverNum = 100;
            // Returned next to the list, which setUserInfo never lets grow past this count.
            apiResult.put("maxReiceiverNum", maxReiceiverNum);
            for (OperateEntity operateEntity : allUnOperateList) {
                setUserInfo(operateEntity.getUserId(), operateEntity.getAgentUserId(), maxReiceiverNum, userSet, receivers);
            }
            return WeaResult.success(apiResult);
        }
        //无待处理记录时，分叉中间节点返回等待合并
        if (isMiddle) {
            // A fork middle node with no pending records is reported as waiting for the branches
            // to merge.
            apiResult.put("isWaitMerge", true);
            apiResult.put("nodeName", SystemEnv.getHtmlLabelName(106517L, user.getLanguageId(), user.getTenantKey(),
                    "等待合并"));
            return WeaResult.success(apiResult);
        }

        // Reached when neither cutoff finds pending records and the node is not a fork middle
        // node.
        return WeaResult.fail(I18nUtil.getMsg(180896L, "没有获取到下一节点数据", user));
    }

    /**
     * 设置返回的接收人信息
     *
     * @param userId
     * @param agentUserId
     * @param maxReiceiverNum
     * @param userSet
     * @param receivers
     */
    private void setUserInfo(long userId, long agentUserId, int maxReiceiverNum, Set userSet, List<Object> receivers) {
        // A receiver is keyed by user id, plus the agent id when it is positive. User 5 alone
        // gives "5", and user 5 with agent 9 gives "5_9", so these count as separate entries. A
        // repeated key returns without change.
        Map<String, Object> receiver = new HashMap<>();
        String key = agentUserId > 0 ? userId + "_" + agentUserId : userId + "";
        if (userSet.contains(key)) {
            return;
        }
        receiver.put("userId", userId + "");
        receiver.put("userName", UserUtil.getUserName(userId));

        if (agentUserId > 0) {
            receiver.put("isAgent", true);
            receiver.put("agentUserId", agentUserId + "");
            receiver.put("agentUserName", UserUtil.getUserName(agentUserId));
        }
        // The key is recorded even when the list is full, so later duplicates are still skipped
        // and the list stops at maxReiceiverNum entries.
        userSet.add(key);
        if (receivers.size() < maxReiceiverNum) {
            receivers.add(receiver);
        }
    }
}
