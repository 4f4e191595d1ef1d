/*
 * Builds the form for copying sign-show settings from one workflow node to other nodes, and does
 * not read or write any stored settings. Two hidden, read-only inputs carry the workflow and node
 * ids. A select holds the sync type and a required multi-select node browser holds the target
 * nodes. The form's data map gives each item its starting value, and one layout row puts the sync
 * type and target nodes under a single label. Each call to execute returns a new form built from
 * the fields set in the constructor.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The command's result is the form itself, and the workflow id, node id and scene stay fixed once
 * the constructor has set them.
 */
public class GetSignShowSyncFormCmd extends AbstractCommonCommand<WeaForm> {
    private long workflowId;
    private long nodeId;
    private WfpSignShowSceneEnum scene;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetSignShowSyncFormCmd(long workflowId, long nodeId, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.scene = scene;
        // The user goes into the field inherited from AbstractCommonCommand, which this class does
        // not declare.
        this.user = user;
    }
    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm=new WeaForm();
        Map<String, WeaFormItem> items=weaForm.getItems();

        // The item is hidden and read-only, so the id goes back with the form but cannot be
        // edited, and its value comes from the data entry under the same key.
        WeaFormItem workflowIdItem=new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId",workflowIdItem);

        WeaFormItem nodeIdItem=new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(Boolean.FALSE);
        nodeIdItem.setReadOnly(Boolean.TRUE);
        items.put("nodeId",nodeIdItem);

        // Option keys are the strings "0", "1" and "2". Each label is looked up by a numeric label
        // id, with inline text as the fallback. The data map starts this item at "0".
        WeaFormItem syncTypeItem=new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> syncTypeOptions=new ArrayList<>();
        syncTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(213L,"全部")));
        syncTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327L,"选择")));
        syncTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L,"排除")));
        syncTypeItem.setOptions(syncTypeOptions);
        items.put("syncType",syncTypeItem);

        WeaFormItem nodeBrowserItem=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser=new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);

        // The browser sends these parameters with its queries: the workflow id scopes the nodes,
        // and the current node id goes under nodeids with the NIN condition type from
        // WfBrowserQueryConditionTypeEnum.
        Map<String,Object> params=new HashMap<>();
        // String concatenation turns the long ids into strings, so 1001L becomes "1001".
        params.put("workflowId",workflowId+"");
        params.put("nodeids",nodeId+"");
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        Map<Object,Object> dialogPropsParams=new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131L,"选择审批流节点"));
        dialogPropsParams.put("icon","Icon-Approval-process-o");

        nodeBrowser.setCommonParams(params);
        nodeBrowser.setBrowserDialogProps(dialogPropsParams);
        nodeBrowserItem.setBrowserBean(nodeBrowser);
        nodeBrowserItem.setRequired(true);
        items.put("syncNodes",nodeBrowserItem);

        // Data keys match the item keys so each item gets its starting value. "scene" has no
        // matching item, and the enum object itself is stored rather than its code. The target
        // nodes start as an empty list.
        Map<String,Object> data=weaForm.getData();
        data.put("workflowId",workflowId+"");
        data.put("nodeId",nodeId+"");
        data.put("scene",scene);
        data.put("syncType","0");
        data.put("syncNodes",new ArrayList<>());

        List<List<WeaFormLayout>> layout= weaForm.getLayout();
        List<WeaFormLayout> syncTypeLayouts=new ArrayList<>();
        // The group key is "0" and the label is looked up by id. It lists syncType and syncNodes
        // in that order, so both sit in one row with a label span of 8.
        WeaFormLayout syncTypeLayout=new WeaFormLayout("0",SystemEnv.getHtmlLabelName(84007L,"同步节点"),new String[]{"syncType","syncNodes"});
        syncTypeLayout.setLabelSpan(8);
        syncTypeLayouts.add(syncTypeLayout);
        layout.add(syncTypeLayouts);
        return weaForm;
    }

}
