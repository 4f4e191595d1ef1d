/*
 * Decides whether an operate type is absent from the sign-opinion operate types configured on the
 * user's current node. A free node is first resolved to its parent node through the node RPC
 * service. The configured comma-separated list is then read through the node config RPC service
 * and compared as strings with the operate type.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:判断操作类型是否不在节点签字意见配置的操作类型中
 */
public class JudgeNatureTypeCmd extends AbstractCommand<Boolean> {

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The next three ids go into each WfBaseParamEntity sent to the RPC services.
     */
    private long workflowId;

    /**
     * For a free node, execute overwrites this field with the parent node id, so a later call
     * works on the parent.
     */
    private long userCurrentNodeId;

    private long requestId;

    private int operateType;

    public JudgeNatureTypeCmd() {

    }

    public JudgeNatureTypeCmd(WeaUser user, long workflowId, long userCurrentNodeId, long requestId, int operateType) {
        this.user = user;
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.requestId = requestId;
        this.operateType = operateType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Sign config is read from the parent node, because a free node's own id is not used for
        // the lookup.
        if (NodeUtil.isFree(userCurrentNodeId)) {
            WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user);
            long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
            userCurrentNodeId = parentNodeId;
        }
        WfpNodeSignConfigEntity nodeSignConfig = wfpLoadNodeConfigRest.getNodeSignConfig(new WfBaseParamEntity(workflowId,
                userCurrentNodeId, requestId), user.getUserId());

        //节点签字意见配置中的操作类型(逗号分隔)
        String signOperateType = nodeSignConfig.getSignOperateType();
        // Stays an empty list when nothing is configured, so the method then returns true.
        List<String> mustSignOperators = new ArrayList<>();

        if(StringUtils.isNotEmpty(signOperateType)){
            // Entries are compared exactly as split, with no trimming, so "1,2" matches
            // operateType 2, but "1, 2" yields " 2" and does not.
            mustSignOperators = Arrays.asList(signOperateType.split(","));
        }

        // Returns false when the type is in the list, for example operateType 3 with config "3,5",
        // and true otherwise.
        if (mustSignOperators.contains(String.valueOf(operateType))) {
            return false;
        }
        return true;
    }
}
