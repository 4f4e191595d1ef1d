/*
 * Builds the tenant's settings form for approval of workflow changes. The form has a switch and a
 * condition picker for approving a workflow's enabling, and a second pair for approving a switch
 * of the active version. It also has a single-select browser that picks the approval workflow.
 * execute declares groups and items first, then fills the data from the stored setting, using an
 * empty entity when none exists. It resolves condition texts and the workflow name through the
 * injected utilities. Finally it adds one layout row per item, and each item, data entry and
 * layout row share one key such as validConditionId.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPathApproveFormCmd extends AbstractCommonCommand<WeaForm> {
    @Autowired
    private PathApproveDao pathApproveDao;
    @Autowired
    private ConditionSetUtil conditionSetUtil;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public GetPathApproveFormCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        List<WeaFormGroup> groups = weaForm.getGroups();
        // The layout rows below refer to these group keys. g1 holds the enable-approval settings,
        // g2 the active-version settings and g3 the approval workflow.
        groups.add(new WeaFormGroup("g1", ""));
        groups.add(new WeaFormGroup("g2", ""));
        groups.add(new WeaFormGroup("g3", ""));

        Map<String, WeaFormItem> items = weaForm.getItems();
        items.put("validOpen", new WeaFormItem(WeaFormItemType.SWITCH));
        // Both condition pickers are required custom items. Their data values are maps built
        // further down, not plain strings.
        WeaFormItem validConditionIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        validConditionIdItem.setRequired(true);
        weaForm.getItems().put("validConditionId", validConditionIdItem);

        items.put("activeOpen", new WeaFormItem(WeaFormItemType.SWITCH));
        WeaFormItem activeConditionIdItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        activeConditionIdItem.setRequired(true);
        weaForm.getItems().put("activeConditionId", activeConditionIdItem);

        // Through commonParams, the browser is limited to company-owned workflows with the
        // base-info form type. It allows a single selection and has no advanced search.
        WeaFormItem workflowItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean workflowPathBrowser = new WeaBrowserBean();
        workflowPathBrowser.setType("workflowPathBrowser");
        workflowPathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        commonParams.put("formType", WfpRelateFormType.WEA_WF_BASE_INFO.getCode());
        workflowPathBrowser.setCommonParams(commonParams);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
        workflowPathBrowser.setBrowserAssociativeProps(associativeProps);
        workflowPathBrowser.setMultiple(false);
        workflowPathBrowser.setHasAdvanceSearch(false);

        workflowItem.setBrowserBean(workflowPathBrowser);
        workflowItem.setRequired(true);
        weaForm.getItems().put("approveWorkflowId", workflowItem);

        // The setting is read straight from the DAO, not through the cache that
        // GetPathApproveSetCmd uses.
        WfpPathApproveEntity entity = pathApproveDao.selectByTenantKey(user.getTenantKey(), ModuleUtil.getModule());
        // A missing row is replaced by a new entity so the getters below can still be called. The
        // id and switches then take that entity's default values.
        if(entity == null){
            entity = new WfpPathApproveEntity();
        }
        Map<String, Object> data = weaForm.getData();
        // The id is sent as a string, built by concatenation.
        data.put("id", entity.getId() + "");
        data.put("validOpen", BoolTransUtil.toBool(entity.getValidOpen()));
        String sourceName = SystemEnv.getHtmlLabelName(251011L,"工作流生效审批设置");
        Map<String, Object> validConditionId = new HashMap<>();
        // A condition ID of zero or less means no condition. In that case conditionKey is an empty
        // string and no readable text is looked up. For example, 0 gives conditionKey "" and
        // conditionCn "", while 15 gives "15" and the text from ConditionSetUtil.
        validConditionId.put("conditionKey", entity.getValidConditionId() <= 0 ? "" : entity.getValidConditionId()+"");
        // Both condition maps share this source type and the same source name. Only the stored
        // condition ID differs between them.
        validConditionId.put("source", ConditionSource.WORKFLOW_VALIDATION_APPROVAL_RULE.getType());
        validConditionId.put("sourceName", sourceName);
        String validConditionCn = "";
        if(entity.getValidConditionId() > 0) {
            validConditionCn = conditionSetUtil.getConditionCn(entity.getValidConditionId(), user);
        }
        validConditionId.put("conditionCn", validConditionCn);
        data.put("validConditionId", validConditionId);

        // The active-version switch and its condition follow the same rules as the enable-approval
        // pair above.
        data.put("activeOpen", BoolTransUtil.toBool(entity.getActiveOpen()));
        Map<String, Object> activeConditionId = new HashMap<>();
        activeConditionId.put("conditionKey", entity.getActiveConditionId() <= 0 ? "" : entity.getActiveConditionId()+"");
        activeConditionId.put("source", ConditionSource.WORKFLOW_VALIDATION_APPROVAL_RULE.getType());
        activeConditionId.put("sourceName", sourceName);
        String activeConditionCn = "";
        if(entity.getActiveConditionId() > 0) {
            activeConditionCn = conditionSetUtil.getConditionCn(entity.getActiveConditionId(), user);
        }
        activeConditionId.put("conditionCn", activeConditionCn);
        data.put("activeConditionId", activeConditionId);


        // The browser value is a list with at most one entry. It is empty when no workflow ID is
        // stored or when the workflow's base info cannot be found.
        List<BrowserEntity> workflowIds = new ArrayList<>();
        if(entity.getApproveWorkflowId() > 0) {
            WfpBaseInfoEntity wfpBaseComInfo = wfpComInfoUtil.getWfpBaseComInfo(entity.getApproveWorkflowId(), user);
            if(wfpBaseComInfo != null){
                BrowserEntity browserEntity = new BrowserEntity();
                browserEntity.setId(entity.getApproveWorkflowId());
                String workflowName = DataTransUtil.null2String(wfpBaseComInfo.getWorkflowName());
                // A workflow flagged as deleted keeps its entry, but a localized deleted marker in
                // parentheses is appended to its name. This keeps the stored choice visible.
                if(BoolTransUtil.toBool(wfpBaseComInfo.getDeleteType())){
                    workflowName+=("(" + SystemEnv.getHtmlLabelName(61087L,"已删除") + ")");
                }
                browserEntity.setContent(workflowName);
                workflowIds.add(browserEntity);
            }
        }
        data.put("approveWorkflowId", workflowIds);

        // Each layout row is its own list with a single entry, and the order of the adds sets the
        // row order.
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        List<WeaFormLayout> validOpenLayouts = new ArrayList<>();
        WeaFormLayout validOpenLayout = new WeaFormLayout("validOpen", SystemEnv.getHtmlLabelName(251013L,"工作流启用需要审批后生效"), "g1", new String[]{"validOpen"});
        validOpenLayouts.add(validOpenLayout);
        layout.add(validOpenLayouts);

        List<WeaFormLayout> validConditionLayouts = new ArrayList<>();
        WeaFormLayout validConditionLayout = new WeaFormLayout("validConditionId", SystemEnv.getHtmlLabelName(281073L,"审批范围"), "g1", new String[]{"validConditionId"});
        validConditionLayouts.add(validConditionLayout);
        layout.add(validConditionLayouts);

        List<WeaFormLayout> activeOpenLayouts = new ArrayList<>();
        WeaFormLayout activeOpenLayout = new WeaFormLayout("activeOpen", SystemEnv.getHtmlLabelName(251017L,"切换活动版本需要审批后生效"), "g2", new String[]{"activeOpen"});
        activeOpenLayouts.add(activeOpenLayout);
        layout.add(activeOpenLayouts);

        List<WeaFormLayout> activeConditionLayouts = new ArrayList<>();
        WeaFormLayout activeConditionLayout = new WeaFormLayout("activeConditionId", SystemEnv.getHtmlLabelName(281073L,"审批范围"), "g2", new String[]{"activeConditionId"});
        activeConditionLayouts.add(activeConditionLayout);
        layout.add(activeConditionLayouts);

        List<WeaFormLayout> approveWorkflowIdLayouts = new ArrayList<>();
        WeaFormLayout approveWorkflowIdLayout = new WeaFormLayout("approveWorkflowId", SystemEnv.getHtmlLabelName(251015L,"审批工作流"), "g3", new String[]{"approveWorkflowId"});
        // The help tip joins two localized notes with a newline.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(280260L,"1、仅支持选择挂载工作流发布审核卡片的工作流；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(275506L,"2、若审批流程发生暂停/撤销/删除操作，则代表审批终止，需要重新发起审批流程。"));
        approveWorkflowIdLayout.setHelpTip(stringBuilder.toString());
        approveWorkflowIdLayouts.add(approveWorkflowIdLayout);
        layout.add(approveWorkflowIdLayouts);

        return weaForm;
    }
}
