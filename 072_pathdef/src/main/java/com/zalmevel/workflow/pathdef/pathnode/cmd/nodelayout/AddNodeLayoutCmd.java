/*
 * Creates a layout for a workflow node and links it to that node. It looks up the workflow's first
 * related form, then gets a layout id in one of three ways chosen by addType: copying a layout the
 * caller names, copying the form's active layout, or creating a new layout for the form. When a
 * layout id other than -1 results, the node–layout relation is added and the layout and form ids
 * are returned as strings; otherwise the returned map is empty.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.NewNodeLayoutEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLayoutService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

public class AddNodeLayoutCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Request data: workflow id, node id, layout name, description, addType and, for "copyExist",
     * the id of the layout to copy.
     */
    private NewNodeLayoutEntity newNodeLayoutEntity;

    public AddNodeLayoutCmd(NewNodeLayoutEntity nodeLayoutEntity, WeaUser user) {
        this.newNodeLayoutEntity = nodeLayoutEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Resource
    private WfpFormUtil wfpFormUtil;
    @Resource
    private NodeLayoutService nodeLayoutService;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> res = new HashMap<>();

        // -1 marks "no layout yet" and is tested before linking; it stays -1 when workflowId is
        // not positive, so nothing is created or returned.
        Long layoutId = -1L;
        Long formId = -1L;
        Long workflowId = newNodeLayoutEntity.getWorkflowId();
        Long nodeId = newNodeLayoutEntity.getNodeId();
        String describe = DataTransUtil.null2String(newNodeLayoutEntity.getDescribe());
        String layoutName = DataTransUtil.null2String(newNodeLayoutEntity.getLayoutName());
        String addType = newNodeLayoutEntity.getAddType();
        // workflowId is unboxed for this test, so it must not be null.
        if (workflowId > 0) {
            // 获取工作流关联关系
            WfpRelateFormEntity relateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, this.user);
            // Two ids come from the same relation: relateFormId is the relation record's id, used
            // for the node link, while formId is the related form key, used to find or create
            // layouts.
            long relateFormId = relateForm.getId();
            formId = relateForm.getRelateKey();

            if ("copyExist".equals(addType)) {
                // 复制已有布局
                Long oldLayoutId = newNodeLayoutEntity.getLayoutId();
                // The copy takes its name and description from the request rather than from the
                // source layout.
                layoutId = wfpFormUtil.copyLayout(oldLayoutId, layoutName, describe, null, this.user);
            } else if ("copyFormLayout".equals(addType)) {
                // 复制表单的内容及布局
                WfpFormLayoutEntity formLayoutEntity = wfpFormUtil.getActiveLayoutByFormId(formId, this.user);
                // The form's currently active layout is the copy source, so the node starts from
                // whatever layout the form uses now.
                long activeLayoutId = formLayoutEntity.getId();
                layoutId = wfpFormUtil.copyLayout(activeLayoutId, layoutName, describe, null, this.user);
            } else {
                // 创建布局
                WfpFormLayoutEntity layoutEntity = new WfpFormLayoutEntity();
                // Any other addType, including null, creates a fresh layout bound to the related
                // form.
                layoutEntity.setFormId(relateForm.getRelateKey());
                layoutEntity.setDescribe(describe);
                layoutEntity.setLayoutName(layoutName);
                layoutId = wfpFormUtil.createLayout(layoutEntity, this.user);
            }
            // Only an obtained layout is linked to the node and reported back to the caller.
            if (layoutId != -1L) {
                // 创建节点布局关联
                nodeLayoutService.addNodeLayoutRelate(workflowId, nodeId, relateFormId, layoutId, 1, 0, this.user);

                // 返回新增布局的数据参数
                res.put("layoutId", layoutId + "");
                // Ids go back as strings, for example layout 1024 and form 77 become "1024" and
                // "77".
                res.put("formId", formId + "");
            }
        }
        return res;
    }
}
