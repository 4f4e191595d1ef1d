/*
 * Builds the edit form for a workflow's submit-confirmation setting. execute declares four items:
 * a switch, a custom item, a node-scope select and a multi-select node browser. It fills their
 * values from the stored setting and arranges two layout rows. It then hands the form to
 * layoutFiterUtil for the BASESET_SUBMIT card and returns what that filter gives back. Values are
 * read straight from the DAO, not from the cache that GetSubmitConfirmCmd uses.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submit;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpSubmitConfirmEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.submit.SubmitConfirmDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSubmitConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    private long workflowId;

    @Autowired
    SubmitConfirmDao submitConfirmDao;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetSubmitConfigFormCmd(long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SWITCH);
        Map<String, WeaFormItem> items = weaForm.getItems();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        Map<String, Object> data = weaForm.getData();
        // Item keys double as data keys and layout field names: confirm, nodeRange and
        // nodeRangeBrowser appear in all three places, while helpTipsCustom appears only as an
        // item.
        items.put("confirm", item);

        WeaFormItem helpTiosCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("helpTipsCustom", helpTiosCustom);

        WeaFormItem itemSelect = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Option values are the WfpNodeScopeEnum type codes turned into strings, which matches the
        // string later written to data under nodeRange, so the stored scope preselects one of
        // these three options.
        options.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(56325L, "全部节点")));
        options.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56348L, "选择节点")));
        options.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56349L, "排除节点")));
        itemSelect.setOptions(options);
        items.put("nodeRange", itemSelect);


        WeaFormItem itemNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean bean = new WeaBrowserBean();
        bean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        bean.setType("workflowPathNodeBrowser");

        // One map holding workflowId as a string is set as the browser's data, completion and
        // destination params, so all three parameter sets carry the same workflowId entry.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        bean.setDataParams(params);
        bean.setCompleteParams(params);
        bean.setDestDataParams(params);
        bean.setMultiple(Boolean.TRUE);
        bean.setHasAdvanceSearch(Boolean.TRUE);
        itemNodes.setBrowserBean(bean);

        items.put("nodeRangeBrowser", itemNodes);

        data.put("workflowId", workflowId + "");
        //重新查库
        WfpSubmitConfirmEntity set = null;
        // A workflow id of zero or below skips the query, so the form then shows the defaults of
        // an empty entity.
        if(workflowId >0 ){
            set = submitConfirmDao.getByWorkflowId(workflowId, user.getTenantKey());
        }
        if(set == null){
            set = new WfpSubmitConfirmEntity();
        }

        data.put("confirm", set.getConfirm());
        String nodeRangeValue = "";
        // A stored setting with no node range leaves the select empty, written as an empty string
        // rather than null.
        if (set.getNodeRange() != null) {
            nodeRangeValue = set.getNodeRange().getType() + "";
        }
        data.put("nodeRange", nodeRangeValue);

        List<BrowserEntity> browserEntities = new ArrayList<>();
        // A non-zero multi-data key is resolved to node ids and then to PATH_NODE browser entries;
        // a zero key leaves the browser value as the empty list built above.
        if(set.getNodeMultiKey() != 0){
            List<Long> nodeids = MultiDataUtilNew.getData(set.getNodeMultiKey(), MultiDataSceneEnum.WFP_REMIND_SUBMIT_CONFIRM_NODES,this.user);
            browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, this.user);
        }

        data.put("nodeRangeBrowser", browserEntities);

        List<WeaFormLayout> formLayouts = new ArrayList<>();
        // The first layout row holds the switch alone; the second groups the scope select with the
        // node browser so the two are shown together.
        formLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56354L, "提交审批需要确认"), new String[]{"confirm"}));
        layout.add(formLayouts);

        List<WeaFormLayout> formLayouts2 = new ArrayList<>();
        formLayouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56355L, "节点范围"), new String[]{"nodeRange", "nodeRangeBrowser"}));
        layout.add(formLayouts2);
        // The filter receives the module type and the BASESET_SUBMIT card, and its return value,
        // not weaForm itself, is what the caller gets.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_SUBMIT, weaForm);
    }
}
