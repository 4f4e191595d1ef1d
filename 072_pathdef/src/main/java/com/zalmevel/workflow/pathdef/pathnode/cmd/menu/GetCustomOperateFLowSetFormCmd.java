/*
 * Builds the form for choosing the node a custom menu flows to. The form has one required
 * single-select node browser field, "flowNode", in group g1, pre-filled with targetNodeid, and it
 * passes through the layout filter for the NODESET_MENU_CUSTOM_FLOWSET card. The browser's query
 * params exclude the current node and fork start and end nodes. For a common node they also
 * exclude fork middle nodes. For a fork middle node the choice is narrowed to an IN list: all
 * common nodes plus the nodes of its own and parent branches, minus itself.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自定义菜单的form
 */
public class GetCustomOperateFLowSetFormCmd extends AbstractCommonCommand<WeaForm> {


  /**
   * Used both to load the current node and to list the workflow's common nodes.
   */
  @Autowired
  NodeBaseDao nodeDao;

  @Autowired
  private LayoutFiterUtil layoutFiterUtil;

  /**
   * Reads workflowId, nodeId and targetNodeid from params.
   */
  public GetCustomOperateFLowSetFormCmd(Map<String, Object> params, WeaUser user) {
    this.params = params;
    this.user = user;
  }

  @Override
  public BizLogContext getLogContext() {
    return null;
  }


  @Override
  public WeaForm execute(CommandContext commandContext) {

    long workflowId = DataTransUtil.getLongValue(this.params.get("workflowId"));
    long nodeId = DataTransUtil.getLongValue(this.params.get("nodeId"));
    DataTransUtil.getLongValue(this.params.get("menuId"));
    long targetNodeid = DataTransUtil.getLongValue(this.params.get("targetNodeid"));

    WfpNodeBaseEntity nodeBaseEntity = nodeDao.getNodeBaseInfo(workflowId, nodeId, this.user.getTenantKey());
    // A missing node is replaced by an empty entity so the browser item is still built, from
    // whatever defaults that entity carries.
    if (nodeBaseEntity == null) {
      nodeBaseEntity = new WfpNodeBaseEntity();
    }
    WeaForm weaForm = new WeaForm();
    //节点表
    WeaFormItem flowNodeItem = this.getNodeBrowserItem(nodeBaseEntity, false);
    weaForm.getItems().put("flowNode", flowNodeItem);
    weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(58070L,"流转节点设置")));
    // The target node id becomes the browser's current value as text, e.g. 42 gives "42".
    List<BrowserEntity> flowNodeData = WfBrowserDataUtil.transformToBrowserData(targetNodeid+"", WfBrowserTypeEnum.PATH_NODE, this.user);
    weaForm.getData().put("flowNode", flowNodeData);

    List<WeaFormLayout> layouts = new ArrayList<>();
    // Layout row "1" places the flowNode item in group g1.
    layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58071L,"流转节点"), "g1", new String[]{"flowNode"}));
    weaForm.getLayout().add(layouts);


    // The form returned is whatever the layout filter produces for this module and card.
    return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_MENU_CUSTOM_FLOWSET, weaForm);
  }

  /**
   * 获取流程节点浏览框Item
   */
  @Deprecated
  public static WeaFormItem getNodeBrowserItemHelper(WfpNodeBaseEntity nodeBaseEntity, boolean multiple) {
    // Static variant without the fork-branch narrowing: it always excludes the current node by NIN
    // and filters only by node attribute.
    WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
    //下游节点浏览框
    WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
    alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
    alterNodesBrowser.setType("workflowPathNodeBrowser");
    // The same map instance is set as data, complete and dest params, so a change to it affects
    // all three.
    Map<String, Object> params = new HashMap<>(16);
    params.put("workflowId", nodeBaseEntity.getWorkflowId() + "");
    //当前节点不能选上
    params.put("nodeids", nodeBaseEntity.getId() + "");
    params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
    if (WfpNodeAttr.COMMON.equals(nodeBaseEntity.getNodeAttr())) {
      //分支节点不能选上
      params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode() + "," + WfpNodeAttr.FORK_MIDDLE.getCode());
    } else {
      //分支节点不能选上
      params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
    }
    params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
    alterNodesBrowser.setDataParams(params);
    alterNodesBrowser.setCompleteParams(params);
    alterNodesBrowser.setDestDataParams(params);
    alterNodesBrowser.setMultiple(multiple);
    alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
    adjacentNodesItem.setBrowserBean(alterNodesBrowser);
    adjacentNodesItem.setRequired(true);
    return adjacentNodesItem;
  }

  /**
   * 获取流程节点浏览框Item
   */
  private WeaFormItem getNodeBrowserItem(WfpNodeBaseEntity nodeBaseEntity, boolean multiple) {
    WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
    //下游节点浏览框
    WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
    alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
    alterNodesBrowser.setType("workflowPathNodeBrowser");
    Map<String, Object> params = new HashMap<>(16);
    params.put("workflowId", nodeBaseEntity.getWorkflowId() + "");
    //当前节点不能选上
    params.put("nodeids", nodeBaseEntity.getId() + "");
    params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
    // For a fork middle node the current-node exclusion is replaced by an allow-list, and
    // nodeidsCondition becomes IN below.
    if (WfpNodeAttr.FORK_MIDDLE.equals(nodeBaseEntity.getNodeAttr())) {
      //只能选择自己分支以及父分支的节点
      List<Long> nodeids = getCommonNodeIds(nodeBaseEntity.getWorkflowId(), this.user);
      //去除无效分支干扰
      List<Long> currentBranchNodeIds = getCurrentBranchNodeIds(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId());
      if (Objects.nonNull(currentBranchNodeIds)) {
        // A null branch result leaves only the common nodes in the allow-list.
        nodeids.addAll(currentBranchNodeIds);
      }
      //移除自己
      nodeids.removeIf(id -> id.longValue() == nodeBaseEntity.getId());

      params.put("nodeids", StringUtils.join(nodeids, ","));
      params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
    }

    // The attribute filter applies together with the id condition. A common node excludes all
    // three fork kinds, while any other node excludes only fork start and end, so fork middle
    // nodes on the allow-list stay selectable.
    if (WfpNodeAttr.COMMON.equals(nodeBaseEntity.getNodeAttr())) {
      //分支节点不能选上
      params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode() + "," + WfpNodeAttr.FORK_MIDDLE.getCode());
    } else {
      //分支节点不能选上
      params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
    }
    params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
    alterNodesBrowser.setDataParams(params);
    alterNodesBrowser.setCompleteParams(params);
    alterNodesBrowser.setDestDataParams(params);
    alterNodesBrowser.setMultiple(multiple);
    alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
    adjacentNodesItem.setBrowserBean(alterNodesBrowser);
    adjacentNodesItem.setRequired(true);
    return adjacentNodesItem;
  }

  /**
   * 获取对应节点的所在分支以及分支父级的所有节点
   *
   * @param workflowId 工作流id
   * @param nodeId     节点id
   */
  private List<Long> getCurrentBranchNodeIds(long workflowId, long nodeId) {
    // These flags ask for the current branch, its parent branches and the start and end nodes of
    // the current fork.
    WfpForkNodeBaseParamDto paramDto = new WfpForkNodeBaseParamDto();
    paramDto.setWorkflowId(workflowId);
    paramDto.setNodeId(nodeId);
    paramDto.setUserId(this.user.getUserId());
    paramDto.setNeedForkStartAndEnd(true);
    paramDto.setIncludeCurrentBranch(true);
    paramDto.setIncludeParentBranch(true);
    paramDto.setIncludeCurrentForkStartAndEnd(true);
    List<WfpNodeBaseEntity> nodeBaseList = ServiceUtil.getService(NodeForkServiceImpl.class,
      this.user).getBranchAndParentBranchNodes(paramDto);
    List<Long> nodeids = nodeBaseList.stream().map(item -> item.getId()).collect(Collectors.toList());

    return nodeids;
  }

  /**
   * 获取普通节点的所有id
   */
  private List<Long> getCommonNodeIds(long workflowId, WeaUser user) {
    // Selects the not-deleted common nodes of the given workflow within the user's tenant.
    QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
    queryWrapper.eq("tenant_key", user.getTenantKey());
    queryWrapper.eq("delete_type", 0);
    queryWrapper.eq("workflowid", workflowId);
    queryWrapper.eq("nodeattr", WfpNodeAttr.COMMON.getCode());
    List<WfpNodeBaseEntity> list = nodeDao.searchNodeByCondition(null, queryWrapper);
    // A null result becomes an empty ArrayList so the caller can add branch ids to it.
    return Objects.isNull(list) ? new ArrayList<>() : list.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
  }

}
