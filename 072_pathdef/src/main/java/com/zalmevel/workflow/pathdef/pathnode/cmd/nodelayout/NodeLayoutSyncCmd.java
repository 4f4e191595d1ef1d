/*
 * Builds the form definition for syncing a node's layout to other nodes of a workflow. It takes a
 * node selector and a select item for the workflow from MultiDataUtilNew, adds a multi-select
 * field browser tied to the workflow, and arranges them into two layout groups. The form is
 * returned under "nodeLayoutSyncForm"; nothing is read or written beyond building it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeLayoutSyncCmd extends AbstractCommonCommand<Map<String, Object>> {

    private long workflowId;

    public NodeLayoutSyncCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        HashMap<String, Object> res = new HashMap<>();
        WeaForm form = new WeaForm();

        // The returned map must hold the keys "nodeBrowserItem" and "selectItem"; a missing key
        // puts null into the form items.
        Map<String, WeaFormItem> nodeBrowserMap = MultiDataUtilNew.getSelectNodeFormItem(-1L, workflowId, false);
        WeaFormItem syncNode = nodeBrowserMap.get("nodeBrowserItem");
        WeaFormItem selectItem = nodeBrowserMap.get("selectItem");
        // The item keys "syncNode", "selectItem" and "unSyncField" are the names the layout groups
        // refer to below, so renaming one means renaming it in the layout arrays too.
        form.getItems().put("syncNode", syncNode);
        form.getItems().put("selectItem", selectItem);

        WeaFormItem unSyncField = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean("workflow/core", "formFieldBrowser");
        Map<String, Object> params = new HashMap<>();
        // The browser receives the workflow id as a string in its common params, for example 35
        // becomes "35".
        params.put("workflowId", workflowId + "");
        weaBrowserBean.setCommonParams(params);
        // Multiple selection lets several fields be picked in one browser.
        weaBrowserBean.setMultiple(true);
        unSyncField.setBrowserBean(weaBrowserBean);

        form.getItems().put("unSyncField", unSyncField);
        List<WeaFormLayout> layout1 = new ArrayList<>();
        // Group "1" shows the select item before the node selector, following the order of this
        // array; group "2" holds only the field browser.
        layout1.add(new WeaFormLayout("1", "同步节点", new String[]{"selectItem", "syncNode"}));
        form.getLayout().add(layout1);
        List<WeaFormLayout> layout2 = new ArrayList<>();
        layout2.add(new WeaFormLayout("2", "无需同步字段权限的字段", new String[]{"unSyncField"}));
        form.getLayout().add(layout2);

        res.put("nodeLayoutSyncForm", form);
        return res;
    }
}
