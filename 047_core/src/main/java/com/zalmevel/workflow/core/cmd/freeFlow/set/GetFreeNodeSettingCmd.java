/*
 * Builds the page definition for editing a free-flow path: a node-settings form for adding nodes,
 * a read-only form describing the node the user is on, a reject-settings form, colour and browser
 * settings for the flow chart, default advanced settings and the receiver-limit configuration, all
 * packed into one WfcFreeNodeSettingEntity. execute first resolves shared state (the effective
 * node id, the receiver range, the security level and the add-step defaults) and then calls the
 * form builders, which read that state. Data comes from remote workflow-engine services, two DAOs
 * and a bridge or factory service. Nearly every branch also depends on whether the parameter
 * describes a template, a request being created, a mobile client or a free node.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeEndNode4FlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcNextNodeEditPurviewEnum;
import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取自由流程页面定义信息
 */
public class GetFreeNodeSettingCmd extends AbstractCommand<WfcFreeNodeSettingEntity> {

    /**
     * Error channel used only by getDefaultOtherSetting when loading the advanced settings fails.
     */
    private static Logger logger = LoggerFactory.getLogger(GetFreeNodeSettingCmd.class);
    /**
     * Request context supplied by the caller: workflow, request, template and current node ids
     * plus the template, create, mobile and free flags that choose every branch below.
     */
    private WfcLoadFreePathParamEntity freePathParam;
    /**
     * Group id under which node-property rows are laid out; the WeaFormGroup created with id
     * "nodeProp" uses the same literal, so the two must change together.
     */
    private final static String nodePropGroup = "nodeProp";
    /**
     * Group id for the overtime rows added by addOvertimeSettingForm, also used as that group's
     * own id.
     */
    private final static String overtimePropGroup = "overtimeProp";
    /**
     * Group id for the end-of-flow row in the main node form; it matches the literal "addStepProp"
     * given to the group created next to it.
     */
    private final static String addStepPropGroup = "addStepProp";

    /**
     * Remote chart service used only for the icon and line colours in initChartBaseConfig.
     */
    @RpcReference(group = "workflow_engine")
    private WfpChartInfoRest wfpChartInfoRest;
    /**
     * Supplies the node's add-step configuration; skipped for templates.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeAddStepSetRest wfpNodeAddStepSetRest;
    /**
     * Provides the base apply settings whose useOverTime flag decides whether the desktop form
     * gets the overtime rows.
     */
    @RpcReference(group = "workflow_engine")
    WfpApplySetRest wfpApplySetRest;

    /**
     * Loads request base info, used for the security level and for the chart icon colours of an
     * existing request.
     */
    @Autowired
    RequestInfoBaseDao requestInfoBaseDao;

    /**
     * Reads the current free path so the main form can default its end-of-flow choice.
     */
    @Autowired
    FreePathDao freePathDao;

    /**
     * Fills receiverRangInfo with the actual range data when the node's receiver range is open.
     */
    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;
    /**
     * Tells whether a receiver range applies to this node in the add-step scene.
     */
    @RpcReference(group = "workflow_engine")
    private WfpReceiverRangeRest wfpReceiverRangeRest;
    /**
     * Node lookups: the parent of a negative node id and the base entities of the current and
     * parent nodes.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    /**
     * Source of the user's personal setting for how nodes are added in the flow chart.
     */
    @RpcReference(group = "workflow_engine")
    private WflPersonalSetRest wflPersonalSetRest;
    /**
     * Source of the receiver-limit configuration returned as-is in the result.
     */
    @RpcReference(group = "workflow_engine")
    WfpLimitReceiverConfigRest wfpLimitReceiverConfigRest;

    /**
     * Range filter for the operator browsers; set by initReceiverRangInfo, and getReceiverBrowser
     * may replace it and writes its showAvailable and secretLevel, so every browser built
     * afterwards shares the same object.
     */
    private RequestReceiverRangInfoEntity receiverRangInfo;
    /**
     * Security level of the request; stays null for created requests, templates, requests without
     * base info or when classified protection is off, and is copied into the browser filter as its
     * secret level.
     */
    private Integer secLevel;

    /**
     * Tells whether classified protection is enabled for the tenant.
     */
    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    /**
     * Resolves which bridge service applies to the workflow, needed only for an existing request.
     */
    @Resource
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;

    /**
     * Node id that remote lookups run against; starts as the user's current node and becomes the
     * parent node when the current id is negative on a non-template path.
     */
    private long nodeId;

    /**
     * Fallback source of default advanced settings when the factory provides no service.
     */
    @Resource
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * user and cmdExecuteLog are inherited from AbstractCommand; the log is created with the
     * class's simple name so its entries can be told apart from other commands.
     */
    public GetFreeNodeSettingCmd(WfcLoadFreePathParamEntity freePathParam, WeaUser user) {
        this.freePathParam = freePathParam;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    /**
     * The order of the init calls matters: nodeId must be resolved before the receiver range and
     * the add-step lookups use it, and receiverRangInfo and secLevel must be set before any form
     * builder calls getReceiverBrowser. getDefaultOtherSetting runs last among the forms because
     * it may append a row to the node-settings form that was already stored.
     */
    @Override
    public WfcFreeNodeSettingEntity execute(CommandContext commandContext) {
        // Must come first; initReceiverRangInfo and initNodeAddStepConfig both query by
        // this.nodeId.
        initNodeId();
        //初始化当前节点到达用户的信息
        initReceiverRangInfo();

        // Sets secLevel, which getReceiverBrowser later copies into the browser filter.
        initSecLevelInfo();
        //节点加签配置
        WfpNodeAddStepEntity nodeAddStep = initNodeAddStepConfig();

        // The entity is filled in place; getNodeConfigs() is read back from it below, so
        // setNodeConfigs must stay ahead of getDefaultOtherSetting.
        WfcFreeNodeSettingEntity freeNodeSetting = new WfcFreeNodeSettingEntity();

        //配置表单定义
        freeNodeSetting.setNodeConfigs(getFreeNodeSettingForm(nodeAddStep));
        // The same add-step configuration drives the defaults of both node forms, so the two stay
        // consistent.
        freeNodeSetting.setMainNodeSettingForm(getMainNodeSettingForm(nodeAddStep));
        freeNodeSetting.setRejectItems(getRejectSettingForm());
        freeNodeSetting.setChartBaseConfig(initChartBaseConfig());
        freeNodeSetting.setCmdExecuteLog(this.cmdExecuteLog);
        // Status is set to true unconditionally; failures inside getDefaultOtherSetting are logged
        // there and replaced by an empty setting rather than reported here.
        freeNodeSetting.setStatus(true);
        // Passes the already-built node form so an advanced-settings row can be appended to it
        // when the settings are open.
        freeNodeSetting.setDefaultOtherSetting(getDefaultOtherSetting(freeNodeSetting.getNodeConfigs()));
        freeNodeSetting.setLimitReceiverConfig(getLimitReceiverConfig());
        return freeNodeSetting;
    }

    /**
     * A negative current node id on a non-template path is swapped for its parent node id, for
     * example current id -37 whose base entity has parent 12 makes nodeId 12; if the lookup
     * returns null the negative id is kept, and templates always keep the raw id.
     */
    private void initNodeId() {
        this.nodeId = this.freePathParam.getUserCurrentNodeId();
        if(this.nodeId < 0 && !this.freePathParam.isTemplate()) {
            WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
            if(nodeBaseById != null) {
                this.nodeId = nodeBaseById.getParentNodeId();
            }
        }
    }

    /**
     * Creation has no stored request yet, so there is no level to read and secLevel stays null.
     */
    private void initSecLevelInfo() {
        if(freePathParam.isCreate()){
            return;
        }
        // The tenant-wide switch is checked before any request lookup, so the DAO is hit only when
        // protection is on and the path is not a template.
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpenClassified && !freePathParam.isTemplate()) {
            RequestBaseInfoEntity requestBaseInfo = requestInfoBaseDao.findByRequestId(freePathParam.getRequestId(), user.getTenantKey());
            if (requestBaseInfo != null) {
                this.secLevel = requestBaseInfo.getSecLevel();
            }
        }
    }
    
    /**
     * Thin pass-through; the result is stored unchanged in the returned entity, including a null
     * result.
     */
    private WfpLimitReceiverRpcDTO getLimitReceiverConfig(){
        return wfpLimitReceiverConfigRest.getLimitReceiverConfig(freePathParam.getWorkflowId(), user.getUserId());
    }

    /**
     * Starts from a closed range so templates, and nodes whose range is off or missing, leave a
     * non-null entity with isOpen false that getReceiverBrowser can read.
     */
    private void initReceiverRangInfo() {
        this.receiverRangInfo = new RequestReceiverRangInfoEntity();
        this.receiverRangInfo.setIsOpen(false);
        if(this.freePathParam.isTemplate()) {
            return ;
        }

        // The range is looked up against the resolved nodeId (the parent for a negative current
        // id) in the add-step scene.
        WfpReceiverRangeRpcDto receiverRangeInfo = wfpReceiverRangeRest.getReceiverRangeInfo(this.freePathParam.getWorkflowId(),
                this.nodeId, ReceiverRangeSceneEnum.ADD_STEP, user.getUserId());

        // Only an open range is expanded; the util receives the raw current node id from the
        // parameter, not the resolved nodeId, together with the request and identity ids and an
        // empty list.
        if (receiverRangeInfo != null && receiverRangeInfo.getIsopen()) {
            requestReceiverRangInfoUtil.getReceiverRangeInfo(receiverRangeInfo, this.receiverRangInfo,
                    user, new ArrayList<>(), freePathParam.getRequestId(), freePathParam.getUserCurrentNodeId(), freePathParam.getIdentityId());
        }
    }

    /**
     * Reads one personal setting; a null response becomes an empty map, so the lookup below gets
     * no value rather than failing on the map itself.
     */
    private int getFlowChartDefAddType() {
        Map<String, Object> customSet = Optional.ofNullable(this.wflPersonalSetRest.getCustomSetByCode(
                Arrays.asList(CustomSetTypeEnum.FLOWCHART_DEF_ADDTYPE), user)).orElse(new HashMap<>());
        return DataTransUtil.getIntValue(customSet.get(CustomSetTypeEnum.FLOWCHART_DEF_ADDTYPE.getSetName()));
    }

    /**
     * 获取默认的高级设置
     */
    private WfcFreeNodeOtherSettingEntity getDefaultOtherSetting(WeaForm nodeConfigs){
        // The whole body sits in a try so that any failure, remote or local, falls back to an
        // empty setting and the page still loads.
        try {
            // A request being created has no saved settings to default from.
            if (this.freePathParam.isCreate()) {
                return new WfcFreeNodeOtherSettingEntity();
            }
            // The bridge service is resolved only for a real request (isRequest), so for templates
            // it stays null and only the factory service can supply settings.
            BridgeServiceEnum bridgeServiceEnum = null;
            if (this.isRequest()) {
                bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(freePathParam.getWorkflowId(), user.getUserId());
            }
            // The factory service, when present, takes priority over the bridge below; with
            // neither there is nothing to ask.
            WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();
            if (bridgeServiceEnum == null && service == null) {
                return new WfcFreeNodeOtherSettingEntity();
            }
            // Query built from the request, workflow, raw current node id and user; model type 2
            // is fixed for this command.
            WfcFreeNodeOtherSettingEntity otherSettingEntity = WfcFreeNodeOtherSettingEntity.initBaseParam(
                    freePathParam.getRequestId(), freePathParam.getWorkflowId(), freePathParam.getUserCurrentNodeId(), user);
            otherSettingEntity.setModelType(2);
            // A path with no request (-1) but a real template id is queried as a template: for
            // example requestId -1 and templateId 8 marks the query as a template and puts 8 into
            // its requestId.
            if (this.freePathParam.getRequestId() == -1 && this.freePathParam.getTemplateId() != -1) {
                otherSettingEntity.setTemplate(true);
                otherSettingEntity.setRequestId(this.freePathParam.getTemplateId());
            }

            WfcFreeNodeOtherSettingEntity otherSettingResult = null;

            // Either source may answer null, which becomes an empty entity so isOpenOtherSet can
            // be read safely below.
            if (service != null) {
                otherSettingResult = Optional.ofNullable(service.findSeniorDefaultSetting(otherSettingEntity))
                        .orElse(new WfcFreeNodeOtherSettingEntity());
            } else {
                otherSettingResult = Optional.ofNullable(this.bridgeWfEngineServiceDispatchUtil
                        .findSeniorDefaultSetting(bridgeServiceEnum, otherSettingEntity, user)
                ).orElse(new WfcFreeNodeOtherSettingEntity());
            }
            // When advanced settings are open, a custom "otherSetting" item is added to the node
            // form in its own row under the node-property group, labelled with the senior label
            // name from the result; this mutates the form already stored in the result entity.
            if (nodeConfigs != null && otherSettingResult.isOpenOtherSet()) {
                Map<String, WeaFormItem> items = nodeConfigs.getItems();
                List<List<WeaFormLayout>> layout = nodeConfigs.getLayout();
                WeaFormItem otherSettingItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                items.put("otherSetting", otherSettingItem);
                WeaFormLayout otherSettingLayout = new WeaFormLayout("otherSettingLayout", otherSettingResult.getSeniorLabelName(),
                        nodePropGroup, new String[]{"otherSetting"});
                layout.add(Collections.singletonList(otherSettingLayout));
            }
            return otherSettingResult;
        } catch (Exception e) {
            // Logs the request id and raw current node id with the exception, then returns an
            // empty entity so the caller continues.
            logger.error("-----> 获取流程图模式默认额外配置异常，requestId = {},currentNodeId = {}", this.freePathParam.getRequestId(),
                    this.freePathParam.getUserCurrentNodeId(), e);
            return new WfcFreeNodeOtherSettingEntity();
        }
    }

    /**
     * Builds four rows: reject reminders (switch plus a checkbox option), reject type (free or
     * step by step), where a resubmission lands after a reject (step by step, direct to this node
     * or operator's choice) and excluding already-approved people on direct arrival.
     */
    private WeaForm getRejectSettingForm() {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // The switch and the checkbox share one row, listed in that order.
        WeaFormItem isRejectRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("isRejectRemind", isRejectRemindItem);

        WeaFormItem isRejectSelectRemindNodeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> isRejectSelectRemindNodeOptions = new ArrayList<>();
        // The checkbox has a single option whose value is the key "isRejectSelectRemindNode"
        // itself, not a numeric code.
        isRejectSelectRemindNodeOptions.add(new WeaFormOption("isRejectSelectRemindNode",
                SystemEnv.getHtmlLabelName(70415,
                        user.getLanguageId(), user.getTenantKey(), "退回时可设置提醒节点")));
        isRejectSelectRemindNodeItem.setOptions(isRejectSelectRemindNodeOptions);
        items.put("isRejectSelectRemindNode", isRejectSelectRemindNodeItem);

        WeaFormLayout rejectRemindLayout = new WeaFormLayout("rejectRemindLayout",
                SystemEnv.getHtmlLabelName(97372,
                        user.getLanguageId(), user.getTenantKey(), "审批退回提醒"), nodePropGroup,
                new String[]{"isRejectRemind","isRejectSelectRemindNode"});
        layout.add(Collections.singletonList(rejectRemindLayout));

        WeaFormItem rejectTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rejectTypeOptions = new ArrayList<>();
        // Option values are the enum codes as strings, the same form used for the rejectType
        // default set at the end.
        rejectTypeOptions.add(new WeaFormOption(String.valueOf(WfpRejectType.FREE.getCode()),
                SystemEnv.getHtmlLabelName(28096,
                        user.getLanguageId(), user.getTenantKey(), "自由退回")));
        rejectTypeOptions.add(new WeaFormOption(String.valueOf(WfpRejectType.BY_STEP.getCode()),
                SystemEnv.getHtmlLabelName(58123,
                        user.getLanguageId(), user.getTenantKey(), "逐级退回")));
        rejectTypeItem.setOptions(rejectTypeOptions);
        items.put("rejectType", rejectTypeItem);
        WeaFormLayout rejectTypeLayout = new WeaFormLayout("rejectTypeLayout",
                SystemEnv.getHtmlLabelName(20080,
                        user.getLanguageId(), user.getTenantKey(), "退回方式"), nodePropGroup,
                new String[]{"rejectType"});
        layout.add(Collections.singletonList(rejectTypeLayout));


        WeaFormItem submitDirectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> submitDirectOptions = new ArrayList<>();
        // Three submit targets; the default set at the end is BY_STEP, the first option.
        submitDirectOptions.add(new WeaFormOption(String.valueOf(WfpRejectSubmitType.BY_STEP.getCode()),
                SystemEnv.getHtmlLabelName(30009,
                        user.getLanguageId(), user.getTenantKey(), "逐级审批")));
        submitDirectOptions.add(new WeaFormOption(String.valueOf(WfpRejectSubmitType.DIRECT.getCode()),
                SystemEnv.getHtmlLabelName(11951,
                        user.getLanguageId(), user.getTenantKey(), "直达本节点")));
        submitDirectOptions.add(new WeaFormOption(String.valueOf(WfpRejectSubmitType.OPERATOR_SELECT.getCode()),
                SystemEnv.getHtmlLabelName(58114,
                        user.getLanguageId(), user.getTenantKey(), "操作者选择")));
        submitDirectItem.setOptions(submitDirectOptions);
        items.put("submitDirect", submitDirectItem);
        WeaFormLayout submitDirectLayout = new WeaFormLayout("submitDirectLayout",
                SystemEnv.getHtmlLabelName(31686,
                        user.getLanguageId(), user.getTenantKey(), "退回后再提交到达节点"), nodePropGroup,
                new String[]{"submitDirect"});
        layout.add(Collections.singletonList(submitDirectLayout));

        WeaFormItem excludeApprovedPersonItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // This tip uses the lookup without language or tenant arguments, unlike the labels around
        // it.
        excludeApprovedPersonItem.setHelpfulTip(SystemEnv.getHtmlLabelName(115513,
                "选中后,审批流转成功后,才会执行此规则,如果规则执行过程中报错,不会阻断该审批"));
        items.put("excludeApprovedPerson", excludeApprovedPersonItem);
        // This row is built with the constructor that takes no group id, unlike the three rows
        // above.
        WeaFormLayout excludeApprovedPersonLayout = new WeaFormLayout("excludeApprovedPersonLayout",
                SystemEnv.getHtmlLabelName(143416,
                        user.getLanguageId(), user.getTenantKey(), "直达本节点时排除已批准人员"), 
                new String[]{"excludeApprovedPerson"});
        layout.add(Collections.singletonList(excludeApprovedPersonLayout));


        // Gives every row built above the same label width of 8, so any row added before this loop
        // also gets it.
        for (List<WeaFormLayout> weaFormLayouts : layout) {
            for (WeaFormLayout weaFormLayout : weaFormLayouts) {
                weaFormLayout.setLabelSpan(8);
            }
        }


        // Defaults are stored as strings so they match the string option values: reject type FREE
        // and resubmission BY_STEP.
        Map<String,Object> data = weaForm.getData();
        data.put("rejectType", String.valueOf(WfpRejectType.FREE.getCode()));
        data.put("submitDirect", String.valueOf(WfpRejectSubmitType.BY_STEP.getCode()));
        cmdExecuteLog.addExeCmdMsgEqualWithLastTime("initRejectForm");
        return weaForm;
    }

    /**
     * Builds the form for configuring a node to be added: the mobile layout or the desktop layout
     * (with optional overtime rows) plus default values. nodeAddStep is never null here because
     * initNodeAddStepConfig substitutes a default entity.
     */
    private WeaForm getFreeNodeSettingForm(WfpNodeAddStepEntity nodeAddStep) {
        WeaForm weaForm = new WeaForm();
        // The mobile and desktop builders write the same item keys for the shared fields, so the
        // defaults below apply to either.
        if(freePathParam.isMobile()){
            addNodeSettingFormMobile(weaForm);
        }else{
            // 1.添加节点设置公共form
            addNodeSettingForm(weaForm);
        }

        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("addNodeSettingForm");
        //2.设置默认值
        Map<String, Object> defaultData = weaForm.getData();
        // The default name is the localized "node name" text with 1 filled into its placeholder.
        defaultData.put("nodeName", I18nUtil.getMsg(182153, "节点名称{0}", user, "1"));
        // New nodes default to an approval node, the first option of both node-type lists.
        defaultData.put("nodeType", String.valueOf(WfpNodeType.APPROVE.getType()));
        // Sign type starts as SIGN, so a null or unlisted defSignAttr keeps that value; for
        // example NON_SIGN maps to NO_SIGN and HANDLE_ONE_BY_ONE to IN_TURN.
        int signType = SignOrder.SIGN.getValue();
        WfpAddStepDefSignAttrEnum defSignAttr = nodeAddStep.getDefSignAttr();
        if (defSignAttr == WfpAddStepDefSignAttrEnum.SIGN) {
            signType = SignOrder.SIGN.getValue();
        } else if (defSignAttr == WfpAddStepDefSignAttrEnum.NON_SIGN) {
            signType = SignOrder.NO_SIGN.getValue();
        } else if (defSignAttr == WfpAddStepDefSignAttrEnum.HANDLE_ONE_BY_ONE) {
            signType = SignOrder.IN_TURN.getValue();
        }
        // Carbon-copy recipients default to having to comment, the first option of the cc select.
        defaultData.put("ccSignType", String.valueOf(SignOrder.CC_SUBMIT.getValue()));
        defaultData.put("signType", String.valueOf(signType));
        // Defaults to allowing new nodes, the middle of the three purview options; the mobile form
        // has no such item but the value is still sent.
        defaultData.put("nextNodeEditPurview", String.valueOf(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE.getCode()));
        defaultData.put("isModifiable", false);

        // These overtime defaults are written even when no overtime rows exist (mobile, or
        // overtime disabled); "0" is the value of the "none" and "no reminder" options in the
        // overtime selects.
        defaultData.put("overtimeType", "0");

        defaultData.put("beforeOvertimeRemind", "0");

        defaultData.put("overflowtimetype", "0");

        defaultData.put("advanceRemind", "0");
        // "5" matches the first entry of getOvertimeRemindDefaultOptions, five minutes.
        defaultData.put("afterRemindInterval", "5");
        defaultData.put("beforeRemindInterval", "5");

        // Uses the flow-type enum's own type value; with the fallback configuration this is
        // AUTO_FLOW_NEXT_NODE's type.
        defaultData.put("endNodeFlowType", String.valueOf(nodeAddStep.getDefFlowType().getType()));

        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("initDefaultData");
        return weaForm;
    }

    /**
     * Describes the node the user is on in read-only form: name and type, either the next-node
     * purview text (free path) or the end-of-flow choice (otherwise), with groups for the desktop
     * layout. Templates get an empty form.
     */
    private WeaForm getMainNodeSettingForm(WfpNodeAddStepEntity nodeAddStep) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> defaultData = weaForm.getData();
        // The item and data maps are fetched before this return, but a template gets the bare
        // empty form.
        if(this.freePathParam.isTemplate()){
            return weaForm;
        }

        // freeStartNodeId is the node the free path hangs from; it stays 0 when the node entity
        // cannot be built or a free node has no positive parent.
        long userCurrentNodeId = this.freePathParam.getUserCurrentNodeId(),
                freeStartNodeId = 0L;

        // Fallbacks used when the lookups below return nothing: type COMMIT and the generic "node
        // name" label.
        WfpNodeType nodeType = WfpNodeType.COMMIT;
        String nodeName = I18nUtil.getMsg(57431, "节点名称", user);
        WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(this.freePathParam.getWorkflowId(),
                userCurrentNodeId, this.freePathParam.getRequestId()), user);
        if (nodeEntity != null) {
            // For a free node the displayed name and type come from its parent, for example
            // current free node with parent 12 shows node 12's name and type and uses 12 as
            // freeStartNodeId; a parent id of 0 or less keeps the fallbacks.
            if (NodeUtil.isFree(userCurrentNodeId)) {
                freeStartNodeId = nodeEntity.getBaseInfo().getParentNodeId();
                if(freeStartNodeId > 0){
                    WfpNodeEntity parentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(this.freePathParam.getWorkflowId(),
                            freeStartNodeId, this.freePathParam.getRequestId()), user);
                    if (parentNode != null) {
                        nodeType = parentNode.getBaseInfo().getNodeType();
                        nodeName = parentNode.getBaseInfo().getNodeName();
                    }
                }
            } else {
                // For an ordinary node its own type and name are shown and it is itself the start
                // of any free path.
                nodeType = nodeEntity.getNodeType();
                nodeName = nodeEntity.getBaseInfo().getNodeName();
                freeStartNodeId = userCurrentNodeId;
            }
        }

        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("mainNodeSettingForm-01");
        // Read-only because this form only shows the current node; 100 matches the limit on the
        // editable name in the node-settings forms.
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeNameItem.setVisible(true);
        nodeNameItem.setReadOnly(true);
        nodeNameItem.setMaxLength("100");
        items.put("nodeName", nodeNameItem);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        WeaFormLayout nodeNameLayout = new WeaFormLayout("nodeNameLayout",
                SystemEnv.getHtmlLabelName(57431,
                        user.getLanguageId(), user.getTenantKey(), "节点名称"),
                nodePropGroup, new String[]{"nodeName"});
        layout.add(Collections.singletonList(nodeNameLayout));

        // Lists START, APPROVE, COMMIT and VOTE so any current node type can be displayed, unlike
        // the editable forms which offer APPROVE, COMMIT and LOOK_UP.
        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        nodeNameItem.setVisible(true);
        nodeTypeItem.setReadOnly(true);
        List<WeaFormOption> nodeTypeOptions = new ArrayList<>();
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.START.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.START.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), WfpNodeType.START.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.APPROVE.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.APPROVE.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), WfpNodeType.APPROVE.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.COMMIT.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.COMMIT.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), WfpNodeType.COMMIT.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.VOTE.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.VOTE.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), WfpNodeType.VOTE.getLabel())));
        nodeTypeItem.setOptions(nodeTypeOptions);
        items.put("nodeType", nodeTypeItem);
        WeaFormLayout nodeTypeLayout = new WeaFormLayout("nodeTypeLayout",
                SystemEnv.getHtmlLabelName(57432,
                        user.getLanguageId(), user.getTenantKey(), "节点类型"), nodePropGroup,
                new String[]{"nodeType"});
        layout.add(Collections.singletonList(nodeTypeLayout));

        // On a free path the purview row is plain read-only text, with the fixed "allow adding new
        // nodes and modifying nodes not yet passed" label as its value.
        if(BoolTransUtil.toBool(this.freePathParam.getIsFree())){
            WeaFormItem nextPreviewItem = new WeaFormItem(WeaFormItemType.INPUT);
            nextPreviewItem.setVisible(true);
            nextPreviewItem.setReadOnly(true);
            nextPreviewItem.setMaxLength("100");
            items.put("nextPreview", nextPreviewItem);
            WeaFormLayout nextPreviewLayout = new WeaFormLayout("nextPreviewLayout",
                    SystemEnv.getHtmlLabelName(110350,
                            user.getLanguageId(), user.getTenantKey(), "后续节点编辑权限"),
                    nodePropGroup, new String[]{"nextPreview"});
            // The mobile layout gives only this row a label span of 8.
            if(freePathParam.isMobile()){
                nextPreviewLayout.setLabelSpan(8);
            }
            layout.add(Collections.singletonList(nextPreviewLayout));
            defaultData.put("nextPreview", SystemEnv.getHtmlLabelName(122756,
                    user.getLanguageId(), user.getTenantKey(), "允许添加新节点且允许修改未经过节点"));
        }

        List<WeaFormGroup> groups = weaForm.getGroups();

        // The desktop layout needs the node-property group object; mobile renders the rows without
        // it.
        if(!freePathParam.isMobile()){
            WeaFormGroup nodePropFormGroup = new WeaFormGroup();
            nodePropFormGroup.setId("nodeProp");
            nodePropFormGroup.setTitle(SystemEnv.getHtmlLabelName(66032,
                    user.getLanguageId(), user.getTenantKey(), "节点信息"));
            groups.add(nodePropFormGroup);
        }

        // Written after the rows so the values resolved from the node (or the fallbacks) win.
        defaultData.put("nodeName", nodeName);
        defaultData.put("nodeType", String.valueOf(nodeType.getType()));
        // Only a non-free path offers the end-of-flow choice, under the add-step group created
        // below.
        if(!BoolTransUtil.toBool(this.freePathParam.getIsFree())){
            WeaFormItem endNodeFlowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
            endNodeFlowTypeItem.setVisible(true);
            List<WeaFormOption> endNodeFlowTypeOptions = new ArrayList<>();
            endNodeFlowTypeOptions.add(new WeaFormOption(String.valueOf(FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode()),
                    SystemEnv.getHtmlLabelName(FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getLabelId(),
                            user.getLanguageId(), user.getTenantKey(), FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getLabel())));
            endNodeFlowTypeOptions.add(new WeaFormOption(String.valueOf(FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getCode()),
                    SystemEnv.getHtmlLabelName(FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getLabelId(),
                            user.getLanguageId(), user.getTenantKey(), FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getLabel())));
            endNodeFlowTypeItem.setOptions(endNodeFlowTypeOptions);
            // Editable for an ordinary node, read-only when the user is on a free node.
            endNodeFlowTypeItem.setReadOnly(NodeUtil.isFree(userCurrentNodeId));
            items.put("endNodeFlowType", endNodeFlowTypeItem);
            WeaFormLayout endNodeFlowTypeLayout = new WeaFormLayout("endNodeFlowTypeLayout",
                    SystemEnv.getHtmlLabelName(110348,
                            user.getLanguageId(), user.getTenantKey(), "流转结束后"), addStepPropGroup,
                    new String[]{"endNodeFlowType"});
            layout.add(Collections.singletonList(endNodeFlowTypeLayout));

            WeaFormGroup addStepPropFormGroup = new WeaFormGroup();
            addStepPropFormGroup.setId("addStepProp");
            addStepPropFormGroup.setTitle(SystemEnv.getHtmlLabelName(110349,
                    user.getLanguageId(), user.getTenantKey(), "加签属性"));
            groups.add(addStepPropFormGroup);

            // Default from configuration: BACK_TO_CURRENT_NODE maps to BACK_TO_THIS_NODE and any
            // other flow type to FLOW_TO_NEXT_NODE.
            int endNodeFlowType = nodeAddStep.getDefFlowType() == WfpAddStepDefFlowTypeEnum.BACK_TO_CURRENT_NODE
                    ? FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getCode() : FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode();
            // An existing free path overrides the configured default: if its start node equals its
            // end node ids read as a long it returns to this node, otherwise it flows on; for
            // example start 101 with end ids "101" gives BACK_TO_THIS_NODE, and end ids "205"
            // gives FLOW_TO_NEXT_NODE.
            WfcFreePathEntity freePath = this.freePathDao.getCurrentFreePath(this.freePathParam.getRequestId(),
                    user.getTenantKey(), freeStartNodeId);
            if (freePath != null) {
                if (freePath.getStartNodeId() == DataTransUtil.getLongValue(freePath.getEndNodeIds())) {
                    endNodeFlowType= FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getCode();
                } else {
                    endNodeFlowType= FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode();
                }
            }
            defaultData.put("endNodeFlowType", String.valueOf(endNodeFlowType));
        }

        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("mainNodeSettingForm");
        return weaForm;
    }

    /**
     * Desktop form for a node to be added: name, type with a reject-settings link, sign type,
     * operators, cc recipients, cc sign type, next-node purview and form-modification switch, all
     * in the node-property group, plus overtime rows when enabled.
     */
    private void addNodeSettingForm(WeaForm weaForm) {
        //节点名称
        //节点类型
        //会签属性
        //节点操作者
        //是否修改表单字段
        Map<String, WeaFormItem> items = weaForm.getItems();
        // The name is required and limited to 100 characters; its default comes from
        // getFreeNodeSettingForm.
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeNameItem.setVisible(true);
        nodeNameItem.setMaxLength("100");
        nodeNameItem.setRequired(true);
        items.put("nodeName", nodeNameItem);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        WeaFormLayout nodeNameLayout = new WeaFormLayout("nodeNameLayout",
                SystemEnv.getHtmlLabelName(57431,
                        user.getLanguageId(), user.getTenantKey(), "节点名称"),
                nodePropGroup, new String[]{"nodeName"});
        layout.add(Collections.singletonList(nodeNameLayout));

        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeTypeOptions = new ArrayList<>();
        // These labels use the lookup without language or tenant arguments, unlike the other
        // labels in this form.
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.APPROVE.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.APPROVE.getLabelId(), WfpNodeType.APPROVE.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.COMMIT.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.COMMIT.getLabelId(), WfpNodeType.COMMIT.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.LOOK_UP.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.LOOK_UP.getLabelId(), WfpNodeType.LOOK_UP.getLabel())));
        nodeTypeItem.setOptions(nodeTypeOptions);
        items.put("nodeType", nodeTypeItem);


        // The custom link item shares the node-type row, listed after the select.
        WeaFormItem rejectSetLinkItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("rejectSetLink", rejectSetLinkItem);
        WeaFormLayout nodeTypeLayout = new WeaFormLayout("nodeTypeLayout",
                SystemEnv.getHtmlLabelName(57432,
                        user.getLanguageId(), user.getTenantKey(), "节点类型"), nodePropGroup,
                new String[]{"nodeType","rejectSetLink"});
        layout.add(Collections.singletonList(nodeTypeLayout));

        WeaFormItem signTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signTypeOptions = new ArrayList<>();
        // Desktop order is NO_SIGN, SIGN, IN_TURN; the mobile form lists SIGN first.
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.NO_SIGN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.NO_SIGN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.NO_SIGN.getDesc())));
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.SIGN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.SIGN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.SIGN.getDesc())));
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.IN_TURN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.IN_TURN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.IN_TURN.getDesc())));
        signTypeItem.setOptions(signTypeOptions);
        items.put("signType", signTypeItem);
        WeaFormLayout signTypeLayout = new WeaFormLayout("signTypeLayout",
                SystemEnv.getHtmlLabelName(64712,
                        user.getLanguageId(), user.getTenantKey(), "会签属性"), nodePropGroup,
                new String[]{"signType"});
        layout.add(Collections.singletonList(signTypeLayout));

        // Each browser call builds a new bean, but both carry the same receiverRangInfo object, so
        // both pick operators within the same range and security level.
        WeaFormItem nodeOperatorsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        nodeOperatorsItem.setBrowserBean(getReceiverBrowser());
        nodeOperatorsItem.setRequired(true);
        items.put("nodeOperators", nodeOperatorsItem);
        WeaFormLayout nodeOperatorsLayout = new WeaFormLayout("nodeOperatorsLayout",
                SystemEnv.getHtmlLabelName(88074,
                        user.getLanguageId(), user.getTenantKey(), "节点操作者"), nodePropGroup,
                new String[]{"nodeOperators"});
        layout.add(Collections.singletonList(nodeOperatorsLayout));

        // Same browser as the operators, but optional.
        WeaFormItem nodeCcOperatorsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        nodeCcOperatorsItem.setBrowserBean(getReceiverBrowser());
        nodeCcOperatorsItem.setRequired(false);
        items.put("nodeCcOperators", nodeCcOperatorsItem);
        WeaFormLayout nodeCcOperatorsLayout = new WeaFormLayout("nodeCcOperatorsLayout",
                SystemEnv.getHtmlLabelName(64950,
                        user.getLanguageId(), user.getTenantKey(), "抄送人"), nodePropGroup,
                new String[]{"nodeCcOperators"});
        layout.add(Collections.singletonList(nodeCcOperatorsLayout));

        WeaFormItem ccSignTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> ccSignTypeOptions = new ArrayList<>();
        // Values come from the SignOrder cc entries; CC_SUBMIT is the default set in
        // getFreeNodeSettingForm.
        ccSignTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.CC_SUBMIT.getValue()),
                SystemEnv.getHtmlLabelName(64686,
                        user.getLanguageId(), user.getTenantKey(), "抄送需批注")));
        ccSignTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.CC_NO_SUBMIT.getValue()),
                SystemEnv.getHtmlLabelName(64687,
                        user.getLanguageId(), user.getTenantKey(), "抄送不需批注")));
        ccSignTypeItem.setOptions(ccSignTypeOptions);
        items.put("ccSignType", ccSignTypeItem);
        WeaFormLayout ccSignTypeLayout = new WeaFormLayout("ccSignTypeLayout",
                SystemEnv.getHtmlLabelName(19714,
                        user.getLanguageId(), user.getTenantKey(), "抄送设置"), nodePropGroup,
                new String[]{"ccSignType"});
        layout.add(Collections.singletonList(ccSignTypeLayout));

        // Three radio options from the purview enum, with values as codes and labels resolved from
        // each entry's label id and description.
        WeaFormItem nextNodeEditPurviewItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> nextNodeEditPurviewOptions = new ArrayList<>();
        nextNodeEditPurviewOptions.add(new WeaFormOption(String.valueOf(WfcNextNodeEditPurviewEnum.DISABLED.getCode()),
                SystemEnv.getHtmlLabelName(WfcNextNodeEditPurviewEnum.DISABLED.getLabel(),
                        user.getLanguageId(), user.getTenantKey(), WfcNextNodeEditPurviewEnum.DISABLED.getDesc())));
        nextNodeEditPurviewOptions.add(new WeaFormOption(String.valueOf(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE.getCode()),
                SystemEnv.getHtmlLabelName(WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE.getLabel(),
                        user.getLanguageId(), user.getTenantKey(), WfcNextNodeEditPurviewEnum.ALLOW_ADD_NODE.getDesc())));
        nextNodeEditPurviewOptions.add(new WeaFormOption(String.valueOf(WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE.getCode()),
                SystemEnv.getHtmlLabelName(WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE.getLabel(),
                        user.getLanguageId(), user.getTenantKey(), WfcNextNodeEditPurviewEnum.ALL_ADD_AND_EDIE_NODE.getDesc())));
        nextNodeEditPurviewItem.setOptions(nextNodeEditPurviewOptions);
        items.put("nextNodeEditPurview", nextNodeEditPurviewItem);

        Map<String, Object> otherParams = new HashMap<>();
        // Passed to the client through the item's extra parameters as canReversedChoose false.
        otherParams.put("canReversedChoose", false);
        nextNodeEditPurviewItem.setOtherParams(otherParams);

        WeaFormLayout nextNodeEditPurviewLayout = new WeaFormLayout("nextNodeEditPurviewLayout",
                SystemEnv.getHtmlLabelName(110350,
                        user.getLanguageId(), user.getTenantKey(), "后续节点编辑权限"), nodePropGroup, new String[]{"nextNodeEditPurview"});
        layout.add(Collections.singletonList(nextNodeEditPurviewLayout));


        // 允许修改审批表内容
        WeaFormItem isModifiableItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("isModifiable", isModifiableItem);
        WeaFormLayout allowModifyLayout = new WeaFormLayout("allowModifyLayout",
                SystemEnv.getHtmlLabelName(69260,
                        user.getLanguageId(), user.getTenantKey(), "允许修改审批表内容"), nodePropGroup, new String[]{"isModifiable"});
        layout.add(Collections.singletonList(allowModifyLayout));

        List<WeaFormGroup> groups = weaForm.getGroups();

        WeaFormGroup nodePropFormGroup = new WeaFormGroup();
        nodePropFormGroup.setId("nodeProp");
        nodePropFormGroup.setTitle(SystemEnv.getHtmlLabelName(66032,
                user.getLanguageId(), user.getTenantKey(), "节点信息"));
        groups.add(nodePropFormGroup);

        // Overtime rows are added only when the apply base settings exist and their useOverTime
        // flag converts to true; otherwise the overtime defaults in the data have no items.
        WfpApplyBaseSetEntity applyBaseSetEntity = wfpApplySetRest.getBaseSetSimpleConfig(user);
        if(applyBaseSetEntity != null && BoolTransUtil.toBool(applyBaseSetEntity.getUseOverTime())){
            addOvertimeSettingForm(weaForm);
            this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("addOvertimeSettingForm");
        }
    }

    /**
     * Mobile form for a node to be added; compared with the desktop form it uses a multi-type
     * organisation browser for operators and cc, explains each sign type in brackets, and has no
     * purview row, no group object and no overtime rows.
     */
    private void addNodeSettingFormMobile(WeaForm weaForm) {
        //节点名称
        //节点类型
        //会签属性
        //节点操作者
        //是否修改表单字段
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeNameItem.setVisible(true);
        nodeNameItem.setMaxLength("100");
        nodeNameItem.setRequired(true);
        items.put("nodeName", nodeNameItem);
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // This row lists "mustPass" after the name, a key this method does not add to the items
        // map.
        WeaFormLayout nodeNameLayout = new WeaFormLayout("nodeNameLayout",
                SystemEnv.getHtmlLabelName(57431,
                        user.getLanguageId(), user.getTenantKey(), "节点名称"),
                nodePropGroup, new String[]{"nodeName", "mustPass"});
        layout.add(Collections.singletonList(nodeNameLayout));

        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeTypeOptions = new ArrayList<>();
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.APPROVE.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.APPROVE.getLabelId(), WfpNodeType.APPROVE.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.COMMIT.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.COMMIT.getLabelId(), WfpNodeType.COMMIT.getLabel())));
        nodeTypeOptions.add(new WeaFormOption(String.valueOf(WfpNodeType.LOOK_UP.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeType.LOOK_UP.getLabelId(), WfpNodeType.LOOK_UP.getLabel())));
        nodeTypeItem.setOptions(nodeTypeOptions);
        items.put("nodeType", nodeTypeItem);


        WeaFormItem rejectSetLinkItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("rejectSetLink", rejectSetLinkItem);
        WeaFormLayout nodeTypeLayout = new WeaFormLayout("nodeTypeLayout",
                SystemEnv.getHtmlLabelName(57432,
                        user.getLanguageId(), user.getTenantKey(), "节点类型"), nodePropGroup,
                new String[]{"nodeType","rejectSetLink"});
        layout.add(Collections.singletonList(nodeTypeLayout));

        // One types-browser bean combines users, departments, groups and external contacts in that
        // order and allows multiple picks.
        WeaFormItem operateItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean assistantBeAgentUserBrowserBean = new WeaTypesBrowserBean(
                ModuleUtil.getWorkflowCoreModuleUrl(), "wfcMultiOrgTypesBrowser");
        Map<String, Object> combinationParams = new HashMap<>();
        combinationParams.put("showUser", true);
        combinationParams.put("showDept", true);
        combinationParams.put("showGroup", true);
        combinationParams.put("showExternal", true);
        combinationParams.put("orderStr", "user,dept,group,external");
        assistantBeAgentUserBrowserBean.setCombinationParams(combinationParams);
        assistantBeAgentUserBrowserBean.setMultiple(true);
        operateItem.setTypesBrowserBean(assistantBeAgentUserBrowserBean);
        operateItem.setRequired(true);
        items.put("nodeOperators", operateItem);
        WeaFormLayout nodeOperatorsLayout = new WeaFormLayout("nodeOperatorsLayout",
                SystemEnv.getHtmlLabelName(14362,
                        user.getLanguageId(), user.getTenantKey(), "审批人"), nodePropGroup,
                new String[]{"nodeOperators"});
        layout.add(Collections.singletonList(nodeOperatorsLayout));

        WeaFormItem signTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signTypeOptions = new ArrayList<>();
        // Each sign option gets a bracketed explanation: all approvers must agree, one approver is
        // enough, or approve in sequence.
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.SIGN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.SIGN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.SIGN.getDesc())+"("+
                        I18nUtil.getMsg(246293, "需所有审批人同意", user)+")"));
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.NO_SIGN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.NO_SIGN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.NO_SIGN.getDesc())+"("+
                        I18nUtil.getMsg(246294, "一名审批人同意即可", user)+")"));
        signTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.IN_TURN.getValue()),
                SystemEnv.getHtmlLabelName(SignOrder.IN_TURN.getLabelId(),
                        user.getLanguageId(), user.getTenantKey(), SignOrder.IN_TURN.getDesc())+"("+
                        I18nUtil.getMsg(246295, "按顺序依次审批", user)+")"));
        signTypeItem.setOptions(signTypeOptions);
        items.put("signType", signTypeItem);
        WeaFormLayout signTypeLayout = new WeaFormLayout("signTypeLayout",
                SystemEnv.getHtmlLabelName(57999,
                        user.getLanguageId(), user.getTenantKey(), "会签关系"), nodePropGroup,
                new String[]{"signType"});
        layout.add(Collections.singletonList(signTypeLayout));

        WeaFormItem nodeCcOperatorsItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        // The cc item reuses the very same bean object as the operators item, so a change to one
        // affects both.
        nodeCcOperatorsItem.setTypesBrowserBean(assistantBeAgentUserBrowserBean);
        items.put("nodeCcOperators", nodeCcOperatorsItem);
        WeaFormLayout nodeCcOperatorsLayout = new WeaFormLayout("nodeCcOperatorsLayout",
                SystemEnv.getHtmlLabelName(64950,
                        user.getLanguageId(), user.getTenantKey(), "抄送人"), nodePropGroup,
                new String[]{"nodeCcOperators"});
        layout.add(Collections.singletonList(nodeCcOperatorsLayout));

        WeaFormItem ccSignTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> ccSignTypeOptions = new ArrayList<>();
        ccSignTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.CC_SUBMIT.getValue()),
                SystemEnv.getHtmlLabelName(64686,
                        user.getLanguageId(), user.getTenantKey(), "抄送需批注")));
        ccSignTypeOptions.add(new WeaFormOption(String.valueOf(SignOrder.CC_NO_SUBMIT.getValue()),
                SystemEnv.getHtmlLabelName(64687,
                        user.getLanguageId(), user.getTenantKey(), "抄送不需批注")));
        ccSignTypeItem.setOptions(ccSignTypeOptions);
        items.put("ccSignType", ccSignTypeItem);
        WeaFormLayout ccSignTypeLayout = new WeaFormLayout("ccSignTypeLayout",
                SystemEnv.getHtmlLabelName(19714,
                        user.getLanguageId(), user.getTenantKey(), "抄送设置"), nodePropGroup,
                new String[]{"ccSignType"});
        layout.add(Collections.singletonList(ccSignTypeLayout));

        // 可修改流程表单内容
        WeaFormItem isModifiableItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("isModifiable", isModifiableItem);
        WeaFormLayout allowModifyLayout = new WeaFormLayout("allowModifyLayout",
                SystemEnv.getHtmlLabelName(68111,
                        user.getLanguageId(), user.getTenantKey(), "可修改流程表单内容"),
                nodePropGroup, new String[]{"isModifiable"});
        // This row alone gets a label span of 20.
        allowModifyLayout.setLabelSpan(20);
        layout.add(Collections.singletonList(allowModifyLayout));

    }

    /**
     * Builds a multi-select resource browser with advanced search whose filter is the shared
     * receiverRangInfo. A closed or unset range is first replaced by a fresh entity, dropping any
     * range data; an open range stays in place with showAvailable true.
     */
    private WeaBrowserBean getReceiverBrowser() {
        WeaBrowserBean ccReceiverBrowser = new WeaBrowserBean("workflow/core", "resource");
        ccReceiverBrowser.setHasAdvanceSearch(true);
        ccReceiverBrowser.setMultiple(true);
        // receiverRangInfo must already be non-null here, which initReceiverRangInfo ensures by
        // always creating one.
        if (!Optional.ofNullable(receiverRangInfo.getIsOpen()).orElse(false)) {
            receiverRangInfo = new RequestReceiverRangInfoEntity();
        }
        // Decides showAvailable from the range's isOpen after any replacement; for an open range
        // this yields true.
        boolean showAvailable = receiverRangInfo == null || receiverRangInfo.getIsOpen() == null ? false : receiverRangInfo.getIsOpen();
        receiverRangInfo.setShowAvailable(showAvailable);
        // secLevel may be null (create mode, templates or protection off) and is written as-is.
        receiverRangInfo.setSecretLevel(secLevel);
        // The same entity is set as all six parameter sets, so every request the browser makes
        // carries identical filter values.
        ccReceiverBrowser.setDestDataParams(receiverRangInfo);
        ccReceiverBrowser.setConditionDataParams(receiverRangInfo);
        ccReceiverBrowser.setCompleteParams(receiverRangInfo);
        ccReceiverBrowser.setSearchParams(receiverRangInfo);
        ccReceiverBrowser.setDataParams(receiverRangInfo);
        ccReceiverBrowser.setCommonParams(receiverRangInfo);
        return ccReceiverBrowser;
    }

    /**
     * Adds three overtime rows under the overtime group: when the node times out (none, custom
     * duration, custom time, or a preset duration), what happens after timeout (auto-forward,
     * repeat reminders and their interval) and reminders before timeout.
     */
    private void addOvertimeSettingForm(WeaForm weaForm) {
        Map<String, WeaFormItem> items = weaForm.getItems();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        WeaFormItem overflowTimeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> overflowTimeTypeOptions = new ArrayList<>();
        // "0", "1" and "2" choose the mode and the appended presets are minute counts from
        // getOvertimeRemindDefaultOptions; the default "0" picks no timeout.
        overflowTimeTypeOptions.add(new WeaFormOption("0",
                SystemEnv.getHtmlLabelName(64817,
                        user.getLanguageId(), user.getTenantKey(), "无")));
        overflowTimeTypeOptions.add(new WeaFormOption("1",
                SystemEnv.getHtmlLabelName(110353,
                        user.getLanguageId(), user.getTenantKey(), "自定义超时时长")));
        overflowTimeTypeOptions.add(new WeaFormOption("2",
                SystemEnv.getHtmlLabelName(110354,
                        user.getLanguageId(), user.getTenantKey(), "自定义超时时间")));
        // Each call returns a fresh list, so appending here does not affect the other selects that
        // use the presets.
        overflowTimeTypeOptions.addAll(getOvertimeRemindDefaultOptions());
        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("item1Options");
        overflowTimeTypeItem.setOptions(overflowTimeTypeOptions);
        items.put("overflowtimetype", overflowTimeTypeItem);
        // Hour, minute and date inputs share the timeout row; which one applies depends on the
        // mode chosen above.
        WeaFormItem overflowTimeHourItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        items.put("overflowtimehour", overflowTimeHourItem);

        WeaFormItem overflowTimeMinuteItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        items.put("overflowtimeminute", overflowTimeMinuteItem);

        WeaFormItem overflowTimeDateItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
        items.put("overflowtimedate", overflowTimeDateItem);

        WeaFormItem afterRemindIntervalItem = new WeaFormItem(WeaFormItemType.SELECT);
        afterRemindIntervalItem.setOptions(getOvertimeRemindDefaultOptions());
        items.put("afterRemindInterval", afterRemindIntervalItem);

        WeaFormItem overtimeToNextOperatorItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> overtimeToNextOperatorOptions = new ArrayList<>();
        overtimeToNextOperatorOptions.add(new WeaFormOption("1",
                SystemEnv.getHtmlLabelName(110355,
                        user.getLanguageId(), user.getTenantKey(), "超时自动流转至下一操作者")));
        overtimeToNextOperatorItem.setOptions(overtimeToNextOperatorOptions);
        items.put("overtimeToNextOperator", overtimeToNextOperatorItem);

        WeaFormItem afterLoopRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> afterLoopRemindOptions = new ArrayList<>();
        // The label fills 5 into its placeholder, matching the default afterRemindInterval of "5".
        afterLoopRemindOptions.add(new WeaFormOption("1",
                SystemEnv.getHtmlLabelName(110356,
                        user.getLanguageId(), user.getTenantKey(), "节点超时后，每{0}分钟提醒一次",
                        Collections.singletonList("5"))));
        afterLoopRemindItem.setOptions(afterLoopRemindOptions);
        items.put("afterLoopRemind", afterLoopRemindItem);


        // Row field lists fix the left-to-right order of the items in each row.
        WeaFormLayout overtimeLayout = new WeaFormLayout("overtime",
                SystemEnv.getHtmlLabelName(61614,
                        user.getLanguageId(), user.getTenantKey(), "超时时间"), overtimePropGroup,
                new String[]{"overflowtimetype", "overflowtimehour","overflowtimeminute", "overflowtimedate"});
        layout.add(Collections.singletonList(overtimeLayout));

        WeaFormLayout overtimeFlowLayout = new WeaFormLayout("overtimeFlow",
                SystemEnv.getHtmlLabelName(61615,
                        user.getLanguageId(), user.getTenantKey(), "超时处理"), overtimePropGroup,
                new String[]{"overtimeToNextOperator", "afterLoopRemind", "afterRemindInterval"});
        layout.add(Collections.singletonList(overtimeFlowLayout));

        WeaFormItem advanceRemindItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> advanceRemindOptions = new ArrayList<>();
        // "0" means no advance reminder, followed by the same preset durations; the form default
        // is "0".
        advanceRemindOptions.add(new WeaFormOption("0",
                SystemEnv.getHtmlLabelName(110357,
                        user.getLanguageId(), user.getTenantKey(), "不提醒")));
        advanceRemindOptions.addAll(getOvertimeRemindDefaultOptions());
        advanceRemindItem.setOptions(advanceRemindOptions);
        items.put("advanceRemind", advanceRemindItem);

        WeaFormItem beforeRemindIntervalItem = new WeaFormItem(WeaFormItemType.SELECT);
        beforeRemindIntervalItem.setOptions(getOvertimeRemindDefaultOptions());
        items.put("beforeRemindInterval", beforeRemindIntervalItem);

        WeaFormItem beforeLoopRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> beforeLoopRemindOptions = new ArrayList<>();
        // Unlike afterLoopRemind, whose option value is "1", this checkbox uses its own key as the
        // option value.
        beforeLoopRemindOptions.add(new WeaFormOption("beforeLoopRemind",
                SystemEnv.getHtmlLabelName(110358,
                        user.getLanguageId(), user.getTenantKey(), "节点超时前，每{0}分钟提醒一次",
                        Collections.singletonList("5"))));
        beforeLoopRemindItem.setOptions(beforeLoopRemindOptions);
        items.put("beforeLoopRemind", beforeLoopRemindItem);

        WeaFormLayout overRemindLayout = new WeaFormLayout("overremind",
                SystemEnv.getHtmlLabelName(122811,
                        user.getLanguageId(), user.getTenantKey(), "超时前提醒"), overtimePropGroup,
                new String[]{"advanceRemind", "beforeLoopRemind", "beforeRemindInterval"});
        layout.add(Collections.singletonList(overRemindLayout));

        // The group object is needed so the three rows placed in overtimePropGroup have a titled
        // section.
        List<WeaFormGroup> groups = weaForm.getGroups();
        WeaFormGroup group = new WeaFormGroup();
        group.setId(overtimePropGroup);
        group.setTitle(SystemEnv.getHtmlLabelName(62542,
                user.getLanguageId(), user.getTenantKey(), "节点超时"));
        groups.add(group);
    }

    /**
     * Preset durations whose values are minutes and whose labels use the largest fitting unit: 60
     * shows as 1 hour, 720 as 0.5 day (720 / 1440), 1440 as 1 day and 10080 as 1 week (7 x 1440).
     * A new list is built on every call, so callers may extend it freely.
     */
    private List<WeaFormOption> getOvertimeRemindDefaultOptions() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("5",
                SystemEnv.getHtmlLabelName(110360, user.getLanguageId(), user.getTenantKey(), "{0}分钟", Collections.singletonList("5"))));
        options.add(new WeaFormOption("10",
                SystemEnv.getHtmlLabelName(110360, user.getLanguageId(), user.getTenantKey(), "{0}分钟", Collections.singletonList("10"))));
        options.add(new WeaFormOption("30",
                SystemEnv.getHtmlLabelName(110360, user.getLanguageId(), user.getTenantKey(), "{0}分钟", Collections.singletonList("30"))));
        options.add(new WeaFormOption("60",
                SystemEnv.getHtmlLabelName(110361, user.getLanguageId(), user.getTenantKey(), "{0}小时", Collections.singletonList("1"))));
        options.add(new WeaFormOption("120",
                SystemEnv.getHtmlLabelName(110361, user.getLanguageId(), user.getTenantKey(), "{0}小时", Collections.singletonList("2"))));
        options.add(new WeaFormOption("180",
                SystemEnv.getHtmlLabelName(110361, user.getLanguageId(), user.getTenantKey(), "{0}小时", Collections.singletonList("3"))));
        options.add(new WeaFormOption("240",
                SystemEnv.getHtmlLabelName(110361, user.getLanguageId(), user.getTenantKey(), "{0}小时", Collections.singletonList("4"))));
        options.add(new WeaFormOption("480",
                SystemEnv.getHtmlLabelName(110361, user.getLanguageId(), user.getTenantKey(), "{0}小时", Collections.singletonList("8"))));
        options.add(new WeaFormOption("720",
                SystemEnv.getHtmlLabelName(110362, user.getLanguageId(), user.getTenantKey(), "{0}天", Collections.singletonList("0.5"))));
        options.add(new WeaFormOption("1440",
                SystemEnv.getHtmlLabelName(110362, user.getLanguageId(), user.getTenantKey(), "{0}天", Collections.singletonList("1"))));
        options.add(new WeaFormOption("2880",
                SystemEnv.getHtmlLabelName(110362, user.getLanguageId(), user.getTenantKey(), "{0}天", Collections.singletonList("2"))));
        options.add(new WeaFormOption("4320",
                SystemEnv.getHtmlLabelName(110362, user.getLanguageId(), user.getTenantKey(), "{0}天", Collections.singletonList("3"))));
        options.add(new WeaFormOption("10080",
                SystemEnv.getHtmlLabelName(110363, user.getLanguageId(), user.getTenantKey(), "{0}周", Collections.singletonList("1"))));
        return options;
    }

    /**
     * Assembles flow-chart settings: the personal add-type setting, a receiver browser, link
     * colours for passed and not-passed lines, the colour template id and colour sets for node
     * states. If the remote icon-colour call returns null, only the first two entries are
     * returned.
     */
    private Map<String, Object> initChartBaseConfig() {
        Map<String, Object> chartBaseConfig = new HashMap<>();
        Map<String, Object> iconColorInfoMap = new HashMap<>();
        chartBaseConfig.put("flowChartDefAddType", getFlowChartDefAddType());
        // Calls getReceiverBrowser again, which rewrites showAvailable and secretLevel on the same
        // shared filter entity.
        chartBaseConfig.put("flowChartBrowser", getReceiverBrowser());
        if (!freePathParam.isTemplate()) {
            RequestBaseInfoEntity requestBaseInfo = null;
            // A request being created has no stored row, so a bare base-info entity carrying only
            // the workflow id is sent to the colour service.
            if(freePathParam.isCreate()) {
                requestBaseInfo  = new RequestBaseInfoEntity();
                requestBaseInfo.setWorkflowId(this.freePathParam.getWorkflowId());
            } else {
                requestBaseInfo = requestInfoBaseDao.findByRequestId(this.freePathParam.getRequestId(), user.getTenantKey());
            }
            iconColorInfoMap = wfpChartInfoRest.getIconColor(requestBaseInfo, IconColorTypeEnum.FORECAST_COMPLETE_CHART, user.getUserId());
            if (iconColorInfoMap == null) {
                return chartBaseConfig;
            }
        } else {
            // Templates skip the remote call and use template "0" with an empty node style map, so
            // line colours are absent and the node-state entries below still get built from
            // template 0's theme colours.
            iconColorInfoMap.put("templateId", "0");
            iconColorInfoMap.put("nodeStyleColorMap", new HashMap<String, Object>());
        }

        // The unchecked casts assume the colour service returns nested maps; only the strokeColor
        // of each line style is used.
        Map<String, Object> exportLineColorMap = (Map<String, Object>) iconColorInfoMap.get("exportLineColorMap");
        if (exportLineColorMap != null) {
            Map<String, Object> notPassed = (Map<String, Object>) exportLineColorMap.get("not_passed");
            if (notPassed != null) {
                String strokeColor = DataTransUtil.null2String(notPassed.get("strokeColor"));
                chartBaseConfig.put("noPassedLinkColor", strokeColor);
            }
            Map<String, Object> passed = (Map<String, Object>) exportLineColorMap.get("passed");
            if (passed != null) {
                String strokeColor = DataTransUtil.null2String(passed.get("strokeColor"));
                chartBaseConfig.put("passedLinkColor", strokeColor);
            }
        }
        // The template id is stored as returned; an empty id is mapped to "default" only for the
        // theme lookup, not in chartBaseConfig.
        String templateId = DataTransUtil.null2String(iconColorInfoMap.get("templateId"));
        chartBaseConfig.put("templateId", templateId);

        if (StringUtils.isEmpty(templateId)) {
            templateId = "default";
        }
        // Theme colours are looked up by templateId plus a suffix, for example templateId "2"
        // gives nodeColor "transparent" and operatorColor "#2C71C9".
        Map<String, String> themeColorMap = initThemeColorInfo();
        String nodeColor = DataTransUtil.null2String(themeColorMap.get(templateId + "_nodeColor"));
        String operatorColor = DataTransUtil.null2String(themeColorMap.get(templateId + "_operatorColor"));

        // Each node state copies fillColorStr as backgroundColor and strokeColor as borderColor
        // from its style when present, then always adds the theme's node and operator colours.
        Map<String, Object> nodeStyleColorMap = (Map<String, Object>) iconColorInfoMap.get("nodeStyleColorMap");
        if (nodeStyleColorMap != null) {
            Map<String, Object> notPassed = (Map<String, Object>) nodeStyleColorMap.get("not_passed");
            Map<String, Object> noPassedNodeShouldCheckRight = new HashMap<>();
            if (notPassed != null) {
                noPassedNodeShouldCheckRight.put("backgroundColor", notPassed.get("fillColorStr"));
                noPassedNodeShouldCheckRight.put("borderColor", notPassed.get("strokeColor"));
            }
            noPassedNodeShouldCheckRight.put("nodeColor", nodeColor);
            noPassedNodeShouldCheckRight.put("operatorColor", operatorColor);

            chartBaseConfig.put("noPassedNodeShouldCheckRight", noPassedNodeShouldCheckRight);
            Map<String, Object> passed = (Map<String, Object>) nodeStyleColorMap.get("passed");
            Map<String, Object> passedNodeAndNoOPeration = new HashMap<>();
            if (passed != null) {
                passedNodeAndNoOPeration.put("backgroundColor", passed.get("fillColorStr"));
                passedNodeAndNoOPeration.put("borderColor", passed.get("strokeColor"));
            }
            passedNodeAndNoOPeration.put("nodeColor", nodeColor);
            passedNodeAndNoOPeration.put("operatorColor", operatorColor);

            chartBaseConfig.put("passedNodeAndNoOPeration", passedNodeAndNoOPeration);
            // The current_node style feeds both the currentOperator and currentNodeAndNoOperation
            // entries, which therefore share the same background and border colours.
            Map<String, Object> currentNode = (Map<String, Object>) nodeStyleColorMap.get("current_node");
            Map<String, Object> currentOperator = new HashMap<>();
            if (currentNode != null) {
                currentOperator.put("backgroundColor", currentNode.get("fillColorStr"));
                currentOperator.put("borderColor", currentNode.get("strokeColor"));
            }
            currentOperator.put("nodeColor", nodeColor);
            currentOperator.put("operatorColor", operatorColor);

            chartBaseConfig.put("currentOperator", currentOperator);
            Map<String, Object> currentNodeAndNoOperation = new HashMap<>();
            if (currentNode != null) {
                currentNodeAndNoOperation.put("backgroundColor", currentNode.get("fillColorStr"));
                currentNodeAndNoOperation.put("borderColor", currentNode.get("strokeColor"));
            }
            currentNodeAndNoOperation.put("nodeColor", nodeColor);
            currentNodeAndNoOperation.put("operatorColor", operatorColor);

            chartBaseConfig.put("currentNodeAndNoOperation", currentNodeAndNoOperation);
            Map<String, Object> forecastNodeStyle = (Map<String, Object>) nodeStyleColorMap.get("forecast_node");
            Map<String, Object> forecastNode = new HashMap<>();
            if (forecastNodeStyle != null) {
                forecastNode.put("backgroundColor", forecastNodeStyle.get("fillColorStr"));
                forecastNode.put("borderColor", forecastNodeStyle.get("strokeColor"));
            }
            forecastNode.put("nodeColor", nodeColor);
            forecastNode.put("operatorColor", operatorColor);

            chartBaseConfig.put("forecastNode", forecastNode);

            //当前必经节点
            Map<String, Object> currentMustPassNode = new HashMap<>();
            if (currentNode != null) {
                currentMustPassNode.put("backgroundColor", "#D97FDD");
                currentMustPassNode.put("borderColor", "#D97FDD");
            }
            currentMustPassNode.put("nodeColor", "transparent");
            currentMustPassNode.put("operatorColor", "#0188e1");
            chartBaseConfig.put("currentMustPassNode", currentMustPassNode);
        }
        this.cmdExecuteLog.addExeCmdMsgEqualWithLastTime("chartBaseConfig");
        return chartBaseConfig;
    }

    /**
     * Maps "<templateId>_nodeColor" and "<templateId>_operatorColor" for templates 0 to 5 plus
     * "default"; ids outside these keys find no entry.
     */
    private Map<String, String> initThemeColorInfo() {
        Map<String, String> themeColorMap = new HashMap<>();
        themeColorMap.put("0_nodeColor", "#fff");
        themeColorMap.put("0_operatorColor", "#fff");
        themeColorMap.put("1_nodeColor", "transparent");
        themeColorMap.put("1_operatorColor", "#fff");
        themeColorMap.put("2_nodeColor", "transparent");
        themeColorMap.put("2_operatorColor", "#2C71C9");
        themeColorMap.put("3_nodeColor", "transparent");
        themeColorMap.put("3_operatorColor", "#fff");
        themeColorMap.put("4_nodeColor", "transparent");
        themeColorMap.put("4_operatorColor", "#fff");
        themeColorMap.put("5_nodeColor", "transparent");
        themeColorMap.put("5_operatorColor", "#0188e1");
        // default
        themeColorMap.put("default_nodeColor", "#fff");
        themeColorMap.put("default_operatorColor", "#fff");
        return themeColorMap;
    }

    /**
     * Returns the node's add-step configuration, or for templates and missing configuration a
     * default of SIGN, automatic flow to the next node and field rights kept as the current node,
     * so the form builders never receive null.
     */
    private WfpNodeAddStepEntity initNodeAddStepConfig() {
        WfpNodeAddStepEntity wfpNodeAddStepEntity = null;
        if(!this.freePathParam.isTemplate()) {
            // Queried with the resolved nodeId, so a negative current node uses its parent's
            // configuration.
            wfpNodeAddStepEntity = wfpNodeAddStepSetRest.getNodeAddStepSetInfo(freePathParam.getWorkflowId(), this.nodeId, this.user.getUserId());
        }
        if (wfpNodeAddStepEntity == null) {
            wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
            wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
            wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
            wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
        }
        return wfpNodeAddStepEntity;
    }
    
    /**
     * True only for a saved request not opened from a template: requestId 500 with templateId 0
     * gives true, while requestId 500 with templateId 3, or requestId -1, gives false.
     */
    private boolean isRequest(){
        return freePathParam.getRequestId() > 0 && freePathParam.getTemplateId() <= 0;
    }


}
