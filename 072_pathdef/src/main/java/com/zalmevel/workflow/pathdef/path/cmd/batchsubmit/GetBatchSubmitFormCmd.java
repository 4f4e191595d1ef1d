package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.FormBrowserUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetBatchSubmitFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Workflow whose settings are loaded; also the source of the node lists offered by all three
     * node browsers.
     */
    private long workflowId;

    @Autowired
    BatchSubmitDao dao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Returns null, so this command supplies no log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public GetBatchSubmitFormCmd() {
    }

    /**
     * The user goes into the inherited `user` field, which `execute` reads for the tenant key and
     * the user id.
     */
    public GetBatchSubmitFormCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The tenant key scopes both the DAO lookup and the option-select helpers below.
        String currentTenantKey = this.user.getTenantKey();
        WfpBatchSubmitEntity wfpBatchSubmitEntity = dao.selectByWorkflowId(this.workflowId, currentTenantKey);
        // With no stored row, a default entity is built and given this workflow id, so every later
        // getter has an object to read and the form shows default values.
        if (wfpBatchSubmitEntity == null) {
            wfpBatchSubmitEntity = WfpBatchSubmitEntity.initData();
            wfpBatchSubmitEntity.setWorkflowId(workflowId);
        }

        // Selected nodes are stored as multi-data under the entity's foreign key; a SELECT in the
        // batch-submit scene reads them back as ids, and these are joined with commas, e.g. [12,
        // 15] becomes "12,15".
        if (wfpBatchSubmitEntity != null && wfpBatchSubmitEntity.getForeignKey() != null) {
            List<Long> result = (List<Long>) MultiDataUtilNew.excute(wfpBatchSubmitEntity.getWorkflowId(),
                    wfpBatchSubmitEntity.getForeignKey(),
                    "",
                    MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES,
                    MultiDataHandleTypeEnum.SELECT, this.user);

            if (result != null) {
                wfpBatchSubmitEntity.setSelectNodes(StringUtils.join(result.toArray(), ","));
            }
        }

        // Each key put into `getItems()` is reused as a key in `getData()` and in a layout's item
        // array, so a key renamed in one place must be renamed in all three.
        WeaForm weaForm = new WeaForm();
        WeaFormItem enabledItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enabledBatch", enabledItem);

        // The same two helpers build the option select and the node browser for every feature; the
        // select depends on tenant and user, and the browser on the workflow.
        WeaFormItem selectOptionsItem = FormBrowserUtil.getNodeBrowserItemOptionsNameHelper(currentTenantKey, this.user.getUserId());
        weaForm.getItems().put("selectOptions", selectOptionsItem);

        WeaFormItem submitTypeOption = getSubmitTypeOption();
        weaForm.getItems().put("submitTypeOption", submitTypeOption);

        WeaFormItem submitTypeBrowserItem = getSubmitTypeBrowser();
        weaForm.getItems().put("submitType", submitTypeBrowserItem);

        WeaFormItem selectNodesItem = FormBrowserUtil.getAllNodeBrowserItemHelper(this.workflowId);
        weaForm.getItems().put("selectNodes", selectNodesItem);

        WeaFormItem allowTurnTodoItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowTurnTodo", allowTurnTodoItem);


        WeaFormItem turnTodoOptionItem = FormBrowserUtil.getNodeBrowserItemOptionsNameHelper(currentTenantKey, this.user.getUserId());
        weaForm.getItems().put("turnTodoOption", turnTodoOptionItem);

        WeaFormItem turnTodoNodeItem = FormBrowserUtil.getAllNodeBrowserItemHelper(this.workflowId);
        weaForm.getItems().put("turnTodoNodeBrowser", turnTodoNodeItem);

        WeaFormItem allowConsultItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowConsult", allowConsultItem);

        WeaFormItem consultOptionItem = FormBrowserUtil.getNodeBrowserItemOptionsNameHelper(currentTenantKey, this.user.getUserId());
        weaForm.getItems().put("consultOption", consultOptionItem);

        WeaFormItem consultNodeItem = FormBrowserUtil.getAllNodeBrowserItemHelper(this.workflowId);
        weaForm.getItems().put("consultNodeBrowser", consultNodeItem);

        // Every layout below names the group id "gbatch", so all rows render under this one group.
        WeaFormGroup group = new WeaFormGroup("gbatch", SystemEnv.getHtmlLabelName(56315L, "批量提交设置"));
        weaForm.getGroups().add(group);


        // Stored switch values are passed through `BoolTransUtil.toBool` before they go to the
        // form.
        weaForm.getData().put("enabledBatch", BoolTransUtil.toBool(wfpBatchSubmitEntity.getEnabled()));

        List<String> adds = new ArrayList<>();
        // The option select's value is a one-element list holding the stored option type as text,
        // e.g. type 1 becomes ["1"].
        adds.add(String.valueOf(wfpBatchSubmitEntity.getSelectOptions().getType()));
        weaForm.getData().put("selectOptions", adds);

        // Node values are resolved from the same foreign key and scene that were read above.
        List<BrowserEntity> alterNodesBrowserValue = FormBrowserUtil.getNodeBrowserValue(wfpBatchSubmitEntity.getForeignKey(), MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, this.workflowId, this.user);

        weaForm.getData().put("selectNodes", alterNodesBrowserValue);

        // Appending "" turns the stored option into text so it can match the option keys "0" and
        // "1" built by `getSubmitTypeOption`.
        weaForm.getData().put("submitTypeOption", wfpBatchSubmitEntity.getSubmitTypeOption() + "");
        weaForm.getData().put("submitType", getSubmitTypeBrowserValue(wfpBatchSubmitEntity.getSubmitType()));


        weaForm.getData().put("allowTurnTodo", BoolTransUtil.toBool(wfpBatchSubmitEntity.getAllowTurnTodo()));

        weaForm.getData().put("turnTodoOption", DataTransUtil.null2String(wfpBatchSubmitEntity.getTurnTodoOption()));
        weaForm.getData().put("turnTodoNodeBrowser", FormBrowserUtil.getNodeBrowserValue(wfpBatchSubmitEntity.getTurnTodoNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, this.workflowId, this.user));

        weaForm.getData().put("allowConsult", BoolTransUtil.toBool(wfpBatchSubmitEntity.getAllowConsult()));

        weaForm.getData().put("consultOption", DataTransUtil.null2String(wfpBatchSubmitEntity.getConsultOption()));
        weaForm.getData().put("consultNodeBrowser", FormBrowserUtil.getNodeBrowserValue(wfpBatchSubmitEntity.getConsultNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, this.workflowId, this.user));

        List<WeaFormLayout> layouts1 = new ArrayList<WeaFormLayout>();
        List<WeaFormLayout> layouts2 = new ArrayList<WeaFormLayout>();
        WeaFormLayout enabled = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(56316L, "允许批量提交"), "gbatch", new String[]{"enabledBatch"});
        layouts1.add(enabled);
        WeaFormLayout selectNodes = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(56317L, "批量提交启用节点"), "gbatch", new String[]{"selectOptions", "selectNodes"});
        layouts2.add(selectNodes);

        WeaFormLayout submitTypeLayout = new WeaFormLayout("submitTypeLayout", SystemEnv.getHtmlLabelName(248202L, "允许批量提交的类型选项"), "gbatch", new String[]{"submitTypeOption", "submitType"});
        WeaFormLayout allowTurnTodoLayout = new WeaFormLayout("allowTurnTodoLayout", SystemEnv.getHtmlLabelName(204024L, "允许批量转办"), "gbatch", new String[]{"allowTurnTodo"});
        WeaFormLayout turnTodoNodeLayout = new WeaFormLayout("turnTodoNodeLayout", SystemEnv.getHtmlLabelName(204026L, "批量转办启用节点"), "gbatch", new String[]{"turnTodoOption", "turnTodoNodeBrowser"});

        WeaFormLayout allowConsultLayout = new WeaFormLayout("allowConsultLayout", SystemEnv.getHtmlLabelName(204027L, "允许批量征询"), "gbatch", new String[]{"allowConsult"});
        WeaFormLayout consultNodeLayout = new WeaFormLayout("consultNodeLayout", SystemEnv.getHtmlLabelName(204029L, "批量征询启用节点"), "gbatch", new String[]{"consultOption", "consultNodeBrowser"});

        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts2);
        weaForm.getLayout().add(Arrays.asList(new WeaFormLayout[]{submitTypeLayout}));
        weaForm.getLayout().add(Arrays.asList(new WeaFormLayout[]{allowTurnTodoLayout}));
        weaForm.getLayout().add(Arrays.asList(new WeaFormLayout[]{turnTodoNodeLayout}));
        weaForm.getLayout().add(Arrays.asList(new WeaFormLayout[]{allowConsultLayout}));
        weaForm.getLayout().add(Arrays.asList(new WeaFormLayout[]{consultNodeLayout}));
        // The returned form is the filter's output for the current module type and the
        // batch-submit card, not `weaForm` as built.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_BATCHSUBMIT, weaForm);
    }

    /**
     * Builds a multi-select browser on the "workflow/core" `agentOperateObjectBrowser`; one
     * parameter map with src "wfp_batch_submit" is passed to all four parameter setters.
     */
    private WeaFormItem getSubmitTypeBrowser() {
        WeaFormItem operateObjectItem = new WeaFormItem(WeaFormItemType.BROWSER); // 浏览按钮
        WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core", "agentOperateObjectBrowser");

        operateObjectBrowserBean.setMultiple(true);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("src", "wfp_batch_submit");
        operateObjectBrowserBean.setDataParams(params);
        operateObjectBrowserBean.setCommonParams(params);
        operateObjectBrowserBean.setCompleteParams(params);
        operateObjectBrowserBean.setDestDataParams(params);

        operateObjectItem.setBrowserBean(operateObjectBrowserBean);
        return operateObjectItem;
    }

    /**
     * Builds the select with keys "0" (all) and "1" (choose), which the submitTypeOption data
     * value has to match.
     */
    private WeaFormItem getSubmitTypeOption() {
        WeaFormItem submitTypeOption = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        selectOptions.add(new WeaFormOption(String.valueOf(0), SystemEnv.getHtmlLabelName(213L, "全部")));
        selectOptions.add(new WeaFormOption(String.valueOf(1), SystemEnv.getHtmlLabelName(56327L, "选择")));
        submitTypeOption.setOptions(selectOptions);
        return submitTypeOption;
    }


    /**
     * Turns the stored comma-separated operator-type ids into browser entries, e.g. "0,3" gives
     * two entries whose ids come from each enum's code and whose text comes from its label; null
     * or empty input gives an empty list.
     */
    private List<BrowserEntity> getSubmitTypeBrowserValue(String submitType) {
        List<BrowserEntity> submitTypeBrowserValue = new ArrayList<>();
        if (DataTransUtil.null2String(submitType).length() <= 0) {
            return submitTypeBrowserValue;
        }
        List<String> submitTypeIdList = Arrays.asList(DataTransUtil.null2String(submitType).split(","));
        if (!CollectionUtils.isEmpty(submitTypeIdList)) {
            for (String id : submitTypeIdList) {
                AgentOperaterTypeEnum agentOperaterType = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(id);
                BrowserEntity browser = new BrowserEntity();
                browser.setDataId(agentOperaterType.getCode() + "");
                browser.setContent(SystemEnv.getHtmlLabelName(agentOperaterType.getLabelId(), agentOperaterType.getDefaultName()));
                // Id "0" keeps its enum code as the data id, but its display text is replaced by
                // the node-approver label.
                if (id.equals("0")) {
                    browser.setContent(SystemEnv.getHtmlLabelName(249620L, "节点审批人"));
                }
                submitTypeBrowserValue.add(browser);
            }
        }
        return submitTypeBrowserValue;
    }
}
