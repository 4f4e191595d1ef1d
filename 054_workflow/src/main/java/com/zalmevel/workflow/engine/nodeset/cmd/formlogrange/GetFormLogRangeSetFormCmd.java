/*
 * Builds the edit form for a node's form-log range setting: the view type, and which path nodes
 * are included or excluded. execute reads the stored setting for the workflow, node and tenant,
 * and falls back to defaults when none exists. It then declares three form items and fills their
 * values under matching keys. It groups them into two layout rows and returns whatever the layout
 * filter yields for this module type and card. The item keys used in getItems, getData and the
 * layouts must stay identical for values to bind to their items.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.formlogrange;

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
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFormLogViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.nodeset.dao.formlogrange.NodeFormLogRangeDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormLogRangeSetFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Workflow and node whose setting is shown; both are fixed at construction.
     */
    private long workflowId;
    private long nodeId;
    @Autowired
    private NodeFormLogRangeDao nodeFormLogRangeDao;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * user is kept in the inherited field, and execute reads its tenant key and language id, so it
     * must not be null.
     */
    public GetFormLogRangeSetFormCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Lookup is scoped by tenant; null means the node has no saved setting yet.
        WfpFormLogRangeEntity formLogRangeEntity = nodeFormLogRangeDao.getFormLogRangeSetInfo(workflowId, nodeId, user.getTenantKey());
        if (null == formLogRangeEntity) {
            // Defaults for a node with no saved setting: rangeSelect 0 is the value of the first
            // option below, and -1 marks that no multi-data record exists for the node list. The
            // view type falls back to FIELD_AUTH.
            formLogRangeEntity = new WfpFormLogRangeEntity();
            formLogRangeEntity.setRangeSelect(0);
            formLogRangeEntity.setRangeNodeMulti(-1l);
            formLogRangeEntity.setViewType(WfpFormLogViewTypeEnum.FIELD_AUTH);
        }

        WeaForm formLogRangeForm = new WeaForm();
        // The CUSTOM item carries no options here; only its value is sent, under the viewType key.
        WeaFormItem viewTypeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        formLogRangeForm.getItems().put("viewType", viewTypeItem);


        WeaFormItem rangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeSelectOptions = new ArrayList<>();
        // Option values 0, 1 and 2 are the values rangeSelect stores. Each label is looked up by
        // id in the user's language, with the given text as fallback.
        WeaFormOption allOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
        WeaFormOption includeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
        WeaFormOption excludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
        rangeSelectOptions.add(allOption);
        rangeSelectOptions.add(includeOption);
        rangeSelectOptions.add(excludeOption);
        rangeSelectItem.setOptions(rangeSelectOptions);
        formLogRangeForm.getItems().put("rangeSelect", rangeSelectItem);

        WeaFormItem rangeNodeMultiItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowserBean = new WeaBrowserBean();
        nodeBrowserBean.setType("workflowPathNodeBrowser");
        // One map instance serves as data, completion and destination params, so a key added to it
        // shows up in all three; it passes this workflow's id to the node browser.
        Map<String , Object> nodeparams= new HashMap<>();
        nodeparams.put("workflowId",DataTransUtil.null2String(workflowId));
        nodeBrowserBean.setDataParams(nodeparams);
        nodeBrowserBean.setCompleteParams(nodeparams);
        nodeBrowserBean.setDestDataParams(nodeparams);
        nodeBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());


        // Multiple selection matches the list of nodes that rangeNodeMulti points to.
        nodeBrowserBean.setMultiple(true);
        rangeNodeMultiItem.setBrowserBean(nodeBrowserBean);
        formLogRangeForm.getItems().put("nodeMultiBrowserList",rangeNodeMultiItem);


        formLogRangeForm.getData().put("viewType", DataTransUtil.null2String(formLogRangeEntity.getViewType().getType()));
        formLogRangeForm.getData().put("rangeSelect", DataTransUtil.null2String(formLogRangeEntity.getRangeSelect()));
        // Resolves the stored multi-data key into node ids, then into browser entries, so the
        // browser shows the saved selection with display content.
        List<Long> nodeList = MultiDataUtilNew.getData(formLogRangeEntity.getRangeNodeMulti(), MultiDataSceneEnum.WFP_NODESET_FORMLOGRANGE, user);
        List<BrowserEntity> nodeBrowserEntities = WfBrowserDataUtil.transformToBrowserData(nodeList, new HashMap(), WfBrowserTypeEnum.PATH_NODE, user);
        formLogRangeForm.getData().put("nodeMultiBrowserList",nodeBrowserEntities);

        // Two layout groups, each with label span 6: the view type alone, then the range select
        // followed by the node browser.
        WeaFormLayout viewTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(122279L, "查看类型"), new String[]{"viewType"});
        WeaFormLayout nodeRangeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56355L, "节点范围"), new String[]{"rangeSelect", "nodeMultiBrowserList"});
        nodeRangeLayout.setLabelSpan(6);
        viewTypeLayout.setLabelSpan(6);

        formLogRangeForm.getLayout().add(Arrays.asList(viewTypeLayout));
        formLogRangeForm.getLayout().add(Arrays.asList(nodeRangeLayout));

        // The filter's result, not formLogRangeForm itself, is what the command returns.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),FormCardEnum.NODESET_FORMLOGRANGE_SET,formLogRangeForm);
    }
}
