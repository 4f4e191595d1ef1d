/*
 * Builds the sync dialog form, which has an on/off switch, a required scope select offering all,
 * include and exclude, and a required multi-select node browser. It reads workflowId, notNodes and
 * browserType from the params map. The browser is limited to the workflow and leaves out the node
 * given in notNodes. For the path-node-tree browser the scope starts as include, and for any other
 * browser it starts as all. All items sit in one group "g1" and are laid out in two rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSyncFormCmd extends AbstractCommonCommand<WeaForm> {

    @Autowired
    NodeBaseDao nodeDao;

    /**
     * Stores the request map and user in inherited fields; execute and getNodeBrowserBean both
     * read from params.
     */
    public GetSyncFormCmd(Map<String, Object> p, WeaUser user) {
        super.params = p;
        super.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long notNodes = DataTransUtil.getLongValue(params.get("notNodes"));
        // null2String turns a missing browserType into "", so the equals check below cannot fail
        // on null and the browser falls back to its default type.
        String browserType = DataTransUtil.null2String(params.get("browserType"));
        WeaForm weaForm = new WeaForm();
        WeaFormItem item;
        item = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isOpen", item);
        item = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        // Option values are the scope enum type numbers as strings; labels come from system labels
        // with the given Chinese text as fallback.
        weaFormOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(213, "全部")));
        weaFormOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56327, "选择")));
        weaFormOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "", SystemEnv.getHtmlLabelName(58121, "排除")));
        item.setOptions(weaFormOptions);
        item.setRequired(true);
        weaForm.getItems().put("syncType", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        // The workflow id goes in as a string because it is placed directly into the browser's
        // query params.
        WeaBrowserBean flowNodeItemBrowser = getNodeBrowserBean(workflowId + "", browserType);
        item.setBrowserBean(flowNodeItemBrowser);
        item.setRequired(true);
        weaForm.getItems().put("flowNode", item);

        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57853, "同步")));
        List<String> syncType = new ArrayList<>();
        // Path-node-tree browsers start in include scope; any other browser type, including "",
        // starts in all.
        if (browserType.equals(WfBrowserTypeEnum.PATH_NODE_TREE.getBrowserType())){
            syncType.add(WfpNodeScopeEnum.INCLUDE.getType() + "");
        }else{
            syncType.add(WfpNodeScopeEnum.ALL.getType() + "");
        }

        // The initial scope is stored as a one-element list of the option value.
        weaForm.getData().put("syncType", syncType);
        // No nodes are preselected.
        weaForm.getData().put("flowNode", new ArrayList<>());
        List<WeaFormLayout> layouts1 = new ArrayList<>();
        // Row "1" holds only the switch; row "2" holds the scope select and the node browser, both
        // in group "g1".
        layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(57853, "同步"), "g1", new String[]{"isOpen"}));
        List<WeaFormLayout> layouts2 = new ArrayList<>();
        layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(58128, "同步范围"), "g1", new String[]{"syncType", "flowNode"}));
        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts2);
        return weaForm;
    }


    private WeaBrowserBean getNodeBrowserBean(String workflowId, String browserType) {
        // Read again from params because this helper does not receive it; it is sent back to the
        // browser as a string.
        long notNodes = DataTransUtil.getLongValue(this.params.get("notNodes"));
        WeaBrowserBean subNodeBrowser = new WeaBrowserBean();
        subNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // An empty browserType selects "workflowPathNodeBrowser".
        subNodeBrowser.setType("".equals(browserType) ? "workflowPathNodeBrowser" : browserType);
        subNodeBrowser.setMultiple(true);
        subNodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId);
        params.put("nodeids", notNodes + "");
        // The NIN condition makes the browser offer every node of the workflow except those in
        // "nodeids".
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131, "选择审批流节点"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        subNodeBrowser.setBrowserDialogProps(dialogPropsParams);
        // One map instance is shared by the data, complete and destData params, so all three
        // queries apply the same workflow and exclusion.
        subNodeBrowser.setDataParams(params);
        subNodeBrowser.setCompleteParams(params);
        subNodeBrowser.setDestDataParams(params);
        return subNodeBrowser;
    }
}
