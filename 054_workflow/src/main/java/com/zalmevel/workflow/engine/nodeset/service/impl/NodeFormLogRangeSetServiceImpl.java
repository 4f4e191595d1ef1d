/*
 * Reads and saves a node's form-change-log view permissions, and resolves them into a concrete
 * node list for outside callers. The form, save and info calls are single commands: form and save
 * act as the current user, while the info call looks the user up by id. getFormLogNodeConfig
 * builds on the info call. It maps a dynamic node to its parent, loads the stored setting,
 * replaces the stored node list with the nodes found for the range mode, and finally restores the
 * dynamic node's own id. Node ranges come from WfpNodeSyncUtil, and node details come from
 * WfpEngineNodeUtil or a node search command.
 */
package com.zalmevel.workflow.engine.nodeset.service.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpFormLogRangeSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.base.SearchNodeByConditonCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.formlogrange.GetFormLogRangeSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.formlogrange.GetFormLogRangeSetInfoCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.formlogrange.SaveFormLogRangeSetCmd;
import com.zalmevel.workflow.engine.nodeset.service.NodeFormLogRangeSetService;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeFormLogRangeSetServiceImpl extends WeaService implements NodeFormLogRangeSetService {

    @Autowired
    private WfpNodeSyncUtil wfpNodeSyncUtil;
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    /**
     * 获取流程节点表单修改日志权限设置form
     *
     * @param workflowId 流程模板ID
     * @param nodeId     流程节点ID
     * @return WeaForm
     */
    @Override
    public WeaForm getFormLogRangeSetForm(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetFormLogRangeSetFormCmd(workflowId, nodeId, OrgUtil.getCurrentUser()));
    }

    /**
     * 保存流程节点表单修改日志权限设置
     *
     * @param wfpFormLogRangeSetDTO 流程节点表单修改日志权限设置数据结构
     * @return Map
     */
    @Override
    public Map<String, Object> saveFormLogRangeSet(WfpFormLogRangeSetDTO wfpFormLogRangeSetDTO) {

        return commandExecutor.execute(new SaveFormLogRangeSetCmd(wfpFormLogRangeSetDTO, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取流程节点表单修改日志权限设置详细数据
     *
     * @param workflowId 流程模板ID
     * @param nodeId     流程节点ID
     * @param userId     用户id
     * @return 详细数据
     */
    @Override
    public WfpFormLogRangeEntity getFormLogRangeSetInfo(long workflowId, long nodeId, long userId) {

        // The user is rebuilt from the id through OrgUtil rather than taken from the current
        // session.
        return commandExecutor.execute(new GetFormLogRangeSetInfoCmd(workflowId, nodeId, OrgUtil.getUser(userId)));
    }

    /**
     * 获取流程日志节点配置数据（接口对外使用）
     *
     * @param workflowId 流程模板id
     * @param nodeId     流程节点id
     * @param requestId  数据id
     * @param user       登录用户
     * @return 表日志查看配置信息
     */
    @Override
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, Long requestId, WeaUser user) {
        // workflowId must be positive and nodeId non-null; zero and negative nodeIds pass. user is
        // not checked here, but user.getUserId() below needs it to be non-null.
        if (workflowId == null || workflowId <= 0 || nodeId == null) {
            throw new IllegalStateException("workflowId or nodeId or user was illegal parameters. workflowId:" + workflowId + ",nodeId:" + nodeId);
        }
        WfpNodeBaseEntity dyNodeInfo = null;
        // A negative id marks a dynamic node. Its base record is loaded, and the permission
        // setting is read from its parent node, while dyNodeInfo is kept for the final step.
        if (nodeId < 0) {
            dyNodeInfo = commandExecutor.execute(new GetNodeBaseByIdCmd(nodeId, user));
            nodeId = dyNodeInfo.getParentNodeId();
        }

        // Goes through getFormLogRangeSetInfo, which looks the user up again by id instead of
        // using the passed object.
        WfpFormLogRangeEntity formLogSet = getFormLogRangeSetInfo(workflowId, nodeId, user.getUserId());
        // With no stored setting, a new entity with only the FIELD_AUTH view type is returned, so
        // this method never returns null.
        if (formLogSet == null) {
            formLogSet = new WfpFormLogRangeEntity();
            formLogSet.setViewType(WfpFormLogViewTypeEnum.FIELD_AUTH);
            return formLogSet;
        }
        // FIELD_AUTH settings are returned as stored, so for a dynamic node neither its id nor the
        // node list is adjusted.
        if (WfpFormLogViewTypeEnum.FIELD_AUTH.equals(formLogSet.getViewType())) {
            return formLogSet;
        }
        List<WfpNodeBaseEntity> nodeInfoList = null;
        List<Long> nodeIdList = new ArrayList<>();
        // Turns the stored node ids into a comma list. Ids 12 and 34 give "[12, 34]", then
        // "[12,34]" after removing spaces, then "12,34"; an empty list gives "[]" and then "".
        String nodeIdStr = formLogSet.getNodeMultiList().stream().map(BrowserEntity::getId).collect(Collectors.toList()).toString().replaceAll("\\s+", "");
        nodeIdStr = nodeIdStr.length() > 1 ? nodeIdStr.substring(1, nodeIdStr.length() - 1) : "";
        int rangeSelect = formLogSet.getRangeSelect();
        // Mode 0 loads every node of the workflow for this request. Modes 1 and 2 pass the mode
        // and the id list to getNodeRange. Any other value fills neither list, so the node list
        // ends up empty.
        switch (rangeSelect) {
            case 0:
                nodeInfoList = getAllNodeInfo(workflowId, requestId, user);
                break;
            case 1:
                nodeIdList = wfpNodeSyncUtil.getNodeRange(workflowId, nodeId, 1, nodeIdStr, user);
                break;
            case 2:
                nodeIdList = wfpNodeSyncUtil.getNodeRange(workflowId, nodeId, 2, nodeIdStr, user);
                break;
        }
        // Ids from modes 1 and 2 are turned into node records; mode 0 skips this because
        // nodeIdList stays empty.
        if (nodeIdList != null && !nodeIdList.isEmpty()) {
            nodeInfoList = wfpEngineNodeUtil.getNodeInfoByIds(nodeIdList, user);
        }
        // The stored node list is replaced with id and name pairs from the resolved nodes. When
        // none were found, a new empty mutable list is set so the dynamic node can still be added
        // below.
        if (nodeInfoList != null && !nodeInfoList.isEmpty()) {
            ArrayList<BrowserEntity> nodes = new ArrayList<>();
            for (WfpNodeBaseEntity node : nodeInfoList) {
                BrowserEntity entity = new BrowserEntity();
                entity.setId(node.getId());
                entity.setContent(node.getNodeName());
                nodes.add(entity);
            }
            formLogSet.setNodeMultiList(nodes);
        } else {
            formLogSet.setNodeMultiList(new ArrayList<>());
        }
        // The result carries the dynamic node's own id instead of the parent's. Outside mode 0 the
        // dynamic node is appended without a duplicate check.
        if (dyNodeInfo != null) {
            formLogSet.setNodeId(dyNodeInfo.getId());
            if (rangeSelect != 0) {
                //动态节点需添加至权限节点中
                BrowserEntity entity = new BrowserEntity();
                entity.setId(dyNodeInfo.getId());
                entity.setContent(dyNodeInfo.getNodeName());
                formLogSet.getNodeMultiList().add(entity);
            }
        }
        return formLogSet;
    }

    /**
     * Searches both fixed and free nodes with multi-language names, scoped by requestId, through
     * the static CommandExecutorUtil rather than the inherited executor.
     */
    private List<WfpNodeBaseEntity> getAllNodeInfo(Long workflowId, Long requestId, WeaUser user) {

        WfpNodeSearchCondition condition = new WfpNodeSearchCondition();
        condition.setWorkflowId(workflowId);
        condition.setRequestId(requestId);
        condition.setSearchFix(true);
        condition.setSearchFree(true);
        condition.setJoinMultiLang(true);

        return CommandExecutorUtil.execute(new SearchNodeByConditonCmd(condition, user));
    }
    
}
