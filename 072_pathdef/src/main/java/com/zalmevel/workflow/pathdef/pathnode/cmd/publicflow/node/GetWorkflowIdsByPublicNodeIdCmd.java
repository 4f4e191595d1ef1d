/*
 * Finds the workflow ids linked to a set of public nodes. execute removes duplicate ids, builds a
 * condition joining workflow-node rows (alias a) to alias-b rows, and runs
 * selectWfIdsByPublicNodeId. Both sides must be undeleted and in the user's tenant, and b must
 * have the COMPANY belong type and a null, VALID, INVALID or HISTORY status. Null or empty input
 * returns an empty list without a query.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/** 公共节点的关联流程 **/
public class GetWorkflowIdsByPublicNodeIdCmd extends AbstractCommonCommand<List<Long>> {

  /**
   * execute replaces this with a deduplicated copy before calling getQueryWrapper, which reads it,
   * so that order of steps must be kept.
   */
  private List<Long> publicNodeIds;

  @Autowired private PublicFlowNodeDao publicFlowNodeDao;

  public GetWorkflowIdsByPublicNodeIdCmd(List<Long> publicNodeId, WeaUser weaUser) {
    this.publicNodeIds = publicNodeId;
    this.user = weaUser;
  }

  public BizLogContext getLogContext() {
    return null;
  }

  @Override
  public List<Long> execute(CommandContext commandContext) {
    if (publicNodeIds == null || publicNodeIds.size() == 0) {
      return new ArrayList<>();
    }
    // Duplicates are removed, so [5, 5, 7] becomes [5, 7]. This also decides the branch in
    // getQueryWrapper: [5, 5] becomes [5] and takes the single-equality path.
    publicNodeIds = publicNodeIds.stream().distinct().collect(Collectors.toList());
    QueryWrapper<Long> queryWrapper = getQueryWrapper();
    return publicFlowNodeDao.selectWfIdsByPublicNodeId(queryWrapper);
  }

  private QueryWrapper<Long> getQueryWrapper() {
    QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
    queryWrapper.eq("a.tenant_key", user.getTenantKey());
    queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
    queryWrapper.eq("a.delete_type", 0);
    queryWrapper.eq("b.belong_type", WfpBelongType.COMPANY.getCode());
    queryWrapper.eq("b.delete_type", 0);
    queryWrapper.eq("b.tenant_key", user.getTenantKey());
    // The status alternatives are grouped in and(...) so the ORs cover only status and sit under
    // the tenant, belong-type and delete filters. A null status is accepted as well.
    queryWrapper.and(
        wrapper -> {
          wrapper
              .isNull("b.status")
              .or()
              .eq("b.status", WfpBaseStatus.VALID.getCode())
              .or()
              .eq("b.status", WfpBaseStatus.INVALID.getCode())
              .or()
              .eq("b.status", WfpBaseStatus.HISTORY.getCode());
        });
    // A single id uses a plain equality, while two or more go through wrapperIn.
    if (publicNodeIds.size() == 1) {
      queryWrapper.eq("a.public_nodeid", publicNodeIds.get(0));
    } else {
      WorkflowPageUtil.wrapperIn(queryWrapper, "a.public_nodeid", publicNodeIds);
    }
    return queryWrapper;
  }
}
