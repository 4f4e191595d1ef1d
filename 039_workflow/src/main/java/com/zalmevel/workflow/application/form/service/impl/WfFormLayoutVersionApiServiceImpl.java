/*
 * Adapts the shared form layout version API for workflow: both init methods pass straight through
 * to the parent implementation, and resetPageLayoutComps removes the node-log and draft-opinion
 * components from each layout. While removing them it collects each component's configured
 * valueKey. It then asks WorkflowCustomComponentUtil to drop the field-label components tied to
 * those keys.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.formapi.FormLayoutVersionApiService;
import com.zalmevel.common.form.formapi.impl.FormLayoutVersionApiServiceImpl;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WorkflowCustomComponentUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_FormLayoutVersionApiService")
public class WfFormLayoutVersionApiServiceImpl extends FormLayoutVersionApiServiceImpl implements FormLayoutVersionApiService {

    @Autowired
    private WorkflowCustomComponentUtil workflowCustomComponentUtil;
    /**
     * Plain pass-through, kept so that the workflow-named bean exposes the parent behaviour
     * unchanged.
     */
    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        return super.initLayoutByViewAttr(params, employee);
    }

    @Override
    public FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        return super.initStyleLayoutByViewAttr(params, employee);
    }

    /**
     * 移除布局中的节点日志组件、草稿意见组件，并移除其字段标签关联
     * @param pageLayoutEntities 布局列表
     * @param employee 当前人员
     * @return 处理后的布局列表
     */
    public List<PageLayoutEntity> resetPageLayoutComps(List<PageLayoutEntity> pageLayoutEntities, SimpleEmployee employee) {
        // Null or empty input is returned as it is; otherwise the same list is changed in place
        // and returned.
        if (null == pageLayoutEntities || pageLayoutEntities.size() == 0) {
            return pageLayoutEntities;
        }

        //遍历layout的组件，单独处理workflow的组件
        for (PageLayoutEntity pageLayoutEntity : pageLayoutEntities) {
            List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
            // Keys are gathered separately for each layout, so a label is only unlinked within the
            // layout its component was removed from.
            List<String> fieldLabelAssociatedIds = new ArrayList<>();
            // An explicit iterator allows removal during the loop; removing through the list
            // itself would throw ConcurrentModificationException.
            Iterator<LayoutComponentEntity> CompIterator = layoutComponentEntities.iterator();
            while (CompIterator.hasNext()) {
                LayoutComponentEntity layoutComponentEntity = CompIterator.next();

                //移除节点日志组件、编辑草稿意见组件（含系统字段的组件）
                if (layoutComponentEntity.getType().equals("NodeRequestLog") || layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey())) {
                    // The component config is JSON; its valueKey ties the component to a field
                    // label.
                    Map configMap = JSONObject.parseObject(DataTransUtil.null2String(layoutComponentEntity.getConfig()), Map.class);
                    if (configMap != null && configMap.get("valueKey") != null) {
                        fieldLabelAssociatedIds.add(DataTransUtil.null2String(configMap.get("valueKey")));
                    }
                    // The component is removed whether or not a valueKey was found.
                    CompIterator.remove();
                }
            }
            // Runs after the loop so that all keys for this layout go through in one call on the
            // already reduced component list.
            workflowCustomComponentUtil.removeFieldLabelAssociatedWfComp(layoutComponentEntities, fieldLabelAssociatedIds);
        }

        return pageLayoutEntities;
    }


}
