/*
 * Builds the display data for the nodes where the current operator may add or remove signers on a
 * workflow request. The constructor stores the caller's authority data, request parameters and
 * operator right. `execute` then, for each add/minus node, picks an operate round and loads the
 * operators added at that round, keeping one entry per user id. It resolves the node's localized
 * name and adds the operator-right code. Last, `getOtherParam` runs further commands to merge
 * sign-input settings, plus mail/SMS and classification details when the request is viewed in
 * monitor mode.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcShowNodeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.GetClassifiedInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.NodeRowSignConfigCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.GetMailAndSmsInfoCmd;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAddShowDataCmd extends AbstractCommand<Map<String, Object>> {
    private RequestBaseParamEntity requestBaseParam;
    private OperatorRightEnum operatorRightEnum;
    private WfcOperatorRightEntity operatorRightEntity;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    protected OperateDao operateDao;
    @Autowired
    protected OperateSelectDao operateSelectDao;

    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    /**
     * Caps how many unique operators get a name and avatar. With `i++ < MAX_COUNT`, counters 0
     * through 50 pass, so the first 51 unique operators are enriched. The 52nd onward carry only
     * `id` and `disabledDelete`.
     */
    private static final int MAX_COUNT = 51;


    private Logger logger = LoggerFactory.getLogger(this.getClass());

    public GetAddShowDataCmd(RequestUserAuthorityDataEntity userAuth, RequestBaseParamEntity requestBaseParam,
                             WfcOperatorRightEntity operatorRightEntity, WeaUser user) {
        this.userAuth = userAuth;
        this.user = user;
        this.requestBaseParam = requestBaseParam;
        this.operatorRightEntity = operatorRightEntity;
        // The operator right is read once here, so `operatorRightEntity` must be non-null when the
        // command is built.
        this.operatorRightEnum = operatorRightEntity.getOperatorRightEnum();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        long workflowId = requestBaseParam.getWorkflowId();
        Set<Long> addMinusNodeIds = operatorRightEntity.getAddMinusNodeIds();
        List<WfcShowNodeDataEntity> nodeData = new ArrayList<>();
        for (Long addMinusNodeId : addMinusNodeIds) {
            WfcShowNodeDataEntity wfcShowNodeDataEntity = new WfcShowNodeDataEntity();
            wfcShowNodeDataEntity.setNodeId(addMinusNodeId);
            // This is the highest stored round for this node in this request. When none exists,
            // the lookup of added operates starts from round 0.
            Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestBaseParam.getRequestId(), addMinusNodeId, user.getTenantKey());
            if (maxOperateRound == null) {
                maxOperateRound = 0;
            }
            // When the user is handling a to-do on this same node, that operate's round replaces
            // the stored maximum. Added operators are then shown for the round the user is
            // actually working in.
            if (userAuth.getCurrentOperate() != null && userAuth.getCurrentOperate().getNodeId() == addMinusNodeId &&
                    operatorRightEnum == OperatorRightEnum.TO_DO_RIGHT) {
                maxOperateRound = userAuth.getCurrentOperate().getOperateRound();
            }
            List<OperateEntity> nodeOperates = operateSelectDao.findAddOperateByTargetNodeId(
                    requestBaseParam.getRequestId(), addMinusNodeId, maxOperateRound, user.getTenantKey());
            Set<Long> userIds = new HashSet<>();
            List<Map<String, Object>> operatorInfos = new ArrayList<>();
            // Counts only unique operators, because the duplicate check below skips to the next
            // entry before `i` is incremented.
            int i = 0;
            for (OperateEntity operate : nodeOperates) {
                long operatorId = operate.getUserId();
                // The first occurrence of a user id wins, and later operates by the same user are
                // dropped. The list therefore keeps query order without repeats.
                if (userIds.contains(operatorId)) {
                    continue;
                }
                userIds.add(operatorId);
                Map<String, Object> operatorInfo = new HashMap<>();
                operatorInfo.put("id", String.valueOf(operatorId));
                // Every listed operator is marked as not deletable, whether or not it was
                // enriched.
                operatorInfo.put("disabledDelete", true);

                if (i++ < MAX_COUNT) {
                    WeaUser operatorUser = OrgUtil.getUser(operatorId);
                    operatorUser = OrgUtil.transI18SingleUser(operatorUser, operatorUser.getTenantKey());
                    // If translation yields no user, the name falls back to an empty string, and
                    // that same value is set on the avatar.
                    String userName = operatorUser == null ? "" : operatorUser.getUserName();
                    // The avatar is fetched under the requesting user's tenant key, not the
                    // operator's own.
                    WeaAvatarInfos hrmAvatarInfos = OrgUtil.getHrmAvatarInfos(operatorId, user.getTenantKey());
                    hrmAvatarInfos.setName(userName);
                    operatorInfo.put("name", userName);
                    operatorInfo.put("avatar", hrmAvatarInfos);
                }
                operatorInfos.add(operatorInfo);
            }
            wfcShowNodeDataEntity.setNodeOperators(operatorInfos);
            // The node name is resolved in the requesting user's language.
            wfcShowNodeDataEntity.setNodeName(wfpNodeRest.getNodeNameBylangId(addMinusNodeId, user.getUserId(), user.getLanguageId()));
            nodeData.add(wfcShowNodeDataEntity);
        }
        apiData.put("nodeData", nodeData);
        apiData.put("operateType", operatorRightEnum.getCode());
        // The extra parameters are merged last, so any key they share with `nodeData` or
        // `operateType` replaces those values.
        apiData.putAll(this.getOtherParam(userAuth.getRequestId(), userAuth.getUserCurrentNodeId(), workflowId));
        return apiData;
    }


    /**
     * Builds a view parameter from the request, current node and workflow, and gathers settings
     * from other commands run through `CommandExecutorUtil`.
     */
    private Map<String, Object> getOtherParam(long requestId, long userCurrentNodeId, long workflowId) {
        Map<String, Object> otherParam = new HashMap<>();
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setUserCurrentNodeId(userCurrentNodeId);
        viewParam.setWorkflowId(workflowId);
        // The row-sign configuration is requested for the join-sign operate source, and its
        // entries are merged flat into the result.
        otherParam.putAll(CommandExecutorUtil.execute(new NodeRowSignConfigCmd(user, viewParam, RequestOperateTypeEnum.JOIN_SIGN.getSrc())));
        // The sign-input configuration is kept as one nested value under `signInputCfg`.
        otherParam.put("signInputCfg", CommandExecutorUtil.execute(new GetSignConfigCmd(user, workflowId, userCurrentNodeId, requestId)));

        // Mail/SMS info and classification data are added only for monitor-mode requests. The
        // classification entries are merged flat, so they can override earlier keys.
        if (requestBaseParam.isMonitor()) {
            otherParam.put("mailAndSmsInfo", CommandExecutorUtil.execute(new GetMailAndSmsInfoCmd(viewParam, user)));
            otherParam.putAll(CommandExecutorUtil.execute(new GetClassifiedInfoCmd(user, userAuth.getRequestBaseInfo())));
        }
        return otherParam;
    }


}
