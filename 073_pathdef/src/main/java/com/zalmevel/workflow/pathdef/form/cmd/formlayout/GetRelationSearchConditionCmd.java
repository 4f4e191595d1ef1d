/*
 * Builds the search form for a node-layout relation list: a free-text node name field and a
 * multi-select workflow browser limited to the workflows related to the given form. The workflow
 * ids come from the form's relate records and are joined into a comma-separated string passed as
 * browser parameters. Each field sits on its own layout row.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetRelationSearchConditionCmd extends AbstractCommonCommand<WeaForm> {

    private long formId;
    private long workflowId;

    public GetRelationSearchConditionCmd(long formId, long workflowId, WeaUser user) {
        this.formId = formId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm result = new WeaForm();
        WeaFormItem nodeName = new WeaFormItem(WeaFormItemType.INPUT);
        // The item keys nodeName and workflowId must match the field names in the layout rows
        // below, which refer to the items by these strings.
        result.getItems().put("nodeName", nodeName);
        WeaFormItem workflowIdBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean workflowPathBrowser = new WeaBrowserBean();
        workflowPathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        workflowPathBrowser.setType("workflowPathBrowser");
        workflowPathBrowser.setMultiple(true);
        Map<String, Object> params = new HashMap<>();
        params.put("showHistory", true);
        // 设置公共参数
        FormRelateCondition condition = new FormRelateCondition();
        // The condition carries only the form id, set as the relate key.
        condition.setRelateKey(formId);
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class,user);
        List<WfpRelateFormEntity> relateFormList = formRelateService.getRelateFormListByCondition(condition, user);
        List<Long> workflowIdList = new ArrayList<>();
        if (relateFormList != null) {
            workflowIdList = relateFormList.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList());
        }
        // Ids are joined with commas, so workflows 10 and 12 give "10,12"; when none are found,
        // including when the relate list is null, the fixed value -99999 is sent instead.
        params.put("workflowIds", workflowIdList.size() > 0 ? workflowIdList.stream().map(DataTransUtil::null2String).collect(Collectors.joining(",")) : "-99999");
        // Paired with workflowIds, this sets the comparison used for that id list to "in".
        params.put("workflowIdsCondition", "in");
        workflowPathBrowser.setCommonParams(params);
        workflowIdBrowser.setBrowserBean(workflowPathBrowser);
        result.getItems().put("workflowId", workflowIdBrowser);

        // Labels are looked up by label id, with a default text supplied; each row holds one field
        // and uses a label span of 8.
        WeaFormLayout nodeNameLayout = new WeaFormLayout("nodeName", SystemEnv.getHtmlLabelName(178252L, "节点名称"), new String[]{"nodeName"});
        nodeNameLayout.setLabelSpan(8);
        WeaFormLayout workflowIdLayout = new WeaFormLayout("workflowId", SystemEnv.getHtmlLabelName(53771L, "所属工作流"), new String[]{"workflowId"});
        workflowIdLayout.setLabelSpan(8);
        // Each Arrays.asList call adds one row, so node name and workflow appear on separate
        // lines, in that order.
        result.getLayout().add(Arrays.asList(nodeNameLayout));
        result.getLayout().add(Arrays.asList(workflowIdLayout));
        return result;
    }
}
