/*
 * Lists the layout templates bound to a workflow's nodes, either for one node or, with nodeId -1,
 * for every node. It resolves the workflow's first related form and reads the node-layout
 * relations for the tenant. It then batch-loads node details through NodeBaseService and layout
 * details through WfpFormUtil, restricted to that form. Each relation becomes one NodeLayoutEntity
 * that combines the relation id and enable flag, the node id and name, and the layout name, editor
 * and last edit time. The command keeps the workflow, node and user given at construction, and
 * execute only reads them.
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
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 搜索呈现模板
 */
public class SearchNodeLayoutCmd extends AbstractCommonCommand<List<NodeLayoutEntity>> {

    /**
     * 工作流ID
     */
    private Long workflowId;

    /**
     * 节点ID
     */
    private Long nodeId;

    /**
     * dao
     */
    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    /**
     * 接口
     */
    @Autowired
    private WfpFormUtil wfpFormUtil;

    /**
     * Resolves the workflow's first related form, whose id limits which layouts are fetched.
     */
    @Resource
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * The user set here supplies the tenant key for the relation query and is passed to every
     * service call, so it must be non-null before execute runs.
     */
    public SearchNodeLayoutCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so the command framework gets no log context for this query.
        return null;
    }

    @Override
    public List<NodeLayoutEntity> execute(CommandContext commandContext) {
        // Returned as is when no form is related, so callers get an empty list rather than null.
        List<NodeLayoutEntity> res = new ArrayList<>();
        // Looked up on each call for the current user. It may be null, in which case node ids and
        // names are left unset below.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        WfpRelateFormEntity relateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
        if (relateForm == null) {
            return res;
        }
        // Only layouts of this form are fetched later, so a relation whose layout belongs to
        // another form finds no entry in layoutMap.
        long formId = relateForm.getRelateKey();
        WfpNodeLayoutRelate searchEntity = new WfpNodeLayoutRelate();
        searchEntity.setWorkflowId(workflowId);
        // -1 means all nodes: a null node id leaves the node condition out, so relations for every
        // node of the workflow are returned.
        searchEntity.setNodeId(nodeId == -1 ? null : nodeId);
        searchEntity.setTenantKey(user.getTenantKey());
        // Matches records with deleteType 0, the value new records are created with in these
        // commands.
        searchEntity.setDeleteType(0);
        List<WfpNodeLayoutRelate> nodeLayoutRelates = wfpNodeLayoutRelateDao.queryNodeLayoutRelateList(searchEntity);
        // 获取节点信息
        List<Long> nodeIdList = nodeLayoutRelates.stream().map(WfpNodeLayoutRelate::getNodeId).collect(Collectors.toList());
        // Starts empty so the loop can still run when NodeBaseService is unavailable; entities
        // then carry no node id or name.
        Map<String, WfpNodeBaseEntity> nodeBaseMap = new HashMap<>();
        if (nodeBaseService != null) {
            // The returned map is keyed by node id as a String, which is why the loop converts the
            // id to text before the lookup.
            nodeBaseMap = nodeBaseService.getNodeInfoMapByNodeIds(nodeIdList);
        }
        List<Long> layoutIdList = nodeLayoutRelates.stream().map(WfpNodeLayoutRelate::getLayoutId).collect(Collectors.toList());
        // 获取布局信息
        NodeLayoutSearchEntity nodeLayoutSearchEntity = new NodeLayoutSearchEntity();
        nodeLayoutSearchEntity.setLayoutIds(layoutIdList);
        nodeLayoutSearchEntity.setFormId(formId);
        List<WfpFormLayoutEntity> layoutList = wfpFormUtil.getLayoutListBySearchEntity(nodeLayoutSearchEntity, user);
        // Indexes layouts by id for the loop. Collectors.toMap throws IllegalStateException if two
        // returned layouts share an id.
        Map<Long, WfpFormLayoutEntity> layoutMap = layoutList.stream().collect(Collectors.toMap(v -> v.getId(), v -> v));
        // 遍历生成返回实体
        for (WfpNodeLayoutRelate layoutRelate : nodeLayoutRelates) {
            NodeLayoutEntity entity = new NodeLayoutEntity();
            // For example, node id 1001 is looked up under the key "1001".
            WfpNodeBaseEntity nodeBaseEntity = nodeBaseMap.get(layoutRelate.getNodeId() + "");
            WfpFormLayoutEntity layoutEntity = layoutMap.get(layoutRelate.getLayoutId());
            // The relation id is always set, even when node details were not found.
            entity.setNodeLayoutRelateId(layoutRelate.getId());
            if (nodeBaseEntity != null) {
                entity.setNodeId(nodeBaseEntity.getId());
                entity.setNodeName(nodeBaseEntity.getNodeName());
            }
            entity.setLayoutId(layoutEntity.getId());
            entity.setLayoutName(layoutEntity.getLayoutName());
            // Stored as a number: any value above 0, such as 1, counts as enabled, and 0 or a
            // negative value counts as disabled.
            entity.setEnable(layoutRelate.getEnable() > 0 );
            entity.setLastTime(layoutEntity.getLastTime());
            entity.setEditor(layoutEntity.getEditor());
            res.add(entity);
        }

        return res;
    }

}
