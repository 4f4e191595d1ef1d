/*
 * Computes which workflow nodes' logs may be viewed for a request and returns them as a
 * comma-joined id string. The constructor parses the request, workflow and node ids from a
 * parameter map. execute validates the ids and reads the user's operator nodes and several source
 * flags. Only the cooperation flag adds anything to the list, by loading every node of the
 * workflow from the node service. When nothing is added, the result holds an empty viewNodeIds.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取查看日志数据
 *
 */
public class GetViewLogNodeCmd
  extends AbstractCommand<WeaResult<Object>>
{
  @Autowired
  RequestLogDao requestLogMapper;
  @Autowired
  OperateDao operateMapper;
  @RpcReference(group="workflow_engine")
  WfpNodeRest wfpNodeRest;
  
  /**
   * Each id is read as text first, so a missing key or a non-string value goes through the same
   * string-to-long conversion.
   */
  public GetViewLogNodeCmd(Map<String, Object> params, WeaUser weaUser)
  {
    this.params = params;
    this.user = weaUser;
    
    this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
    this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
    this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
  }
  
  public WeaResult<Object> execute(CommandContext commandContext)
  {
    Map<String, Object> apiData = new HashMap();
    List<Long> viewNodeIdList = new ArrayList();
    // Both ids must be positive; otherwise a failure result is returned with a localized message
    // followed by the two offending values.
    if ((this.requestId <= 0L) || (this.workflowId <= 0L)) {
      return WeaResult.fail(I18nUtil.getMsg(50478L, "参数错误!", this.user) + " requestId:" + this.requestId + "  workflowId:" + this.workflowId);
    }
    // The tenant key here comes from the current context, not from the user object.
    String tenantKey = TenantUtil.getCurrentTenantKey();
    List<Long> userNode = this.operateMapper.selectOperatorNode(this.requestId, this.user.getUserId(), tenantKey);
    if (!CollectionUtils.isEmpty(userNode)) {}
    String isFromReport = DataTransUtil.null2String(this.params.get("isFromReport"));
    if ("1".equals(isFromReport)) {}
    String isFormMonitor = DataTransUtil.null2String(this.params.get("isFormMonitor"));
    if ("1".equals(isFormMonitor)) {}
    String isFormMode = DataTransUtil.null2String(this.params.get("isFormMode"));
    if ("1".equals(isFormMode)) {}
    String isFormCooperation = DataTransUtil.null2String(this.params.get("isFormCooperation"));
    // The flag must be exactly the string "1" to load every node.
    if ("1".equals(isFormCooperation))
    {
      loadAllNodes(viewNodeIdList);
    }
    String viewNodeIds = "";
    for (Long l : viewNodeIdList)
    {
      long viewNodeId = l.longValue();
      viewNodeIds = viewNodeIds + "," + viewNodeId;
    }
    // The loop prefixes each id with a comma, e.g. ids 5 and 7 build ",5,7", and the leading comma
    // is cut to give "5,7".
    viewNodeIds = viewNodeIds.length() > 0 ? viewNodeIds.substring(1) : viewNodeIds;
    apiData.put("viewNodeIds", viewNodeIds);
    return WeaResult.success(apiData);
  }
  
  private long requestId;
  private long workflowId;
  private long nodeId;
  
  /**
   * Appends each node id of the workflow to the given list, skipping ids it already holds so none
   * is added twice.
   */
  private void loadAllNodes(List<Long> viewNode)
  {
    List<WfpNodeBaseEntity> nodeList = this.wfpNodeRest.getNodeBaseListInfo(this.workflowId, this.user.getUserId().longValue());
    for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeList) {
      if (!viewNode.contains(Long.valueOf(wfpNodeBaseEntity.getId()))) {
        viewNode.add(Long.valueOf(wfpNodeBaseEntity.getId()));
      }
    }
  }
}
