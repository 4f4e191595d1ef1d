/*
 * Returns the sign-opinion rules for the user's current node in a workflow. These are the
 * required-input code, the operation types that need an opinion, the sign operation types, and
 * whether the sign area is hidden. A negative node id is first swapped for its parent node's id,
 * and then one remote call fetches the config. The required-input settings are also nested under
 * signatureInfo.nodeSignConfig in string form.
 */
package com.zalmevel.workflow.core.cmd.flow.signiput;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NodeSignConfigOperateTypeCmd extends AbstractCommonCommand<Map<String, Object>> {

    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    RequestViewParamEntity viewParam;

    public NodeSignConfigOperateTypeCmd(WeaUser user, RequestViewParamEntity viewParam) {
        this.viewParam = viewParam;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> requestSignInputEntity = new HashMap<>();
        // The node id from the view parameters is used as it is, unless it is negative.
        long userCurrentNodeId = viewParam.getUserCurrentNodeId();
        // A negative id stands for a node whose parent holds the sign config, so the parent id is
        // used instead.
        if (userCurrentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId().longValue());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }
        WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(viewParam.getWorkflowId(), userCurrentNodeId, user);
        //要求必填 0-都不，1-意见必填，2-职权分开要求
        requestSignInputEntity.put("isSignMustInput", nodeSignConfigInfo.getMustInput());
        //签字意见必填的操作类型
        requestSignInputEntity.put("signMustInputTypes", nodeSignConfigInfo.getInputOperateType());
        requestSignInputEntity.put("signOperateTypes", nodeSignConfigInfo.getSignOperateType());
        requestSignInputEntity.put("hideSignArea", nodeSignConfigInfo.isHideArea());

        Map<String, Object> signatureInfo = new HashMap<>();
        Map<String, Object> nodeSignConfig = new HashMap<>();
        // The list is joined into one string. Example: ["2","23"] becomes "2,23", and a null list
        // becomes an empty string.
        nodeSignConfig.put("inputOperateType", nodeSignConfigInfo.getInputOperateType()==null?
                "" : StringUtils.join(nodeSignConfigInfo.getInputOperateType().toArray(), ","));
        // The numeric code is turned into the enum constant's name. If getMustInputType returns
        // null, an empty string is stored.
        WfpMustInputType mustInputType = WfpMustInputType.getMustInputType(nodeSignConfigInfo.getMustInput());
        nodeSignConfig.put("mustInput", mustInputType==null? "":mustInputType.name());

        signatureInfo.put("nodeSignConfig", nodeSignConfig);
        requestSignInputEntity.put("signatureInfo", signatureInfo);

        return requestSignInputEntity;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
