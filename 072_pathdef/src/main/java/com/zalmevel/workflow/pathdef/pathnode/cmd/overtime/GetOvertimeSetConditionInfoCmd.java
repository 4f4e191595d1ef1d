/*
 * Builds display information about the workflow and node that own an overtime setting, found by
 * its condition key within the user's tenant. execute reads the setting and resolves the workflow
 * base info and type name through services obtained for the user. It fetches the node from the
 * node service or from the cached node info. It then puts names, ids, version and delete state
 * into a map. When no setting matches, the map comes back empty, with no isSuccess entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOvertimeSetConditionInfoCmd extends AbstractOvertimeCmd<Map<String, Object>> {

  private static Logger log = LoggerFactory.getLogger(GetOvertimeSetConditionInfoCmd.class);
  @Autowired
  private OvertimeSetDao overtimeSetDao;

  long conditionKey;

  @Autowired
  WfpComInfoUtil comInfoUtil;
  /**
   * user must be non-null, because execute reads its tenant key before the first query and passes
   * it to every service lookup.
   */
  public GetOvertimeSetConditionInfoCmd(long conditionKey, WeaUser user) {
    this.conditionKey = conditionKey;
    this.user = user;
  }

  @Override
  public Map<String, Object> execute(CommandContext commandContext) {
    Map<String, Object> map = new HashMap<String, Object>();
    OvertimeSetEntity overtimeSetEntity = overtimeSetDao.getOvertimeSetByConditionKey(conditionKey, user.getTenantKey());
    if (overtimeSetEntity != null) {
      BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
      TypeSetServiceImpl baseTypeService = ServiceUtil.getService(TypeSetServiceImpl.class, user);
      WfpBaseInfoEntity wfpBaseInfoEntity =
          baseSetService.getBaseInfo(overtimeSetEntity.getWorkflowId());
      String typeName =
          baseTypeService.getTypeName(wfpBaseInfoEntity.getWorkflowType());
      long nodeId = overtimeSetEntity.getNodeId();

      WfpNodeBaseEntity wfpNodeBaseEntity = null;
      // Free nodes are read through the node service, and all other nodes come from comInfoUtil's
      // cached node info.
      if (NodeUtil.isFree(nodeId)) {// 自由节点
        NodeBaseServiceImpl abbeService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        wfpNodeBaseEntity = abbeService.getNodeInfoById(nodeId);
      } else {
        wfpNodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
      }
      map.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
      // Stored as a string by concatenation, unlike workflowType, which keeps the type its getter
      // returns.
      map.put("workflowId", overtimeSetEntity.getWorkflowId() + "");
      map.put("workflowType", wfpBaseInfoEntity.getWorkflowType());
      map.put("workflowTypeName", typeName);
      // Joins type, workflow name, node name and the overtime-settings label with hyphens, e.g.
      // "Finance-Expense-Approve-" followed by that label.
      map.put("sourceName", typeName + "-" + wfpBaseInfoEntity.getWorkflowName() + "-"
          + wfpNodeBaseEntity.getNodeName() + "-" + SystemEnv.getHtmlLabelName(57453L, "超时设置"));
      // Set only when a setting was found, so callers can tell a match from the empty map.
      map.put("isSuccess", 1);
      map.put("versionId", wfpBaseInfoEntity.getVersionId());
      map.put("activeWfId", wfpBaseInfoEntity.getActiveWfId());
      map.put("deleteType", wfpBaseInfoEntity.getDeleteType());
    }
    return map;
  }



}
