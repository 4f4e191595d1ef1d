/*
 * Builds the form for applying one node's layout to other nodes of the same workflow: a
 * multi-select node browser under key quoteNode and a switch under key replaceExist, each placed
 * in its own layout row. The browser is scoped by workflow id and filtered on node attributes.
 * When the DTO already carries node ids, they are turned into browser entries and put in the form
 * data so the earlier selection shows again.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuoteNodeFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Input DTO; its workflow id scopes the node browser and its node ids, if any, become the
     * preselected values.
     */
    private WfNodeLayoutDto wfNodeLayoutDto;

    public QuoteNodeFormCmd(WfNodeLayoutDto wfNodeLayoutDto, WeaUser user) {
        this.wfNodeLayoutDto = wfNodeLayoutDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        //引用节点
        WeaFormItem quoteBrowserBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);
        HashMap<String, Object> commParams = new HashMap<>(1);
        // The workflow id is sent as a string, e.g. 1001 becomes "1001".
        commParams.put("workflowId", wfNodeLayoutDto.getWorkflowId() + "");
        // Together with the NIN condition on the next line, this comma-joined list of the
        // fork-start and fork-end attribute codes keeps those node kinds out of the browser's
        // results.
        commParams.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        commParams.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        nodeBrowser.setCommonParams(commParams);
        quoteBrowserBrowser.setBrowserBean(nodeBrowser);
        // The key quoteNode is reused by the first layout row and by the prefill step below, so
        // all three must change together.
        weaForm.getItems().put("quoteNode", quoteBrowserBrowser);

        //替换已有布局
        WeaFormItem replaceExistingLayout = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("replaceExist", replaceExistingLayout);

        List<WeaFormLayout> layout1 = new ArrayList<>();
        WeaFormLayout quoteNodeLay = new WeaFormLayout("1",
                SystemEnv.getHtmlLabelName(107035L, "选择引用此布局的节点"),
                new String[]{"quoteNode"});
        // Each row goes into its own single-element list, so weaForm.getLayout() ends up with two
        // entries.
        quoteNodeLay.setLabelSpan(8);
        layout1.add(quoteNodeLay);
        weaForm.getLayout().add(layout1);

        List<WeaFormLayout> layout2 = new ArrayList<>();
        WeaFormLayout replaceExistLay = new WeaFormLayout("2",
                SystemEnv.getHtmlLabelName(107036L, "替换已有布局"),
                new String[]{"replaceExist"});
        replaceExistLay.setLabelSpan(8);
        layout2.add(replaceExistLay);
        weaForm.getLayout().add(layout2);

        //引用节点回显
        if (wfNodeLayoutDto.getNodeIds() != null && wfNodeLayoutDto.getNodeIds().size() > 0) {
            // Prefill runs only for a non-null, non-empty id list; the ids become path-node
            // browser entries for the current user, so an empty list leaves the browser without a
            // value.
            List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(wfNodeLayoutDto.getNodeIds(), WfBrowserTypeEnum.PATH_NODE, user);
            weaForm.getData().put("quoteNode", browserEntities);
        }

        return weaForm;
    }
}
