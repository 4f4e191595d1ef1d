/*
 * Builds the list of people who handle a node for an intervention, leaving out carbon-copy
 * recipients. The constructor keeps the temporary flow data and the user. execute reads the node's
 * operators from that data and runs them through RequestSelectNextFlowUtil.resolveOneByOneHrm. It
 * then turns each non-CC user id into a RequestNodeHandlerEntity with a translated name, a user
 * type and an avatar. An entry is added only if the list does not already report a match for it,
 * so the result keeps the order of first occurrence.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestNodeHandlerEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 获取节点操作者数据（不含抄送）
 *
 */
public class GetInterventionUsersCmd extends AbstractCommand<List<RequestNodeHandlerEntity>> {
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * requestId, workflowId and nodeId are read only by the check at the start of execute and by
     * its message.
     */
    private long requestId;
    private long workflowId;
    private long nodeId;
    private WfpNodeEntity nowNodeEntity;
    private RequestFlowTempDataEntity requestFlowTempDataEntity;

    public GetInterventionUsersCmd(RequestFlowTempDataEntity requestFlowTempDataEntity, WeaUser user) {
        this.requestFlowTempDataEntity = requestFlowTempDataEntity;
        this.user = user;

        requestId = DataTransUtil.getLongValue(DataTransUtil.null2String("requestId"));
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String("workflowId"));
        nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String("nodeId"));
    }

    @Override
    public List<RequestNodeHandlerEntity> execute(CommandContext commandContext) {
        // For a requestId of zero or less, a failure result is built from the localized
        // parameter-error message followed by the three ids.
        if (requestId <= 0) {
            WeaResult.fail((I18nUtil.getMsg(181941, "参数错误，可能是安全拦截导致", user) + " requestId" + requestId + "  workflowId" + workflowId + "  nodeId" + nodeId));
        }
        List<OperatorInfoEntity> nodeAllOperates = requestFlowTempDataEntity.getNodeAllOperates();
        // The operator list is replaced by what resolveOneByOneHrm returns, so the null-or-empty
        // check below applies to that result rather than to the raw list.
        nodeAllOperates = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeAllOperates);

        List<RequestNodeHandlerEntity> nodeHandlerEntityList = new ArrayList<>();
        if (nodeAllOperates != null && nodeAllOperates.size() > 0) {
            for (OperatorInfoEntity operatorInfoEntity : nodeAllOperates) {
                // Both carbon-copy sign orders are skipped, the one with submit and the one
                // without, so only real handlers reach the result.
                if (operatorInfoEntity.getSignOrder() == SignOrder.CC_SUBMIT || operatorInfoEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT) {
                    continue;
                }
                RequestNodeHandlerEntity nodeHandlerEntity = new RequestNodeHandlerEntity();
                long userId = operatorInfoEntity.getUserId();
                // The user is looked up by id and the name is translated for the current user's
                // tenant; the type comes from a second lookup of the same id.
                String userName = OrgUtil.transI18SingleUser(OrgUtil.getUser(userId), user.getTenantKey()).getUserName();
                String userType = DataTransUtil.null2String(OrgUtil.getUser(userId).getType().getType());

                nodeHandlerEntity.setId(DataTransUtil.null2String(userId));
                // User id 0 gets a fixed robot display name and the inside user type instead of
                // the looked-up values. Its avatar is fetched the same way but is not renamed.
                if (0 == userId) {
                    nodeHandlerEntity.setName("审批机器人");
                    nodeHandlerEntity.setOperatorType(DataTransUtil.null2String(WeaUserType.INSIDE.getType()));
                    nodeHandlerEntity.setAvatar(OrgUtil.getHrmAvatarInfos(userId, user.getTenantKey()));
                } else {
                    nodeHandlerEntity.setName(userName);
                    nodeHandlerEntity.setOperatorType(userType);
                    WeaAvatarInfos hrmAvatarInfos = OrgUtil.getHrmAvatarInfos(userId, user.getTenantKey());
                    // For real users the avatar's name is overwritten with the translated name, so
                    // the avatar and the entity show the same text.
                    hrmAvatarInfos.setName(userName);
                    nodeHandlerEntity.setAvatar(hrmAvatarInfos);
                }
                // This relies on RequestNodeHandlerEntity equality, so a user who appears under
                // several operator entries is listed once.
                if (!nodeHandlerEntityList.contains(nodeHandlerEntity)) {
                    nodeHandlerEntityList.add(nodeHandlerEntity);
                }
            }
        }
        // Returns an empty list, not null, when there are no operators or when every operator is a
        // CC recipient.
        return nodeHandlerEntityList;
    }
}
