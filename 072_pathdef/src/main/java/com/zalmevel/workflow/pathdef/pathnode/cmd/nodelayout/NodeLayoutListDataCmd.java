/*
 * Lists every node of a workflow with its layout link for a layout table. It reads the workflow's
 * first related form, the tenant's non-deleted node–layout relations, the workflow's nodes from
 * the node service and the form's layouts matching the relations' layout ids. Nodes and layouts
 * are indexed by id, one row is built per relation, then a bare row is appended for each node with
 * no relation. The result holds the rows under "layoutList" and the form id as a string under
 * "formId".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.workflow.common.entity.formdef.NodeLayoutSearchEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeLayoutListDataCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    public NodeLayoutListDataCmd(long workflowId, WeaUser user) {
        this.user = user;
        this.workflowId = workflowId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;
    @Autowired
    private WfpFormUtil wfpFormUtil;
    @Resource
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        HashMap<String, Object> res = new HashMap<>();
        // Fetched per call for this user; when it comes back null the node map stays empty and no
        // unlinked-node rows are appended.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, this.user);

        WfpRelateFormEntity relateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, this.user);
        // formId restricts the layout search below to layouts of this form.
        long formId = relateForm.getRelateKey();

        // 获取工作流节点布局的关联关系
        WfpNodeLayoutRelate searchEntity = new WfpNodeLayoutRelate();
        searchEntity.setWorkflowId(workflowId);
        searchEntity.setTenantKey(this.user.getTenantKey());
        // Unlike the single-node lookups, enable is not filtered, so disabled links are listed too
        // and shown with enable false.
        searchEntity.setDeleteType(0);
        List<WfpNodeLayoutRelate> nodeLayoutRelates = wfpNodeLayoutRelateDao.queryNodeLayoutRelateList(searchEntity);
        // 获取所有配置了节点布局的节点id
        List<Long> nodeIdList = nodeLayoutRelates.stream().map(WfpNodeLayoutRelate::getNodeId).collect(Collectors.toList());

        Map<Long, WfpNodeBaseEntity> nodeBaseMap = new HashMap<>();
        if (nodeBaseService != null) {
            // 从节点接口获取工作流的节点数据
            List<WfpNodeBaseEntity> nodeBaseList = nodeBaseService.getWfpNodeBaseByWorkflowId(workflowId);
            // 转换map集合 {key: nodeId,value: 节点数据}
            nodeBaseMap = nodeBaseList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, wfpNodeBaseEntity -> wfpNodeBaseEntity));
        }


        // 获取布局的数据集合
        List<Long> layoutIdList = nodeLayoutRelates.stream().map(WfpNodeLayoutRelate::getLayoutId).collect(Collectors.toList());
        NodeLayoutSearchEntity nodeLayoutSearchEntity = new NodeLayoutSearchEntity();
        // The layout query is limited to the ids referenced by relations and to the related form,
        // so only layouts in use by nodes are loaded.
        nodeLayoutSearchEntity.setLayoutIds(layoutIdList);
        nodeLayoutSearchEntity.setFormId(formId);
        List<WfpFormLayoutEntity> layoutList = wfpFormUtil.getLayoutListBySearchEntity(nodeLayoutSearchEntity, this.user);
        // 转换为map集合 {key: layoutId,value: 布局数据}
        Map<Long, WfpFormLayoutEntity> layoutMap = layoutList.stream().collect(Collectors.toMap(WfpFormLayoutEntity::getId, WfpFormLayoutEntity -> WfpFormLayoutEntity));

        List<NodeLayoutEntity> nodeLayoutEntityList = new ArrayList<>();
        // 遍历布局关联关系集合
        for (WfpNodeLayoutRelate layoutRelate : nodeLayoutRelates) {
            NodeLayoutEntity entity = new NodeLayoutEntity();
            WfpNodeBaseEntity nodeBaseEntity = nodeBaseMap.get(layoutRelate.getNodeId());
            WfpFormLayoutEntity layoutEntity = layoutMap.get(layoutRelate.getLayoutId());

            entity.setNodeLayoutRelateId(layoutRelate.getId());
            entity.setNodeId(nodeBaseEntity.getId());
            entity.setNodeName(nodeBaseEntity.getNodeName());
            entity.setLayoutId(layoutEntity.getId());
            entity.setLayoutName(layoutEntity.getLayoutName());
            // Any enable value above zero counts as enabled: 1 gives true, 0 gives false.
            entity.setEnable(layoutRelate.getEnable() > 0);
            entity.setLastTime(layoutEntity.getLastTime());
            entity.setEditor(layoutEntity.getEditor());
            nodeLayoutEntityList.add(entity);
        }

        // 未关联布局的节点
        Set<Long> nodeIdSet = nodeBaseMap.keySet();
        for (Long nodeId : nodeIdSet) {
            if (!nodeIdList.contains(nodeId)) {
                NodeLayoutEntity entity = new NodeLayoutEntity();
                WfpNodeBaseEntity nodeBaseEntity = nodeBaseMap.get(nodeId);
                entity.setNodeId(nodeBaseEntity.getId());
                entity.setNodeName(nodeBaseEntity.getNodeName());
                nodeLayoutEntityList.add(entity);
            }
        }

        res.put("layoutList", nodeLayoutEntityList);
        // The form id is returned as a string, for example 77 becomes "77".
        res.put("formId", formId + "");

        return res;
    }
}
