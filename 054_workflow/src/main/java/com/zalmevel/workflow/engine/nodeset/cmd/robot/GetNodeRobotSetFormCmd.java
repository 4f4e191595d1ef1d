/*
 * Builds the settings form for a robot workflow node. It loads the node, the tenant's
 * approval-handling defaults and any saved robot settings, then fills a WeaForm with items,
 * current values, groups and layout rows. When no settings are saved, execute builds a default
 * entity, and handleRemarkSet fills its remark and operator fields from tenant defaults or fixed
 * labels. Nodes of type WAIT also get instruction items, a form-field wait option, a date-field
 * browser and an email flag in the custom parameters. appendForkNodeBrowserParams narrows the two
 * target-node browsers, and the finished form passes through the layout filter for the robot node
 * card before it is returned.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.transfer.ApprovalHandleDao;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.engine.nodeset.constant.InstructTypeEnum;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotSetDao;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeRobotSetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpRobotNodeUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpNodeInfoService;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns the form from execute. The workflowId, nodeId and user set in the
 * constructor are read throughout execute and appendForkNodeBrowserParams.
 */
public class GetNodeRobotSetFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Label column span for every layout row built in execute except the two instruction rows,
     * which keep their default span.
     */
    private static final int LABELSPAN = 6;
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Node whose robot settings are shown. It is also passed to GetNodeBaseByIdCmd and to the
     * branch-node query for fork-middle nodes.
     */
    private long nodeId;
    /**
     * Workflow that owns the node. It selects the saved settings, the first related form and the
     * email approval config, and it scopes the node and field browsers.
     */
    private long workflowId;
    @Autowired
    private NodeRobotSetDao nodeRobotSetDao;
    @Autowired
    private ApprovalHandleDao approvalHandleDao;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private WfpNodeInfoService wfpNodeInfoService;
    @Autowired
    private WfpRobotNodeUtil wfpRobotNodeUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Stores both ids and the user. The user is the inherited command field that later supplies
     * the tenant key, language and user id.
     */
    public GetNodeRobotSetFormCmd(long workflowId, long nodeId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = weaUser;
    }

    /**
     * Supplies no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The node may be absent. A null entity leaves isWaitNode false and makes
        // appendForkNodeBrowserParams add nothing, so the form falls back to the plain robot
        // layout.
        WfpNodeBaseEntity nodeBaseEntity = CommandExecutorUtil.execute(new GetNodeBaseByIdCmd(nodeId, user));
        boolean isWaitNode = nodeBaseEntity != null && nodeBaseEntity.getNodeType() == WfpNodeType.WAIT;
        // Tenant-wide approval-handling defaults for the current module. They are only consulted
        // when the node has no saved robot settings.
        WfpApprovalHandleSetEntity applySetInfo = approvalHandleDao.getApprovalHandleSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        //获取机器人设置
        WfpNodeRobotSetEntity wfpNodeRobotSetEntity = nodeRobotSetDao.getNodeRobotSetInfo(workflowId, nodeId, user.getTenantKey());
        // When no row has been saved yet, defaults are built so every data value filled below has
        // something to show. handleRemarkSet sets remark type and operator fields first, and the
        // fixed values follow.
        if (null == wfpNodeRobotSetEntity) {//默认值
            wfpNodeRobotSetEntity = new WfpNodeRobotSetEntity();
            handleRemarkSet(applySetInfo, wfpNodeRobotSetEntity);
            // 默认值设置
            wfpNodeRobotSetEntity.setEnableRemarkCustom(0);
            wfpNodeRobotSetEntity.setRnsRemarkContent(SystemEnv.getHtmlLabelName(97627, "审批机器人智能处理"));
            // A value of 0 matches the first exception option, returning to the previous node, so
            // both assignNode and submitAssignNode stay empty in the data.
            wfpNodeRobotSetEntity.setExceptionHandleType(0);
            wfpNodeRobotSetEntity.setInterveneType(0);
            // These -1 values are later passed to transformToBrowserData, multiOrgUtil.getData and
            // getFieldBrowserValue when the data section is filled.
            wfpNodeRobotSetEntity.setAssignNodeBrowser(-1L);//缺省-1
            wfpNodeRobotSetEntity.setInterveneMulitBrowser(-1L);//缺省-1
            wfpNodeRobotSetEntity.setInterveneFieldBrowser(-1L);//缺省-1
        } else {
            // For saved settings, the stored operator name and operate type name are replaced with
            // the values from the multi-language store for this node and user. Default entities
            // skip this step and keep the values from handleRemarkSet.
            wfpNodeRobotSetEntity.setRnsOperatorName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId, user));
            wfpNodeRobotSetEntity.setRnsOperateTypeName(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId, user));
        }
        //获取表单id
        long formId = -1;
        // formId stays -1 when the workflow has no related form. It is read only by the
        // intervention field browser, and only when workflowId is negative.
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
        WfpRelateFormEntity firstRelateForm = formRelateService.getFirstRelateForm(workflowId, user);
        if (null != firstRelateForm) {
            formId = firstRelateForm.getRelateKey();
        }
        // Items are registered by key. The same keys are used for data values and inside layout
        // rows, which is how a row finds its controls.
        WeaForm robotNodeSetForm = new WeaForm();
        // 等待时间
        WeaFormItem waitTimeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Option values are strings so they compare with the waitTimeType data value, which is put
        // through null2String further down.
        List<WeaFormOption> waitTypeOptions = new ArrayList<>();
        waitTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(109334, "永久")));
        waitTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(110578, "指定时长")));
        waitTimeTypeItem.setOptions(waitTypeOptions);
        robotNodeSetForm.getItems().put("waitTimeType", waitTimeTypeItem);

        WeaFormItem waitTimeValueItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        robotNodeSetForm.getItems().put("waitTimeValue", waitTimeValueItem);
        // Number input limits the wait value to the range 1 to Integer.MAX_VALUE. The current
        // value comes from waitTimeValue in the data.
        Map<String, Object> waitTimeValueOP = new HashMap<>();
        waitTimeValueOP.put("hideOps", false);
        waitTimeValueOP.put("align", "right");
        waitTimeValueOP.put("min", 1);
        waitTimeValueOP.put("max", Integer.MAX_VALUE);
        waitTimeValueItem.setOtherParams(waitTimeValueOP);

        // Custom item with no options. It only takes a slot in the wait-time row next to the type
        // select and value input.
        WeaFormItem waitTimeCustomItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        robotNodeSetForm.getItems().put("waitTimeCustom", waitTimeCustomItem);

        // 启用自定义设置开关
        WeaFormItem enableRemarkCustomItem = new WeaFormItem(WeaFormItemType.SWITCH);
        robotNodeSetForm.getItems().put("enableRemarkCustom", enableRemarkCustomItem);

        // 意见留痕开关
        WeaFormItem rnsRemarkTypeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        robotNodeSetForm.getItems().put("rnsRemarkType", rnsRemarkTypeItem);

        // 操作人显示名称
        WeaFormItem rnsOperatorNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Other params come from the multi-language util for this node's operator-name field. The
        // same key is sent later as rnsOperatorNameMultiParam.
        rnsOperatorNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId, user));
        robotNodeSetForm.getItems().put("rnsOperatorName", rnsOperatorNameItem);

        // 操作类型
        WeaFormItem rnsOperateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Values 0 to 2 are compared with the rnsOperateType data value. A default entity built
        // without tenant defaults uses 1, the approve option.
        List<WeaFormOption> rnsOperateTypeOptions = new ArrayList<>();
        rnsOperateTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57435, "确认")));
        rnsOperateTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1074, "批准")));
        rnsOperateTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(1075, "退回")));
        rnsOperateTypeItem.setOptions(rnsOperateTypeOptions);
        robotNodeSetForm.getItems().put("rnsOperateType", rnsOperateTypeItem);

        // 操作类型自定义显示名称
        WeaFormItem rnsOperateTypeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        rnsOperateTypeNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId, user));
        robotNodeSetForm.getItems().put("rnsOperateTypeName", rnsOperateTypeNameItem);

        // The other params for this item are set further down, after the data values, from the
        // robot remark multi-language key.
        WeaFormItem rnsRemarkContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        robotNodeSetForm.getItems().put("rnsRemarkContent", rnsRemarkContentItem);

        //流转异常处理-异常处理方式
        WeaFormItem exceptionHandleTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Values 0 to 4 line up with exceptionHandleType. Values 1 and 2 decide below which target
        // browser receives the saved node.
        List<WeaFormOption> handleTypeOptions = new ArrayList<>();
        handleTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(109336, "退回上一节点")));
        handleTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(61627, "退回至指定节点")));
        handleTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58055, "提交至指定节点")));
        handleTypeOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(63576, "指定干预对象")));
        handleTypeOptions.add(new WeaFormOption("4", SystemEnv.getHtmlLabelName(252223, "停留在本节点")));
        exceptionHandleTypeItem.setOptions(handleTypeOptions);
        robotNodeSetForm.getItems().put("exceptionHandleType", exceptionHandleTypeItem);

        WeaFormItem assignNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean assignNodeBrowser = new WeaBrowserBean();
        assignNodeBrowser.setType("workflowPathNodeBrowser");

        // One map serves as the data, complete and destination params, so the node filters apply
        // in every browser mode. Attribute or branch filters are added first, then the workflow id
        // and a node-type filter of 7,8 with condition type 3, which only this browser carries.
        Map<String, Object> assignNodeparams = new HashMap<>();
        appendForkNodeBrowserParams(nodeBaseEntity, assignNodeparams);
        assignNodeparams.put("workflowId", DataTransUtil.null2String(workflowId));
        assignNodeparams.put("nodeTypes", "7,8");
        assignNodeparams.put("nodeTypesConditionType", 3);

        assignNodeBrowser.setDataParams(assignNodeparams);
        assignNodeBrowser.setCompleteParams(assignNodeparams);
        assignNodeBrowser.setDestDataParams(assignNodeparams);
        assignNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        assignNodeItem.setBrowserBean(assignNodeBrowser);
        robotNodeSetForm.getItems().put("assignNode", assignNodeItem);

        WeaFormItem submitAssignNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean submitAssignNodeBean = new WeaBrowserBean();
        submitAssignNodeBean.setType("workflowPathNodeBrowser");
        // Set up like assignNode but without the node-type filter, so the submit target is limited
        // only by workflow and by the attribute or branch filter.
        Map<String, Object> submitAssignNodeparams = new HashMap<>();
        appendForkNodeBrowserParams(nodeBaseEntity, submitAssignNodeparams);
        submitAssignNodeparams.put("workflowId", DataTransUtil.null2String(workflowId));

        submitAssignNodeBean.setDataParams(submitAssignNodeparams);
        submitAssignNodeBean.setCompleteParams(submitAssignNodeparams);
        submitAssignNodeBean.setDestDataParams(submitAssignNodeparams);
        submitAssignNodeBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        submitAssignNodeItem.setBrowserBean(submitAssignNodeBean);
        robotNodeSetForm.getItems().put("submitAssignNode", submitAssignNodeItem);

        //流转异常处理-指定干预-干预类型
        WeaFormItem interveneTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Value 0 selects the organisation multi-select and 1 selects a form field. Default
        // entities use 0.
        List<WeaFormOption> interveneTypeOpetions = new ArrayList<>();
        interveneTypeOpetions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(109337, "组织多选")));
        interveneTypeOpetions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(57960, "表单字段")));
        interveneTypeItem.setOptions(interveneTypeOpetions);
        robotNodeSetForm.getItems().put("interveneType", interveneTypeItem);
        //流转异常处理-指定干预-干预对象(多选)
        WeaFormItem interveneMulitItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        // Multiple selection is enabled, so interveneMulit can hold several organisation entries.
        WeaTypesBrowserBean interveneMulitBrowser = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
        interveneMulitBrowser.setMultiple(true);
        interveneMulitItem.setTypesBrowserBean(interveneMulitBrowser);
        robotNodeSetForm.getItems().put("interveneMulit", interveneMulitItem);
        //流转异常处理-指定干预-干预对象(表单字段)
        WeaFormItem interveneFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean interveneFieldBrowser = new WeaBrowserBean();
        interveneFieldBrowser.setType("formFieldBrowser");
        interveneFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        //设置浏览框提示
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        interveneFieldBrowser.setBrowserAssociativeProps(associativeProps);
        //浏览框查询参数
        Map<String, Object> selectParams = new HashMap<>();
        // Only one of workflowId or formId is sent. For example, workflowId 42 sends only
        // workflowId, workflowId -1 with formId 7 sends only formId, and workflowId 0 sends
        // neither, leaving just typeTag.
        if (workflowId > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowId));
        }
        if (workflowId < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        // Restricts the listed fields to those tagged WF_HRMRESOURCE, so only those fields can be
        // picked as intervention targets.
        selectParams.put("typeTag", WfFieldTypeTag.WF_HRMRESOURCE);
        interveneFieldBrowser.setCompleteParams(selectParams);
        // Advanced search is turned off, and quick search matches on fieldName with the
        // placeholder set below.
        interveneFieldBrowser.setHasAdvanceSearch(false);
        //快速搜索用到的属性
        interveneFieldBrowser.setQuickSearchName("fieldName");
        interveneFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        interveneFieldBrowser.setDataParams(selectParams);
        interveneFieldBrowser.setDestDataParams(selectParams);
        interveneFieldItem.setBrowserBean(interveneFieldBrowser);
        robotNodeSetForm.getItems().put("interveneField", interveneFieldItem);

        //流转异常处理-意见内容
        WeaFormItem exceptionRemarkItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Translation params for the exception remark, keyed like the exceptionRemarkMultiParam
        // value sent later.
        exceptionRemarkItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark, nodeId, user));
        robotNodeSetForm.getItems().put("exceptionRemark", exceptionRemarkItem);

        // 指令设置
        if (isWaitNode) {
            // Wait nodes get a third wait-time option, 2, meaning a form field. It is appended to
            // the same list object that was handed to waitTimeTypeItem earlier.
            waitTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(114286, "表单字段")));

            WeaFormItem instructTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> instructOptions = new ArrayList<>();
            // Every instruction type becomes an option except EXTERNAL_EMAIL when the email module
            // is not purchased. It is still kept if it is the saved type, so an existing setting
            // can still display. For example, with no purchase and a saved email type the option
            // stays, but with no purchase and any other saved type it is dropped.
            for (InstructTypeEnum typeEnum : InstructTypeEnum.values()) {
                if (typeEnum == InstructTypeEnum.EXTERNAL_EMAIL) {
                    ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
                    boolean isPay = ModulePurchasedEnum.isPurchased(emailMPEnum);
                    if (!isPay && wfpNodeRobotSetEntity.getInstructType() != InstructTypeEnum.EXTERNAL_EMAIL.getType()) {
                        continue;
                    }
                }
                instructOptions.add(new WeaFormOption(typeEnum.getType() + "", SystemEnv.getHtmlLabelName(typeEnum.getLabelId(), typeEnum.getDesc())));
            }
            instructTypeItem.setOptions(instructOptions);
            robotNodeSetForm.getItems().put("instructType", instructTypeItem);
            // The saved type is converted to a string so it matches option values built as
            // getType() plus an empty string.
            robotNodeSetForm.getData().put("instructType", wfpNodeRobotSetEntity.getInstructType() + "");

            WeaFormItem instructDetailItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            robotNodeSetForm.getItems().put("instructDetail", instructDetailItem);
            // 邮件指令是否已有数据
            boolean instructHasHistoryData = false;
            // The lookup runs only when the saved type is the email instruction. If it throws, the
            // error is logged and the flag stays false instead of failing the whole form.
            if (wfpNodeRobotSetEntity.getInstructType() == InstructTypeEnum.EXTERNAL_EMAIL.getType()) {
                try {
                    instructHasHistoryData = ServiceUtil.getService(NodeRobotSetServiceImpl.class, user).isExistEmailSet(nodeId, user.getTenantKey());
                } catch (Exception e) {
                    logger.error("Exception", e);
                }
            }
            robotNodeSetForm.getData().put("instructHasHistoryData", instructHasHistoryData);

            WeaFormItem waitTimeFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean waitTimeFieldBrowser = new WeaBrowserBean();
            waitTimeFieldBrowser.setType("formFieldBrowser");
            waitTimeFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
            //设置浏览框提示
            waitTimeFieldBrowser.setBrowserAssociativeProps(associativeProps);
            //浏览框查询参数
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("workflowId", DataTransUtil.null2String(workflowId));
            // 只筛选日期组件字段
            Map<String, Object> combinedNativeFilter = new HashMap<>();
            // Key 0 holds the single native filter entry.
            combinedNativeFilter.put("0", WeaFieldTag.DateComponent.getType());
            commonParams.put("combinedNativeFilter", combinedNativeFilter);
            waitTimeFieldBrowser.setCommonParams(commonParams);
            waitTimeFieldBrowser.setHasAdvanceSearch(false);
            //快速搜索用到的属性
            waitTimeFieldBrowser.setQuickSearchName("fieldName");
            waitTimeFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
            waitTimeFieldBrowser.setMultiple(false);
            waitTimeFieldItem.setBrowserBean(waitTimeFieldBrowser);
            // Single selection is required, so a wait node must name exactly one date field when
            // the form-field wait option is used.
            waitTimeFieldItem.setRequired(true);
            robotNodeSetForm.getItems().put("waitTimeFieldBrowser", waitTimeFieldItem);
            // Current value resolved from the saved waitTimeField.
            robotNodeSetForm.getData().put("waitTimeFieldBrowser", wfpRobotNodeUtil.getFieldBrowserValue(wfpNodeRobotSetEntity.getWaitTimeField(), user));
        }

        // Select values become strings to match their option values, and switch values below
        // become booleans.
        robotNodeSetForm.getData().put("waitTimeType", DataTransUtil.null2String(wfpNodeRobotSetEntity.getWaitTimeType()));
        robotNodeSetForm.getData().put("waitTimeValue", wfpNodeRobotSetEntity.getWaitTimeValue());
        // 启用自定义设置开关
        robotNodeSetForm.getData().put("enableRemarkCustom", BoolTransUtil.toBool(wfpNodeRobotSetEntity.getEnableRemarkCustom()));
        // rnsRemarkType is stored as an int and shown as a switch, so it is converted to a boolean
        // through BoolTransUtil.
        robotNodeSetForm.getData().put("rnsRemarkType", BoolTransUtil.toBool(wfpNodeRobotSetEntity.getRnsRemarkType()));
        // 操作人显示名称
        wfpNodeRobotSetEntity.setRnsOperatorName(wfpNodeRobotSetEntity.getRnsOperatorName());
        robotNodeSetForm.getData().put("rnsOperatorName", wfpNodeRobotSetEntity.getRnsOperatorName());
        // The multi-param lets the client edit this field's translations under the operator-name
        // key for this node.
        robotNodeSetForm.getData().put("rnsOperatorNameMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatorname, nodeId + ""));
        // 操作类型
        robotNodeSetForm.getData().put("rnsOperateType", DataTransUtil.null2String(wfpNodeRobotSetEntity.getRnsOperateType()));
        robotNodeSetForm.getData().put("rnsOperateTypeName", wfpNodeRobotSetEntity.getRnsOperateTypeName());
        robotNodeSetForm.getData().put("rnsOperateTypeNameMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_operatortypename, nodeId + ""));

        // The remark content's multi-language key uses the nodeId passed to this command, as do
        // the operator name, type name and exception remark.
        Map<String, Object> remarkOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark, nodeId, user);
        rnsRemarkContentItem.setOtherParams(remarkOtherParams);
        robotNodeSetForm.getData().put("rnsRemarkContentMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_robot_remark, nodeId + ""));
        // Holds the saved remark content, or the fixed robot label set in the default branch.
        robotNodeSetForm.getData().put("rnsRemarkContent", wfpNodeRobotSetEntity.getRnsRemarkContent());
        robotNodeSetForm.getData().put("exceptionHandleType", DataTransUtil.null2String(wfpNodeRobotSetEntity.getExceptionHandleType()));
        // The saved target node is converted to browser entities once and reused for whichever
        // target field is active.
        List<BrowserEntity> assignNodeBrowserEntities = WfBrowserDataUtil.transformToBrowserData(DataTransUtil.null2String(wfpNodeRobotSetEntity.getAssignNodeBrowser()),
                WfBrowserTypeEnum.PATH_NODE, user);
        // Both targets start empty. Exception type 1 fills assignNode, type 2 fills
        // submitAssignNode, and any other type leaves both empty. For example, type 2 with a saved
        // node puts that node's entity only under submitAssignNode.
        robotNodeSetForm.getData().put("assignNode", new ArrayList<BrowserEntity>());
        robotNodeSetForm.getData().put("submitAssignNode", new ArrayList<BrowserEntity>());
        if (wfpNodeRobotSetEntity.getExceptionHandleType() == 1) {
            robotNodeSetForm.getData().put("assignNode", assignNodeBrowserEntities);
        }
        if (wfpNodeRobotSetEntity.getExceptionHandleType() == 2) {
            robotNodeSetForm.getData().put("submitAssignNode", assignNodeBrowserEntities);
        }
        robotNodeSetForm.getData().put("interveneType", DataTransUtil.null2String(wfpNodeRobotSetEntity.getInterveneType()));
        // Both intervention values are filled regardless of interveneType. The stored browser
        // values, which are -1 in the default entity, are resolved by the utils.
        robotNodeSetForm.getData().put("interveneMulit", multiOrgUtil.getData(wfpNodeRobotSetEntity.getInterveneMulitBrowser(), user));
        robotNodeSetForm.getData().put("interveneField", wfpRobotNodeUtil.getFieldBrowserValue(wfpNodeRobotSetEntity.getInterveneFieldBrowser(), user));
        // The exception remark is always overwritten from the multi-language store, for saved and
        // default entities alike. The operator fields, by contrast, are replaced only for saved
        // settings.
        wfpNodeRobotSetEntity.setExceptionRemark(wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark, nodeId, user));
        robotNodeSetForm.getData().put("exceptionRemark", wfpNodeRobotSetEntity.getExceptionRemark());
        robotNodeSetForm.getData().put("exceptionRemarkMultiParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_robotconfig_exceptionremark, nodeId + ""));

        // 指令设置分组
        if (isWaitNode) {
            // Wait nodes get group g3 for instructions first, then g1 titled as wait settings.
            // Other nodes get g1 titled as basic settings, and g2 for exception handling follows
            // in both cases.
            robotNodeSetForm.getGroups().add(new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(228269, "指令设置")));
            robotNodeSetForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(228267, "等待设置")));
        } else {
            robotNodeSetForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(53773, "基本设置")));
        }
        robotNodeSetForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(109338, "流转异常处理设置")));
        // 指令设置，选择指令
        WeaFormLayout instructTypeLayout = new WeaFormLayout("instructType", SystemEnv.getHtmlLabelName(228270, "选择指令"), "g3", new String[]{"instructType"});
        // 指令详细设置
        WeaFormLayout instructDetailLayout = new WeaFormLayout("instructDetail", SystemEnv.getHtmlLabelName(53463, "详细设置"), "g3", new String[]{"instructDetail"});

        // Each layout entry is a list holding one row, and entries are added in display order with
        // the instruction rows first.
        robotNodeSetForm.getLayout().add(Arrays.asList(instructTypeLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(instructDetailLayout));

        // 1-意见留痕
        WeaFormLayout rnsRemarkLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(107360, "意见留痕"), "g1", new String[]{"rnsRemarkType"});
        // 2-操作人显示名称
        WeaFormLayout rnsOperatorNameLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(109339, "操作人显示名称"), "g1", new String[]{"rnsOperatorName"});
        // 3-操作类型
        WeaFormLayout rnsOperateTypeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(64900, "操作类型"), "g1", new String[]{"rnsOperateType"});
        // 4-操作类型自定义显示名称
        WeaFormLayout rnsOperateTypeNameLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(109340, "操作类型自定义显示名称"), "g1", new String[]{"rnsOperateTypeName"});
        // 5-意见内容
        WeaFormLayout rnsRemarkContentLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(109341, "意见内容"), "g1", new String[]{"rnsRemarkContent"});

        // Wait nodes add the date-field browser to the wait-time row. The key list matches the
        // items registered for each node type.
        String[] waitTimeStr = null;
        if (isWaitNode) {
            waitTimeStr = new String[]{"waitTimeType", "waitTimeValue", "waitTimeCustom", "waitTimeFieldBrowser"};
        } else {
            waitTimeStr = new String[]{"waitTimeType", "waitTimeValue", "waitTimeCustom"};
        }
        // 12-等待时间
        WeaFormLayout waitTimeTypeLayout = new WeaFormLayout("12", SystemEnv.getHtmlLabelName(109335, "等待时间"), "g1", waitTimeStr);

        //流转异常处理-提交下一节点失败时处理方式
        WeaFormLayout whileFailHandleTypeLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(109342, "提交下一节点失败时处理方式"), "g2", new String[]{"exceptionHandleType"});
        //流转异常处理-指定节点
        WeaFormLayout assignNodeLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(56326, "指定节点"), "g2", new String[]{"assignNode"});

        // Row 13 reuses the specified-node label for the submit target. Row ids are keys, not
        // display positions.
        WeaFormLayout submitAssignNodeLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(56326, "指定节点"), "g2", new String[]{"submitAssignNode"});
        //流转异常处理-指定干预对象
        WeaFormLayout interneveObjectLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(63576, "指定干预对象"), "g2", new String[]{"interveneType", "interveneMulit", "interveneField"});
        //流转异常处理-指定干预-干预对象(多选)
        WeaFormLayout interveneMulitLayout = new WeaFormLayout("9", "", "g2", new String[]{"interveneMulit"});
        //流转异常处理-指定干预-干预对象(表单字段)
        WeaFormLayout interveneFieldLayout = new WeaFormLayout("10", "", "g2", new String[]{"interveneField"});
        //流转异常处理-意见内容
        WeaFormLayout exceptionRemarkLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(109341, "意见内容"), "g2", new String[]{"exceptionRemark"});
        // Help tip for the exception remark, opened toward the bottom right.
        exceptionRemarkLayout.setHelpTip(SystemEnv.getHtmlLabelName(109343, "如不设置，系统默认将流转错误详细信息写入流转意见中"));
        Map<String, Object> exceptionRemarkHelpTipProps = new HashMap<>();
        exceptionRemarkHelpTipProps.put("placement", "bottomRight");
        exceptionRemarkLayout.setHelpTipProps(exceptionRemarkHelpTipProps);

        //layout-意见留痕及操作启用自定义设置
        WeaFormLayout enableRemarkCustomLayout = new WeaFormLayout("14", SystemEnv.getHtmlLabelName(114920, "意见留痕及操作启用自定义设置"), "g1", new String[]{"enableRemarkCustom"});
        // This help tip opens toward the bottom left, and its props map is also reused by the
        // wait-time row.
        enableRemarkCustomLayout.setHelpTip(SystemEnv.getHtmlLabelName(114921, "关闭则读取默认设置，默认设置入口在【应用设置-流转设置-机器人节点默认设置】"));
        Map<String, Object> enableRemarkCustomHelpTipProps = new HashMap<>();
        enableRemarkCustomHelpTipProps.put("placement", "bottomLeft");
        enableRemarkCustomLayout.setHelpTipProps(enableRemarkCustomHelpTipProps);

        // The same span is applied to each row so labels line up across groups.
        rnsRemarkLayout.setLabelSpan(LABELSPAN);
        rnsOperatorNameLayout.setLabelSpan(LABELSPAN);
        rnsOperateTypeLayout.setLabelSpan(LABELSPAN);
        rnsOperateTypeNameLayout.setLabelSpan(LABELSPAN);
        rnsRemarkContentLayout.setLabelSpan(LABELSPAN);
        waitTimeTypeLayout.setLabelSpan(LABELSPAN);
        whileFailHandleTypeLayout.setLabelSpan(LABELSPAN);
        assignNodeLayout.setLabelSpan(LABELSPAN);
        interneveObjectLayout.setLabelSpan(LABELSPAN);
        interveneMulitLayout.setLabelSpan(LABELSPAN);
        interveneFieldLayout.setLabelSpan(LABELSPAN);
        exceptionRemarkLayout.setLabelSpan(LABELSPAN);
        submitAssignNodeLayout.setLabelSpan(LABELSPAN);
        enableRemarkCustomLayout.setLabelSpan(LABELSPAN);
        // The wait-time row is added only for wait nodes, under the same condition as isWaitNode.
        // It reuses the bottom-left help-tip props and shows its tip after the label.
        if (null != nodeBaseEntity && nodeBaseEntity.getNodeType() == WfpNodeType.WAIT) {
            waitTimeTypeLayout.setHelpTipProps(enableRemarkCustomHelpTipProps);
            waitTimeTypeLayout.setHelpTipPostion("afterLabel");
            waitTimeTypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(229565, "若到达等待时间，但指令未完成，则流程自动处理。"));
            robotNodeSetForm.getLayout().add(Arrays.asList(waitTimeTypeLayout));
        }
        // The remaining rows are added in a fixed order: the custom-settings switch, the remark
        // and operator rows, then the exception-handling rows.
        robotNodeSetForm.getLayout().add(Arrays.asList(enableRemarkCustomLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(rnsRemarkLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(rnsOperatorNameLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(rnsOperateTypeLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(rnsOperateTypeNameLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(rnsRemarkContentLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(whileFailHandleTypeLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(assignNodeLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(submitAssignNodeLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(interneveObjectLayout));
        robotNodeSetForm.getLayout().add(Arrays.asList(exceptionRemarkLayout));

        if (isWaitNode) {
            // Custom parameters are set only for wait nodes and carry the workflow's external
            // email approval switch.
            Map<String, Object> customParameters = new HashMap<>();

            boolean enableEmail = false;
            // 查询流程的外部邮件审批启用设置
            WfpEmailApproveEntity emailApproveConfig = nodeRobotSetDao
                    .getEmailApproveConfig(workflowId, user.getTenantKey());
            // With no email approval config for the workflow, enableEmail stays false.
            if (emailApproveConfig != null) {
                enableEmail = BoolTransUtil.toBool(emailApproveConfig.getEnable());
            }
            customParameters.put("enableEmail", enableEmail);

            robotNodeSetForm.setCustomParameters(customParameters);
        }

        // The assembled form goes through the layout filter for the workflow module and the robot
        // node set card, and that result is what the command returns.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_ROBOT_SET, robotNodeSetForm);
    }

    /**
     * Fills the remark type, operator name, operate type and operate type name of a new default
     * entity. It is used only when no settings are saved for the node.
     */
    private void handleRemarkSet(WfpApprovalHandleSetEntity applySetInfo, WfpNodeRobotSetEntity wfpNodeRobotSetEntity) {
        // Tenant defaults are used only when they exist and have a non-empty operator name.
        // Otherwise the fixed labels in the else branch apply.
        if (null != applySetInfo && null != applySetInfo.getRnsOperatorName() && !"".equals(applySetInfo.getRnsOperatorName())) {
            // The remark switch is on only when the tenant setting equals 1, and the result is
            // stored as an int through BoolTransUtil.
            wfpNodeRobotSetEntity.setRnsRemarkType(BoolTransUtil.toInt(applySetInfo.getRnsRemarkType() == 1));
            // Both names are read from the multi-language store, keyed by the approval setting's
            // id, the user's language and the tenant.
            wfpNodeRobotSetEntity.setRnsOperatorName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperatorName, applySetInfo.getId() + "", user.getLanguageId(), user.getTenantKey()));
            wfpNodeRobotSetEntity.setRnsOperateType(applySetInfo.getRnsOperateType());
            wfpNodeRobotSetEntity.setRnsOperateTypeName(wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_applyset_transfer_defOperateTypeName, applySetInfo.getId() + "", user.getLanguageId(), user.getTenantKey()));
        } else {
            // The fixed defaults turn the remark on and use operate type 1, the approve option,
            // with built-in labels.
            wfpNodeRobotSetEntity.setRnsRemarkType(BoolTransUtil.toInt(true));
            wfpNodeRobotSetEntity.setRnsOperatorName(SystemEnv.getHtmlLabelName(67334, "审批机器人"));
            wfpNodeRobotSetEntity.setRnsOperateType(1);
            wfpNodeRobotSetEntity.setRnsOperateTypeName(SystemEnv.getHtmlLabelName(66525, "机器人自动处理"));
        }
    }

    /**
     * Adds node filters to a target-node browser's params based on the current node's attribute. A
     * null node, or an attribute other than COMMON or FORK_MIDDLE, adds nothing.
     */
    private void appendForkNodeBrowserParams(WfpNodeBaseEntity nodeBaseEntity, Map<String, Object> assignNodeparams) {
        if (nodeBaseEntity == null) {
            return;
        }
        // A common node may only target nodes whose attribute is COMMON, using an IN condition on
        // nodeAttrs.
        if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.COMMON) {
            assignNodeparams.put("nodeAttrs", WfpNodeAttr.COMMON.getCode() + "");
            assignNodeparams.put("nodeAttrsConditionType", WfBrowserQueryConditionTypeEnum.IN.getType());
        } else if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
            // 中间节点
            WfpForkNodeBaseParamDto forkNodeBaseParamDto = new WfpForkNodeBaseParamDto();
            // The query asks for the current branch only, excluding parent and child branches and
            // the fork start and end nodes.
            forkNodeBaseParamDto.setWorkflowId(workflowId);
            forkNodeBaseParamDto.setNodeId(nodeId);
            forkNodeBaseParamDto.setUserId(user.getUserId());
            forkNodeBaseParamDto.setIncludeParentBranch(false);
            forkNodeBaseParamDto.setNeedForkStartAndEnd(false);
            forkNodeBaseParamDto.setIncludeChildBranch(false);
            forkNodeBaseParamDto.setIncludeCurrentForkStartAndEnd(false);
            forkNodeBaseParamDto.setIncludeCurrentBranch(true);
            List<WfpNodeBaseEntity> nodeBaseEntityList = wfpNodeInfoService.getBranchNodesByParam(forkNodeBaseParamDto, user);
            // Fork start and end nodes are filtered out again, and the remaining ids are joined
            // with commas. For example, branch nodes 10 (fork start), 11, 12 and 13 (fork end)
            // give the string 11,12.
            String nodeIds = StringUtils.join(nodeBaseEntityList.stream().filter(entity -> entity.getNodeAttr() != WfpNodeAttr.FORK_END && entity.getNodeAttr() != WfpNodeAttr.FORK_START).map(WfpNodeBaseEntity::getId).collect(Collectors.toList()), ",");
            // The keys are nodeids and nodeidsCondition, which differ from the nodeAttrs keys used
            // for common nodes.
            assignNodeparams.put("nodeids", nodeIds);
            assignNodeparams.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        }
    }
}
