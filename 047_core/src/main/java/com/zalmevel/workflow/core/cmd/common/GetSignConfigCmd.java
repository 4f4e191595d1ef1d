/*
 * Builds the sign-input configuration for the user's current node in a workflow request. If the
 * node is a free node, its parent node is used instead, since free nodes take their sign settings
 * from the parent. It then fetches the sign-input config and the node sign config for that node,
 * copies the sign operate type from the second into the first, and adds security-level properties
 * for the request. execute overwrites the userCurrentNodeId field, so a second call on the same
 * instance starts from the parent id.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取签字配置
 */
public class GetSignConfigCmd extends AbstractCommand<WfpSignInputConfigDto> {

  @RpcReference(group="workflow_engine")
  WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
  @RpcReference(group = "workflow_engine")
  WfpSignInputConfigRest wfpSignInputConfigRest;

  @Autowired
  WfcClassifiedUtil wfcClassifiedUtil;

  @RpcReference(group = "workflow_engine")
  WfpNodeRest wfpNodeRest;
  private long workflowId;
  private long userCurrentNodeId;
  private long requestId;

  public GetSignConfigCmd(WeaUser user, long workflowId, long userCurrentNodeId, long requestId) {
    super();
    this.user = user;
    this.workflowId = workflowId;
    this.userCurrentNodeId = userCurrentNodeId;
    this.requestId = requestId;
  }
  
  @Override
  public WfpSignInputConfigDto execute(CommandContext commandContext) {
    // NodeUtil.isFree decides from the node id alone, before any remote call.
    if (NodeUtil.isFree(userCurrentNodeId)) {
      // The free node's base entity is built only to read its parent node id.
      WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user);
      // 自由节点取父节点中加载签字配置
      long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
      // Reassigning the field makes both remote lookups below use the parent node.
      userCurrentNodeId = parentNodeId;
    }

    // 用户获取当前操作节点签字配置信息
    WfpSignInputConfigDto signInputConfig = wfpSignInputConfigRest
        .getSignInputConfig(user.getUserId(), workflowId, userCurrentNodeId);

    // 获取签字配置项
    WfpNodeSignConfigEntity nodeSignConfig = wfpLoadNodeConfigRest
        .getNodeSignConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user.getUserId());


    // The two remote results are merged here: the returned DTO is the sign-input config, with the
    // operate type taken from the node sign config.
    signInputConfig.setSignNatureOperateType(nodeSignConfig.getSignOperateType());
    // Security-level properties depend on the request and user, not on the node.
    signInputConfig.setSecLevelProps(this.wfcClassifiedUtil.getSecLevelProps(requestId,user));

    return signInputConfig;
  }
}
