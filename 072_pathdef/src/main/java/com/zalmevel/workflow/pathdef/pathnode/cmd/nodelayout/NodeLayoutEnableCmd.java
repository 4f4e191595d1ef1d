/*
 * Builds the browser entry for a node's enabled layout together with its workflow's form id. It
 * queries the tenant's relations for the workflow and node with deleteType 0 and enable 1, takes
 * the first one, and copies the layout's name, description and id plus the relation id into the
 * result. The form id is taken separately from the workflow's first related form, or set to -1
 * when there is none. With no matching relation the result carries only the form id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.NodeLayoutBrowserEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.List;

import javax.annotation.Resource;

public class NodeLayoutEnableCmd extends AbstractCommonCommand<NodeLayoutBrowserEntity> {

    private Long workflowId;
    private Long nodeId;

    public NodeLayoutEnableCmd(Long workflowId, Long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Resource
    private WfpNodeLayoutRelateDao nodeLayoutRelateDao;
    @Resource
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Resource
    private WfpFormUtil wfpFormUtil;

    @Override
    public NodeLayoutBrowserEntity execute(CommandContext commandContext) {
        NodeLayoutBrowserEntity res = new NodeLayoutBrowserEntity();
        // 获取工作流节点的默认启用布局
        WfpNodeLayoutRelate searchEntity = new WfpNodeLayoutRelate();
        searchEntity.setTenantKey(this.user.getTenantKey());
        searchEntity.setDeleteType(0);
        searchEntity.setEnable(1);
        searchEntity.setWorkflowId(workflowId);
        searchEntity.setNodeId(nodeId);

        // A list query is used and only element 0 is read, so when several enabled relations
        // exist, whichever the query returns first is used.
        List<WfpNodeLayoutRelate> nodeLayoutRelateList = nodeLayoutRelateDao.queryNodeLayoutRelateList(searchEntity);
        if (nodeLayoutRelateList != null && nodeLayoutRelateList.size() > 0) {
            WfpNodeLayoutRelate nodeLayoutRelate = nodeLayoutRelateList.get(0);
            // Details come from the layout itself; the result id is the layout's id, while the
            // relation's own id is stored separately as nodeLayoutRelateId.
            WfpFormLayoutEntity nodeLayoutEntity = wfpFormUtil.getMultipleLayoutById(nodeLayoutRelate.getLayoutId(), this.user);
            res.setName(nodeLayoutEntity.getLayoutName());
            res.setDescribe(nodeLayoutEntity.getDescribe());
            res.setNodeLayoutRelateId(nodeLayoutRelate.getId());
            res.setId(nodeLayoutEntity.getId());
        }

        // workflowId is unboxed here, so it must not be null, even though the relation query above
        // accepts it as set.
        WfpRelateFormEntity relateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId.longValue(), this.user);
        if (relateForm != null) {
            res.setFormId(relateForm.getRelateKey());
        } else {
            // -1 marks "no related form" for the caller.
            res.setFormId(-1L);
        }

        return res;
    }
}
