/*
 * Works out who should receive a limit-time reminder and groups those users by language for the
 * sending commands that follow. It fetches the operator set behind the remind task's mapping id
 * over RPC and resolves its field content with TransOperatorFieldContentCmd. It then builds a
 * RequestRuntimeDataEntity holding the request's current nodes and each node's not-yet-operated
 * user ids. The operator service returns concrete users, and their positive ids go onto the remind
 * task and into runningData's language-to-users map. Other commands copy that map in their
 * constructor, so they must be constructed after this one has executed.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LimitTimeCalRemindUserCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeCalRemindUserCmd.class);

    @Autowired
    OperateDao operateDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    public LimitTimeCalRemindUserCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        // All output is written into the shared runningData and remindTask, and the same
        // runningData instance is returned for the next command.
        this.getRemindUser();
        return this.runningData;
    }


    /**
     * 获取指定了哪些人进行的提醒。
     */
    private void getRemindUser() {
        List<OperatorInfoEntity> operators = new ArrayList<>();
        long workflowId = this.limitTimeTask.getWorkflowId();
        long remindUserGroupId = this.remindTask.getReminderMappingId();
        logger.info("{}超时提醒,userid:{},tenantKey:{}", requestId, this.user.getUserId(), this.user.getTenantKey());
        // A mapping id of zero or below means no reminder group is configured, so remindUserIds
        // and the receiver map are left as they were.
        if (remindUserGroupId <= 0) {
            return;
        }
        List<WfpNodeEntity> currentNodeEntities = this.runningData.getCurrentNodeEntities();
        // Without a current node there is nothing to calculate operators against, so the receiver
        // map is left unchanged.
        if (CollectionUtils.isEmpty(currentNodeEntities)) {
            return;
        }
        OperatorSetTotalEntity operatorSetTotal = operatorSetRest.getLimitedTimeOperatorSet(workflowId, remindUserGroupId, OperatorSourceType.LIMITED_TIME_OPERATOR.getType(), this.user);
        List<OperatorSetEntity> operatorSetEntityList = operatorSetTotal.getOperatorSetList();

        // Turns the operator set's field references into field values for this request, which are
        // handed to the operator calculation as context.
        Map<Long, List<WfFieldValueEntity>> requestContext = CommandExecutorUtil.execute(new TransOperatorFieldContentCmd(operatorSetEntityList, requestId, null, this.user));
        RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();
        // The first current node is used as the user's current node, while all current nodes are
        // passed as the request's current nodes.
        WfpNodeEntity wfpNodeEntity = currentNodeEntities.get(0);
        requestInfo.setUserCurrentNode(wfpNodeEntity);
        requestInfo.setReqCurrentNodes(currentNodeEntities);
        requestInfo.setRequestBaseInfo(this.runningData.getRequestBaseInfo());
        requestInfo.setRequestId(requestId);
        Map<String, List<Long>> targetNodeOperatorIds = new HashMap<>();
        // Keys are node ids as strings, so node 42 maps to "42" together with its not-yet-operated
        // user ids.
        for(WfpNodeEntity currentNodeEntity : currentNodeEntities) {
            List<Long> nodeOperator = operateDao.findAllUnOperatorIdByNode(requestId, currentNodeEntity.getId(), this.user.getTenantKey());
            targetNodeOperatorIds.put(currentNodeEntity.getId() + "", nodeOperator);
        }
        requestInfo.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);
        OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest.getNextNodeOperator(requestInfo, this.user, operatorSetEntityList, requestContext);
        // A null list from the service becomes an empty one, which leads to no remind users and an
        // empty receiver map.
        operators = Optional.ofNullable(operatorInfoTotal.getOperatorInfoList()).orElse(new ArrayList<>());
        // Ids of zero or below are dropped; duplicates stay in this list but collapse in the
        // per-language sets below.
        List<Long> remindUserIds = operators.stream().map(e -> e.getUserId()).filter(e -> e > 0).collect(Collectors.toList());
        this.remindTask.setRemindUserIds(remindUserIds);
        Map<Integer, Set<Long>> multilingualReceiver = new HashMap<>();
        List<WeaUser> userList = OrgUtil.getUserList(remindUserIds);
        for (WeaUser weaUser : userList) {
            Long userId = weaUser.getUserId();
            int  languageId = weaUser.getLanguageId();
            // Example: users 5 and 7 with language 1 and user 9 with language 2 give {1=[5,7],
            // 2=[9]}.
            Set<Long> userIds = multilingualReceiver.get(languageId) == null ? new HashSet<>(): multilingualReceiver.get(languageId);
            userIds.add(userId);
            multilingualReceiver.put(languageId, userIds);
        }
        this.runningData.setMultilingualReceiver(multilingualReceiver);
    }
}
