/*
 * Builds the form for choosing flow nodes in the email-approval settings. execute puts one browser
 * item under the key "flowNode", adds group "g1" and a single layout row that shows that key, and
 * passes the form through layoutFiterUtil for the current module type and the
 * FUNSET_EMAIL_APPROVE_SELECTNODE card. The browser item comes from getNodeBrowserItemHelper,
 * which reads the workflowId and excNodeids given to the constructor. Its query leaves out the
 * listed node ids and every fork start or fork end node.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEmailApproveNodeFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Passed to the browser as the "workflowId" query parameter, converted to a string.
     */
    long workflowId = 0;
    /**
     * Node ids to leave out of the browser, sent unchanged as the "nodeids" parameter; an empty
     * string excludes no node by id.
     */
    String excNodeids = "";

    /**
     * Injected by Spring; execute calls it with no null check, so the command must be wired by the
     * container before it runs.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetEmailApproveNodeFormCmd(long workflowId, String excNodeids, WeaUser user) {
        this.workflowId = workflowId;
        this.excNodeids = excNodeids;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        WeaFormItem flowNodeItem = getNodeBrowserItemHelper(workflowId, excNodeids);
        // The key "flowNode" must match the field name in the layout row added below, or the
        // layout row points at no item.
        weaForm.getItems().put("flowNode", flowNodeItem);
        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(58070L, "流转节点设置")));
        List<WeaFormLayout> layouts = new ArrayList();
        layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58071L, "流转节点"), "g1", new String[]{"flowNode"}));
        // getLayout holds a list of rows, and this call appends one row that holds the single
        // "flowNode" cell.
        weaForm.getLayout().add(layouts);

        // The form returned is whatever the filter produces for this card, which need not be the
        // object built above.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_EMAIL_APPROVE_SELECTNODE, weaForm);
    }

    /**
     * 流转节点选择 浏览按钮元素
     */
    public WeaFormItem getNodeBrowserItemHelper(long workflowId, String excNodeids) {
        // The item is required and multi-select, so the user must pick at least one node.
        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        // With "" only the fork filter below applies; any other value adds a NIN condition so
        // those node ids are left out of the list.
        if (!"".equals(excNodeids)) {
            params.put("nodeids", excNodeids + "");
            params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        }

        // Both fork attribute codes are joined with a comma into one value and excluded together
        // through NIN.
        params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        // The same parameter map is passed as the data, complete and dest params, so all three
        // browser queries get the same filters.
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);
        alterNodesBrowser.setMultiple(true);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        adjacentNodesItem.setRequired(true);
        return adjacentNodesItem;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public String getExcNodeids() {
        return excNodeids;
    }
}
