/*
 * Builds the form used when adding a second-verification setting. It has two browser fields: a
 * single-select approval path browser and a node browser. When a workflow id above 0 is given, the
 * same one-entry map {"workflowId": id as a string} is set as the node browser's data, complete
 * and dest params. For example, workflowId 42 gives {"workflowId": "42"}. With 0 or less, no
 * params are set. Each field sits in its own layout row with a label span of 6, and the labels
 * come from SystemEnv by label id with Chinese fallback text.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName GetAddSecondVerifySetSetFormCmd
 * @Description 新增二次验证设置表单
 */
public class GetAddSecondVerifySetSetFormCmd extends AbstractCommonCommand<WeaForm> {
    private long workflowId;

    public GetAddSecondVerifySetSetFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem pathBrowserItem  = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setMultiple(false);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowserItem.setBrowserBean(pathBrowser);
        // The item key "pathBrowser" must match the field name listed in the first layout;
        // otherwise the layout row shows no field.
        weaForm.getItems().put("pathBrowser",pathBrowserItem);

        WeaFormItem nodeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setType("workflowPathNodeBrowser");
        Map<String,Object> nodeparams = new HashMap<>();
        // The same map instance is given to all three parameter setters, so changing it later
        // changes every one of them.
        if(workflowId >0){
            nodeparams.put("workflowId", DataTransUtil.null2String(this.workflowId));
            nodeBrowser.setDataParams(nodeparams);
            nodeBrowser.setCompleteParams(nodeparams);
            nodeBrowser.setDestDataParams(nodeparams);
        }

        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowserItem.setBrowserBean(nodeBrowser);

        weaForm.getItems().put("nodeBrowser",nodeBrowserItem);

        // The layout ids "1" and "2" and the referenced item keys pair each label with its browser
        // field.
        WeaFormLayout pathBrowserLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(61940L,"选择审批流"),
            new String[]{"pathBrowser"});
        WeaFormLayout nodeBrowserLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56348L,"选择节点"),
            new String[]{"nodeBrowser"});
        pathBrowserLayout.setLabelSpan(6);
        nodeBrowserLayout.setLabelSpan(6);
        // Each layout is added as its own single-element row, so the path selector appears above
        // the node selector.
        weaForm.getLayout().add(Arrays.asList(pathBrowserLayout));
        weaForm.getLayout().add(Arrays.asList(nodeBrowserLayout));
        return weaForm;
    }
}
