/*
 * Builds the data for the node timeout settings dialog of one workflow node and returns it in a
 * single result map. The constructor reads the setting, workflow and node ids from the request.
 * execute then loads the non-detail fields of the workflow's first related form. It builds a
 * WeaForm by adding items, groups, saved or default values and layout, in that order, and adds the
 * handling-type options and reminder names. Field option lists, the first date and time options,
 * and debugging entries all pass through shared instance fields and the apiResult map, so the
 * helper methods depend on the order in which execute calls them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFieldType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A one-shot command: each instance holds per-request state in its fields, so it is built with the
 * request parameters and user, then executed once.
 */
public class GetOvertimeSetConditionCmd extends AbstractCommand<WeaResult<Object>> {

    @Autowired
    private WorkflowOvertimeSetUtil workflowOvertimeSetUtil;

    private static Logger log = LoggerFactory.getLogger(GetOvertimeSetConditionCmd.class);

    @Autowired
    private OvertimeSetDao overtimeSetDao;

    @Autowired
    private OvertimeRemindDao overtimeRemindDao;

    @Autowired
    WfpFormUtil wfpFormUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * Ids parsed from the request in the constructor; relateFormId is filled in execute, and a
     * value of 0 means the workflow has no related form.
     */
    private long overtimeId;
    private long workflowId;
    private long nodeId;
    private long relateFormId;
    List<WfFormFieldEntity> allFields;
    /**
     * Starts at 7 and is replaced in the constructor by the requesting user's language, which
     * every localized label lookup below uses.
     */
    private int languageid = 7;
    private String tenantKey = "";
    /**
     * Response map shared by execute and the helpers; besides the main keys it collects per-type
     * field lists and a fallback node marker.
     */
    Map<String, Object> apiResult = new HashMap<>();

    /**
     * Option ids (form context ids) of the first date and time field; set while items are built
     * and used by addFormData as defaults when no timeout setting is stored.
     */
    String firstDateField = "";
    String firstTimeField = "";


    /**
     * Missing or blank parameters become 0 through null2String then getLongValue, so an absent
     * overtimeId later leads to a new default setting rather than an error.
     */
    public GetOvertimeSetConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.overtimeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("overtimeId")));
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        // languageid and tenantKey are needed by every label lookup, so the command must not be
        // executed before the constructor has set them.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        try {
            // 工作流使用的表单ID
            relateFormId = wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId();

            // With a related form the ids go out as strings plus the filtered field list; without
            // one they go out as raw longs and no field list is sent.
            if (relateFormId != 0) {
                Map<String, Object> otherParams = new HashMap<>();
                // Complex and panel fields are excluded from the field list used for the date and
                // time choices.
                otherParams.put("containsComplexAndPanel", false);
                allFields = (List) wfpFormUtil.getFormFieldList(relateFormId, otherParams, user.getUserId());

                allFields = Optional.ofNullable(allFields).orElse(new ArrayList<>());
                // Only main-table, non-deleted fields may be chosen as the date or time source;
                // null entries are dropped as well, so later filtering never sees them.
                allFields.removeIf(field -> field == null || field.isDetail() || field.isDelete());
                // Appending "" turns the ids into strings, e.g. 1234 becomes "1234".
                apiResult.put("relateFormId", relateFormId + "");
                apiResult.put("workflowId", workflowId + "");
                apiResult.put("allFields", allFields);
            } else {
                apiResult.put("relateFormId", relateFormId);
                apiResult.put("workflowId", workflowId);
            }
        } catch (Exception e) {
            // A form lookup failure is logged and reported under getformfield_errinfo, and the
            // method still goes on to build the form with empty date and time options.
            log.error("Exception", e);
            apiResult.put("getformfield_errinfo", e.getMessage());
            log.info("初始化表单报错：" + e.getMessage());
        }


        WeaForm overtimeWeaForm = new WeaForm();

        // Reads nodeId from params again into a local variable; the method stops with a failure
        // result when it is 0, before any node lookup or form building.
        long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        if (nodeId == 0) {
            return WeaResult.fail("参数错误! nodeid:" + nodeId);
        }

        // Free nodes and regular nodes are stored apart, so the matching DAO is chosen by
        // NodeUtil.isFree; either DAO may return null.
        WfpNodeBaseEntity wfpNodeBaseEntity;
        // 判断是否为自由规范节点
        if (NodeUtil.isFree(nodeId)) {
            wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }

        // addFormItem must run before addFormData, because building the date and time options sets
        // firstDateField and firstTimeField, which addFormData uses as defaults for a new setting.
        addFormItem(overtimeWeaForm);
        addFromGroup(overtimeWeaForm);
        addFormData(overtimeWeaForm, apiResult);
        addFromLayout(overtimeWeaForm);

        apiResult.put("formData", overtimeWeaForm);

        List<WeaFormOption> flowTypeOperation = new ArrayList<>();
        // Option ids "1" to "4" are the values of flowType; "1" (auto flow) is also the default
        // that addFormData sends when no handling type is stored.
        flowTypeOperation.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(61625L, languageid, tenantKey, "自动流转至下一操作者")));
        // 开始节点只能提交到指定节点，其他可以有退回和提交两种类型
        if (wfpNodeBaseEntity == null || !WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType())) {
            // When no node record is found, the node is treated as a non-start node and the reject
            // option is offered.
            flowTypeOperation.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(62540L, languageid, tenantKey, "退回到指定节点")));
        }
        flowTypeOperation.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(62541L, languageid, tenantKey, "提交到指定节点")));
        flowTypeOperation.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(63576L, languageid, tenantKey, "指定干预对象")));

        apiResult.put("flowTypeOperation", flowTypeOperation);


        // Reminder names for this timeout setting; a null result is replaced by an empty list.
        List<String> remindNameList = overtimeRemindDao.getRemindName(overtimeId, tenantKey);
        remindNameList = remindNameList == null ? new ArrayList<>() : remindNameList;
        // Blank names are swapped in place for the localized default reminder label, so positions
        // and list size stay the same; e.g. ["", "A"] becomes [label, "A"].
        for (int i = 0; i < remindNameList.size(); i++) {
            if ("".equals(DataTransUtil.null2String(remindNameList.get(i)))) {
                remindNameList.remove(i);
                remindNameList.add(i, SystemEnv.getHtmlLabelName(73503L, languageid, tenantKey, "提醒"));
            }
        }
        apiResult.put("remindName", remindNameList);

        return WeaResult.success(apiResult);
    }

    /**
     * Each layout row is its own single-element list that ties one or more item keys from
     * addFormItem to the timeGroup or handleGroup created in addFromGroup; item keys and group ids
     * must match those names exactly.
     */
    private void addFromLayout(WeaForm weaForm) {
        List<WeaFormLayout> overtimeTypeLaypout = new ArrayList<>();
        // Row for the timeout source selector, the first row of the time group.
        overtimeTypeLaypout.add(new WeaFormLayout("overtimeTypeLaypout", SystemEnv.getHtmlLabelName(61613L, languageid, tenantKey, "超时时间来源"), "timeGroup", new String[]{"overTimeType"}));
        weaForm.getLayout().add(overtimeTypeLaypout);

        List<WeaFormLayout> overtimeSetLaypout = new ArrayList<>();
        overtimeSetLaypout.add(new WeaFormLayout("overtimeSetLaypout", SystemEnv.getHtmlLabelName(62542L, languageid, tenantKey, "节点超时"), "timeGroup", new String[]{"overTimeSet"}));
        weaForm.getLayout().add(overtimeSetLaypout);

        List<WeaFormLayout> overtimeDateLaypout = new ArrayList<>();
        overtimeDateLaypout.add(new WeaFormLayout("overtimeDateLaypout", SystemEnv.getHtmlLabelName(62543L, languageid, tenantKey, "超时日期"), "timeGroup", new String[]{"dateField"}));
        weaForm.getLayout().add(overtimeDateLaypout);

        List<WeaFormLayout> overtimeTimeLaypout = new ArrayList<>();
        // The time row holds three items: the time source type, the form time field and the fixed
        // time picker.
        overtimeTimeLaypout.add(new WeaFormLayout("overtimeTimeLaypout", SystemEnv.getHtmlLabelName(61614L, languageid, tenantKey, "超时时间"), "timeGroup", new String[]{"timeFieldType", "timeField", "fixedTime"}));
        weaForm.getLayout().add(overtimeTimeLaypout);

        List<WeaFormLayout> overtimeHandleLaypout = new ArrayList<>();
        // The remaining rows go into the handle group; the items checkRequired,
        // interventionOperator, rejectNode and submitNode are registered but are not placed in any
        // layout row.
        overtimeHandleLaypout.add(new WeaFormLayout("overtimeHandleLaypout", SystemEnv.getHtmlLabelName(61615L, languageid, tenantKey, "超时处理"), "handleGroup", new String[]{"isAutoFlow"}));
        weaForm.getLayout().add(overtimeHandleLaypout);

        List<WeaFormLayout> overtimeHandleTimeLaypout = new ArrayList<>();
        overtimeHandleTimeLaypout.add(new WeaFormLayout("overtimeHandleTimeLaypout", SystemEnv.getHtmlLabelName(61616L, languageid, tenantKey, "处理时间"), "handleGroup", new String[]{"flowOverTimeSet"}));
        weaForm.getLayout().add(overtimeHandleTimeLaypout);

        List<WeaFormLayout> flowTypeLaypout = new ArrayList<>();
        flowTypeLaypout.add(new WeaFormLayout("flowTypeLaypout", SystemEnv.getHtmlLabelName(61617L, languageid, tenantKey, "超时处理方式"), "handleGroup", new String[]{"flowTypeObj"}));
        weaForm.getLayout().add(flowTypeLaypout);

        List<WeaFormLayout> flowRemarkLayout = new ArrayList<>();
        flowRemarkLayout.add(new WeaFormLayout("remarkLaypout", SystemEnv.getHtmlLabelName(56631L, languageid, tenantKey, "签字意见"), "handleGroup", new String[]{"flowRemark"}));
        weaForm.getLayout().add(flowRemarkLayout);
    }

    /**
     * Registers every form item under the key that addFormData fills and addFromLayout places;
     * building the date and time options here also writes field lists and the first option ids
     * into shared state.
     */
    private void addFormItem(WeaForm weaForm) {
        WeaFormItem overTimeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> overTimeTypeOption = WfpOverTimeType.getOverTimeTypeOption(languageid, tenantKey);
        overTimeTypeItem.setOptions(overTimeTypeOption);
        weaForm.getItems().put("overTimeType", overTimeTypeItem);

        WeaFormItem overTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        overTimeSetItem.setRequired(true);
        weaForm.getItems().put("overTimeSet", overTimeSetItem);

        WeaFormItem dateFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
        dateFieldItem.setRequired(true);
        // Options are form context ids of the related form's date fields, and firstDateField is
        // set as a side effect.
        dateFieldItem.setOptions(getDateFieldOption());
        weaForm.getItems().put("dateField", dateFieldItem);

        WeaFormItem timeFieldTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        timeFieldTypeItem.setOptions(WfpOverTimeFieldType.getOverTimeFieldOption(languageid, tenantKey));
        weaForm.getItems().put("timeFieldType", timeFieldTypeItem);

        WeaFormItem timeFieldItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Same as the date options but for time fields; this also sets firstTimeField.
        timeFieldItem.setOptions(getTimeFieldOption());
        weaForm.getItems().put("timeField", timeFieldItem);

        WeaFormItem fixedTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
        Map<String, Object> fixedTimeOtherParams = new HashMap<>();
        // The picker works in hours and minutes, which matches the "23:59" default set in
        // addFormData.
        fixedTimeOtherParams.put("format", "HH:mm");
        fixedTimeItem.setOtherParams(fixedTimeOtherParams);
        weaForm.getItems().put("fixedTime", fixedTimeItem);

        WeaFormItem isAutoFlowItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAutoFlow", isAutoFlowItem);

        WeaFormItem flowOverTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("flowOverTimeSet", flowOverTimeSetItem);

        WeaFormItem flowTypeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        flowTypeItem.setRequired(true);
        weaForm.getItems().put("flowTypeObj", flowTypeItem);

        WeaFormItem checkRequiredItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> checkRequiredOperation = new ArrayList<>();
        checkRequiredOperation.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(62544L, languageid, tenantKey, "存在必填项时也自动流转")));
        checkRequiredItem.setOptions(checkRequiredOperation);
        weaForm.getItems().put("checkRequired", checkRequiredItem);

        // 指定干预对象
        WeaFormItem interventionOpertorItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Multi-select browser over user resources for the intervener handling type.
        WeaBrowserBean interventionOpertorBrowserBean = new WeaBrowserBean("hrm", "resource");
        interventionOpertorBrowserBean.setMultiple(true);
        interventionOpertorItem.setBrowserBean(interventionOpertorBrowserBean);
        weaForm.getItems().put("interventionOperator", interventionOpertorItem);

        // 退回到指定节点
        WeaFormItem rejectNodeItem = getNodeBrowserItemHelper("rejectNode");
        // The reject and submit browsers share one builder and differ only in the node ids each is
        // limited to.
        weaForm.getItems().put("rejectNode", rejectNodeItem);

        // 提交到指定节点
        WeaFormItem submitNodeItem = getNodeBrowserItemHelper("submitNode");
        weaForm.getItems().put("submitNode", submitNodeItem);

        WeaFormItem flowRemarkItem = new WeaFormItem(WeaFormItemType.INPUT);
        weaForm.getItems().put("flowRemark", flowRemarkItem);
    }

    /**
     * Fills the form values from the stored timeout setting. When none exists, a new entity
     * supplies defaults and the first date and time field options are preselected; then the stored
     * handling type is split into separate flags and browser values for each handling option.
     */
    private void addFormData(WeaForm weaForm, Map<String, Object> apiResult) {
        OvertimeSetEntity overtimeSetEntity = overtimeSetDao.getOvertimeSetById(overtimeId, tenantKey);
        String dateField = "";
        String timeField = "";

        // A missing setting is replaced by a fresh entity so that the getters below can be read
        // without null checks.
        if (overtimeSetEntity == null) {
            overtimeSetEntity = new OvertimeSetEntity();
            dateField = firstDateField;
            timeField = firstTimeField;

        } else {
            // Appending "" turns a stored field id into a string to match the option ids.
            dateField = overtimeSetEntity.getDateField() + "";
            timeField = overtimeSetEntity.getTimeField() + "";
        }

        List<String> overtimeType = new ArrayList<>();
        // Select items take their value as a single-element list of strings, e.g. an overTimeType
        // of 1 is sent as ["1"].
        overtimeType.add(overtimeSetEntity.getOverTimeType() + "");
        weaForm.getData().put("overTimeType", overtimeType);

        weaForm.getData().put("overTimeDay", overtimeSetEntity.getOverTimeDay());
        weaForm.getData().put("overTimeHour", overtimeSetEntity.getOverTimeHour());
        weaForm.getData().put("overTimeMinute", overtimeSetEntity.getOverTimeMinute());

        List<String> dateFieldList = new ArrayList<>();
        dateFieldList.add(dateField);
        weaForm.getData().put("dateField", dateFieldList);

        List<String> timeFieldType = new ArrayList<>();
        // The stored time field type is normalized through WfpOverTimeFieldType before its type
        // code is sent.
        timeFieldType.add(WfpOverTimeFieldType.getOverTimeFieldType(overtimeSetEntity.getTimeFieldType()).getType() + "");
        weaForm.getData().put("timeFieldType", timeFieldType);

        List<String> timeFieldList = new ArrayList<>();
        timeFieldList.add(timeField);
        weaForm.getData().put("timeField", timeFieldList);

        String fixedTime = DataTransUtil.null2String(overtimeSetEntity.getFixedTime());
        if ("".equals(fixedTime)) {
            // An empty or null fixed time defaults to the last minute of the day.
            fixedTime = "23:59";
        }
        weaForm.getData().put("fixedTime", fixedTime);
        weaForm.getData().put("isAutoFlow", overtimeSetEntity.getIsAutoFlow());
        weaForm.getData().put("flowDay", overtimeSetEntity.getFlowDay());
        weaForm.getData().put("flowHour", overtimeSetEntity.getFlowHour());
        weaForm.getData().put("flowMinute", overtimeSetEntity.getFlowMinute());
        weaForm.getData().put("isUsed", overtimeSetEntity.getIsUsed());
        weaForm.getData().put("ruleId", overtimeSetEntity.getRuleId());
        weaForm.getData().put("batchOrder", overtimeSetEntity.getBatchOrder());

        int flowNextOperator = 0;
        int checkRequired = overtimeSetEntity.getCheckRequired();
        // 处理指定干预对象
        String interventionOperator = "";
        // 处理退回到指定节点
        int rejectToNode = 0;
        String rejectNode = "";
        // 处理提交到指定节点
        int submitToNode = 0;
        String submitNode = "";


        // Only the branch matching the stored flowType fills its values; the others keep their
        // defaults of 0 or "", which the empty-list defaults further down depend on.
        if (overtimeSetEntity.getFlowType() == WfpOvertimeHandleType.AUTO_FLOW.getType()) {
            flowNextOperator = 1;
        } else if (overtimeSetEntity.getFlowType() == WfpOvertimeHandleType.DESIGNATED_INTERVENERS.getType()) {
            // 指定干预对象
            interventionOperator = DataTransUtil.null2String(overtimeSetEntity.getFlowObjectIds());
        } else if (overtimeSetEntity.getFlowType() == WfpOvertimeHandleType.REJECT_TO_NODE.getType()) {
            // 退回到指定节点
            rejectToNode = 1;
            // Appending "" makes the node id a string such as "0", which is why "0" is checked as
            // well as "".
            rejectNode = overtimeSetEntity.getFlowObjectNodeId() + "";
            if ("".equals(rejectNode) || "0".equals(rejectNode)) {
                // With no stored reject target, the workflow's create node is used as the reject
                // target.
                rejectNode = DataTransUtil.null2String(getNodeBaseService(user).getWfpCreateNodeBaseByWorkflowId(workflowId).getId());
                // Records which create node was picked, as "nodeId_workflowId", in the response.
                apiResult.put("getWfpCreateNodeBaseByWorkflowId", rejectNode + "_" + workflowId);
            }
        } else if (overtimeSetEntity.getFlowType() == WfpOvertimeHandleType.SUBMIT_TO_NODE.getType()) {
            // 提交到指定节点
            submitToNode = 1;
            submitNode = overtimeSetEntity.getFlowObjectNodeId() + "";
        }
        // Flags are sent as "0" or "1" strings.
        weaForm.getData().put("flowNextOperator", flowNextOperator + "");

        List<String> checkRequiredValue = new ArrayList<>();
        checkRequiredValue.add(checkRequired + "");
        weaForm.getData().put("checkRequired", checkRequiredValue);

        // 指定干预对象中的干预人员
        weaForm.getData().put("interventionOperator", new ArrayList<>());
        // The empty list set just above stays unless there are intervener ids to convert into user
        // browser entries.
        if (interventionOperator.length() > 0) {
            weaForm.getData().put("interventionOperator", WeaUserUtil.getUserBorowserData(interventionOperator, user));
        }

        // 退回到指定节点
        weaForm.getData().put("rejectToNode", rejectToNode + "");
        // 退回到指定节点
        weaForm.getData().put("rejectNode", new ArrayList<>());
        // A single node id is wrapped in a list and turned into path-node browser entries for
        // display.
        if (rejectNode.length() > 0) {
            List<Long> rejectNodeIds = new ArrayList<>();
            rejectNodeIds.add(DataTransUtil.getLongValue(rejectNode));
            List<BrowserEntity> rejectNodeValue = WfBrowserDataUtil.transformToBrowserData(rejectNodeIds, WfBrowserTypeEnum.PATH_NODE, user);
            weaForm.getData().put("rejectNode", rejectNodeValue);
        }

        // 提交到指定节点
        weaForm.getData().put("submitToNode", submitToNode + "");
        // 提交到指定节点
        weaForm.getData().put("submitNode", new ArrayList<>());
        // Any non-empty submit node id string is converted in the same way as the reject node.
        if (submitNode.length() > 0) {
            List<Long> submitNodeIds = new ArrayList<>();
            submitNodeIds.add(DataTransUtil.getLongValue(submitNode));
            List<BrowserEntity> submitNodeValue = WfBrowserDataUtil.transformToBrowserData(submitNodeIds, WfBrowserTypeEnum.PATH_NODE, user);
            weaForm.getData().put("submitNode", submitNodeValue);
        }

        // 指定处理人
        weaForm.getData().put("assignUsers", new ArrayList<>());

        // 超时处理方式 对象
        Map<String, Object> flowTypeObj = new HashMap<>();
        // A stored flowType of 0 (unset) is sent as "1", the auto-flow option; this composite
        // value must be built after rejectNode, submitNode and interventionOperator are in the
        // data map, since it reads them back from it.
        flowTypeObj.put("flowType", overtimeSetEntity.getFlowType() == 0 ? "1" : overtimeSetEntity.getFlowType() + "");
        flowTypeObj.put("checkRequired", checkRequiredValue);
        flowTypeObj.put("rejectNode", weaForm.getData().get("rejectNode"));
        flowTypeObj.put("submitNode", weaForm.getData().get("submitNode"));
        flowTypeObj.put("interventionOperator", weaForm.getData().get("interventionOperator"));
        weaForm.getData().put("flowTypeObj", flowTypeObj);

        // 超时处理方式 数字形式
        weaForm.getData().put("flowType", overtimeSetEntity.getFlowType() == 0 ? "1" : overtimeSetEntity.getFlowType() + "");

        // The signature remark is passed through as stored.
        weaForm.getData().put("flowRemark", overtimeSetEntity.getFlowRemark());
    }

    /**
     * Group ids here are the ones every layout row refers to.
     */
    private void addFromGroup(WeaForm weaForm) {
        weaForm.getGroups().add(new WeaFormGroup("timeGroup", SystemEnv.getHtmlLabelName(61614L, languageid, tenantKey, "超时时间")));
        weaForm.getGroups().add(new WeaFormGroup("handleGroup", SystemEnv.getHtmlLabelName(61615L, languageid, tenantKey, "超时处理")));
    }

    /**
     * Returns the date field options and keeps the first option's id for new settings.
     */
    private List<WeaFormOption> getDateFieldOption() {
        List<WeaFormOption> dateOpration = getFieldOptionByFieldType(WfFieldTypeTag.WF_DATE);
        if (dateOpration.size() > 0) {
            firstDateField = dateOpration.get(0).getId();
        }
        return dateOpration;
    }

    /**
     * Returns one option per form field with the given type tag, or an empty list when there is no
     * related form or no fields, so callers only need to check the size.
     */
    private List<WeaFormOption> getFieldOptionByFieldType(WfFieldTypeTag wfFieldTypeTag) {
        List<WeaFormOption> dateFieldOptionList = new ArrayList<>();
        // Returns early when execute found no form or its lookup failed.
        if (relateFormId == 0 || allFields == null || allFields.size() <= 0) {
            return dateFieldOptionList;
        }

        // Type filtering is delegated to wfpFormUtil over the already filtered main-table fields.
        List<WfFormFieldEntity> dateFields = wfpFormUtil.filterFieldByTypeTags(wfFieldTypeTag.getTag(), allFields, user.getUserId());
        if (dateFields == null || dateFields.size() <= 0) {
            return dateFieldOptionList;
        }
        // The matched fields also go into the response, keyed by the type tag plus "_Fields".
        apiResult.put(wfFieldTypeTag.getTag() + "_Fields", dateFields);
        for (WfFormFieldEntity wfFormFieldEntity : dateFields) {
            // Each field gets a form context registered for this workflow and form; the returned
            // context id, not the field id, becomes the option value shown with the field label.
            long contextId = wfpContextUtil.addFormContext(workflowId, relateFormId, wfFormFieldEntity.getId() + "", OrgUtil.getCurrentUser());
            dateFieldOptionList.add(new WeaFormOption(contextId + "", wfFormFieldEntity.getFieldLabel()));
        }
        return dateFieldOptionList;
    }

    /**
     * Returns the time field options and keeps the first option's id for new settings.
     */
    private List<WeaFormOption> getTimeFieldOption() {
        List<WeaFormOption> timeOpration = getFieldOptionByFieldType(WfFieldTypeTag.WF_TIME);
        if (timeOpration.size() > 0) {
            firstTimeField = timeOpration.get(0).getId();
        }
        return timeOpration;
    }

    /**
     * Builds a single-select path-node browser for this workflow, limited to common and
     * fork-middle nodes; for "rejectNode" and "submitNode" it is further limited to the node ids
     * WorkflowOvertimeSetUtil allows from the current node, and any other type gets only the
     * attribute filter.
     */
    public WeaFormItem getNodeBrowserItemHelper(String type) {
        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setMultiple(false);
        // Points the browser at the path definition module and its node browser type.
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        // 只能选普通节点和分支内节点
        params.put("nodeAttrs", WfpNodeAttr.COMMON.getCode() + "," + WfpNodeAttr.FORK_MIDDLE.getCode());
        // The attribute codes are joined with a comma and matched with an IN condition.
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());

        if ("rejectNode".equals(type)) {
            // 限定可以退回到的节点
            params.put("nodeids", workflowOvertimeSetUtil.getRejectToNodeid(workflowId, nodeId, user));
            // Uses the nodeId field set in the constructor, not the local copy in execute.
            params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        }
        if ("submitNode".equals(type)) {
            // 限定可以提交到的节点
            params.put("nodeids", workflowOvertimeSetUtil.getSubmitToNodeid(workflowId, nodeId, user));
            params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        }

        // One map instance is shared by the data, completion and destination queries, so all three
        // apply the same filters.
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        return adjacentNodesItem;
    }

    /**
     * Looks up the node base service bound to the given user; used only for the create node
     * fallback in addFormData.
     */
    private NodeBaseService getNodeBaseService(WeaUser user) {
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }
}
