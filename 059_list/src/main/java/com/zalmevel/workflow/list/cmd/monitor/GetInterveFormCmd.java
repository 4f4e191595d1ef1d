/*
 * Builds the form shown when an operator intervenes in a running workflow request, sending it to a
 * chosen node with chosen handlers and options. execute loads the request's base record, asks the
 * workflow engine for the nodes the request may be sent to, and seeds the form data from the first
 * of them flagged as next node. It then builds each item and layout row, hiding rows by node type,
 * by the engine's signature settings and by sub-workflow settings. setCustomParameters runs last
 * and turns the same list of target nodes into lookup maps for the client. The target list is kept
 * in a field set by execute and read by setCustomParameters, so that order of calls must hold.
 */
package com.zalmevel.workflow.list.cmd.monitor;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestNodeHandlerEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefAddActionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command whose instance fields hold the state of one form build. The constructor fixes the
 * request, the user and the device mode; execute fills interveNodeInfos.
 */
public class GetInterveFormCmd extends AbstractCommand<WeaForm> {
    /**
     * Set once in the constructor. It drives labelSpan, which layout rows are added, and whether
     * form groups are created.
     */
    private boolean ismobile = false;

    /**
     * Derived from ismobile, 10 on mobile and 6 otherwise, and applied to every layout row built
     * in execute.
     */
    private int labelSpan;

    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Gives the request id, workflow id and node id that getInterveInfoRequestMap sends to the
     * engine and that the DAO lookups use.
     */
    private RequestFormEntity requestForm;

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    @Autowired
    private WflPathDefAddActionUtil wflPathDefAddActionUtil;

    private final Logger logger = LoggerFactory.getLogger(GetInterveFormCmd.class);

    /**
     * Null until execute runs; execute stores a non-null list here, possibly empty, and
     * setCustomParameters iterates it.
     */
    private List<RequestFormEntity> interveNodeInfos;


    public GetInterveFormCmd(RequestFormEntity requestForm, WeaUser user, boolean ismobile) {
        this.user = user;
        this.requestForm = requestForm;
        this.ismobile = ismobile;
        // Example: ismobile true gives labelSpan 10, and false gives 6.
        this.labelSpan = ismobile ? 10 : 6;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The base record supplies the workflow id, request id and security level used in the
        // browser parameters below.
        RequestBaseInfoEntity baseInfoEntity = baseInfoDao.getRequestInfoById(requestForm.getRequestid(), user.getTenantKey());
        // One flag decides both the enableIntervention item and its layout row, so the two stay in
        // step.
        boolean supportAddAction = wflPathDefAddActionUtil.supportAddAction(requestForm.getWorkFlowId(), user);

        WeaForm weaForm = new WeaForm();

        // Read-only input whose value, the request name, is written into the form data by
        // setFormDefaultValue.
        WeaFormItem requestnameItem = new WeaFormItem(WeaFormItemType.INPUT);
        requestnameItem.setReadOnly(true);
        requestnameItem.setOtherParams(new HashMap<>());
        requestnameItem.getOtherParams().put("className", "requestname");
        weaForm.getItems().put("requestname", requestnameItem);

        // The flowpage, flowchart and flowstatus items carry no settings here, and their layout
        // rows are added only on mobile.
        WeaFormItem flowpageItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("flowpage", flowpageItem);

        WeaFormItem flowchartItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("flowchart", flowchartItem);

        WeaFormItem flowstatusItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("flowstatus", flowstatusItem);

        // A null result from the engine becomes an empty list, so the streams below and
        // setCustomParameters can run without null checks.
        interveNodeInfos = Optional.ofNullable(getInterveNodeId()).orElse(new ArrayList<>());
        //加载下一节点数据，作为干预节点- 可以根据nodeType防空
        String defaultNode = this.setFormDefaultValue(interveNodeInfos, weaForm);
        // defaultNode is the id of the first target flagged as next node, or "" when none is
        // flagged. With no match a new empty entity is used, and its node type and current-node
        // list then decide which rows are hidden.
        RequestFormEntity requestFormEntity = interveNodeInfos.stream().filter(item -> item.getNodeId().equals(defaultNode)).findFirst().orElse(new RequestFormEntity());

        // Joins every target node id with commas, for example ids "12" and "15" give "12,15". An
        // empty list gives "", which the next line replaces with "-1".
        String nodeIds = interveNodeInfos.stream().collect(Collectors.toList()).stream().map(e -> e.getNodeId()).collect(Collectors.joining(","));
        // 如果nodeIds为空，则设置默认值-1避免弹窗空指针
        nodeIds = StringUtils.isEmpty(nodeIds) ? "-1" : nodeIds;
        // 处理节点
        WeaFormItem submitToNodeIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Node browser on the workflow-core module, limited by nodeRange to the engine's target
        // nodes.
        WeaBrowserBean browserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "wfcNode");
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("workflowId", String.valueOf(baseInfoEntity.getWorkflowId()));
        commonParams.put("requestId", baseInfoEntity.getRequestId() + "");
        commonParams.put("needOperator", "0");
        commonParams.put("nodeRange", nodeIds);
        browserBean.setCommonParams(commonParams);
        submitToNodeIdItem.setBrowserBean(browserBean);
        submitToNodeIdItem.setRequired(true);
        submitToNodeIdItem.setVisible(true);
        submitToNodeIdItem.setSelectWidth("");
        // 这里很奇怪，以 createNodeId 来传递开始节点ID
        Optional<RequestFormEntity> first = interveNodeInfos.stream().filter(item -> item.getNodeType() == WfpNodeType.START).findFirst();
        // Passes the id of the first START-type target, or -1L when there is none. The map value
        // is a String in one case and a Long in the other.
        submitToNodeIdItem.setOtherParams(Collections.singletonMap("createNodeId", first.isPresent() ? first.get().getNodeId() : -1L));
        weaForm.getItems().put("submitToNodeId", submitToNodeIdItem);

        // Multi-select browser whose node range is the current-node list of the default target,
        // not the full target list.
        WeaFormItem interveneNodeIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean interveneNodeBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "wfcNode");
        interveneNodeBrowserBean.setMultiple(true);
        interveneNodeBrowserBean.setDisabledTabCache(true);
        Map<String, String> interveneNodecommonParams = new HashMap<>();
        interveneNodecommonParams.put("workflowId", String.valueOf(baseInfoEntity.getWorkflowId()));
        interveneNodecommonParams.put("requestId", baseInfoEntity.getRequestId() + "");
        interveneNodecommonParams.put("needOperator", "0");
        List<WfpNodeBaseEntity> currentNodeInfoList = requestFormEntity.getCurrentNodeInfoList();
        // Stays "-1" when the default target has no current nodes. Otherwise the ids are joined,
        // for example 7 and 9 give "7,9". The count of entries also decides, further down, whether
        // this row is hidden.
        String ids = "-1";
        if (!CollectionUtils.isEmpty(currentNodeInfoList)) {
            ids = currentNodeInfoList.stream().map(e -> e.getId() + "").collect(Collectors.joining(","));
        }
        interveneNodecommonParams.put("nodeRange", ids);
        interveneNodeBrowserBean.setCommonParams(interveneNodecommonParams);
        interveneNodeIdItem.setBrowserBean(interveneNodeBrowserBean);
        interveneNodeIdItem.setRequired(true);
        interveneNodeIdItem.setVisible(true);
        interveneNodeIdItem.setMultiple(true);
        interveneNodeIdItem.setSelectWidth("");
        weaForm.getItems().put("interveneNodeId", interveneNodeIdItem);

        WeaFormItem interventionReceiverIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        interventionReceiverIdsItem.setRequired(true);
        interventionReceiverIdsItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        // Multi-select person browser on the list module. Its default value is the USER-type
        // handlers picked in setFormDefaultValue.
        interventionReceiverIdsItem.setBrowserBean(new WeaBrowserBean("workflow/list", "resource", true));
        //密级设置
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(user);
        // When the security-level flag is on, the request's level is passed as "secretLevel". The
        // same map object is set as both the complete and the data parameters of the browser.
        if (openSecLevel && !StringUtils.isEmpty(String.valueOf(baseInfoEntity.getSecLevel()))) {
            Map<String, String> interventionReceiversParams = new HashMap<>();
            int secretLevel = baseInfoEntity.getSecLevel();
            interventionReceiversParams.put("secretLevel", String.valueOf(secretLevel));
            interventionReceiverIdsItem.getBrowserBean().setCompleteParams(interventionReceiversParams);
            interventionReceiverIdsItem.getBrowserBean().setDataParams(interventionReceiversParams);
        }
        weaForm.getItems().put("interventionReceiverIds", interventionReceiverIdsItem);
        // 节点处理人(客户)
        WeaFormItem crmresourceItem = new WeaFormItem(WeaFormItemType.BROWSER);
        crmresourceItem.setBrowserBean(new WeaBrowserBean("crm", "customerBrowser"));
        crmresourceItem.setRequired(false);
        // 会签关系
        WeaFormItem signTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signTypeOptions = new ArrayList<>();
        signTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(57995L, user.getLanguageId(), user.getTenantKey(), "会签")));
        signTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57996L, user.getLanguageId(), user.getTenantKey(), "非会签")));
        signTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58919L, user.getLanguageId(), user.getTenantKey(), "依次逐个处理")));
        signTypeItem.setOptions(signTypeOptions);
        signTypeItem.setRequired(true);
        signTypeItem.setSelectWidth("");
        weaForm.getItems().put("signType", signTypeItem);
        // 执行节点附加操作
        if (supportAddAction) {
            // Switch added only when add actions are supported. Its default value, false, is
            // written by setFormDefaultValue.
            WeaFormItem enableInterventionItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("enableIntervention", enableInterventionItem);
        }
        // 触发子流程
        WeaFormItem triggerSubReqItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("triggerSubReq", triggerSubReqItem);
        // 干预意见
        WeaFormItem remarkItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
        // Stays empty if the engine call fails or returns nothing for this request. It is reused
        // later to build the set of current node ids for the sub-workflow check.
        List<WfpNodeBaseEntity> currentNodeList = new ArrayList<>();
        try {
            // The engine returns current nodes keyed by request id, so only the entry for this
            // request is read.
            Map<Long, List<WfpNodeBaseEntity>> currentNodeInfoMap = core4ListRest.getCurrentNodeInfo(Collections.singletonList(requestForm.getRequestid()), false, user.getUserId());
            if (!CollectionUtils.isEmpty(currentNodeInfoMap)) {
                currentNodeList = Optional.ofNullable(currentNodeInfoMap.get(requestForm.getRequestid())).orElse(currentNodeList);
            }
            if (!CollectionUtils.isEmpty(currentNodeList)) {
                // 暂只取第一个节点，多选待定
                long currentNodeId = currentNodeList.get(0).getId();
                if (currentNodeId > 0) {
                    WfpNodeSignConfigOperateRpcDto nodeSignConfigOperateType = wfpNodeSignConfigRest.getNodeSignConfigOperateType(baseInfoEntity.getWorkflowId(), currentNodeId, this.user);
                    // Required when mustInput is 1, or when mustInput is 2 and inputOperateType
                    // contains the intervenor view-type code as a substring. A null DTO leaves the
                    // remark optional.
                    remarkItem.setRequired(nodeSignConfigOperateType != null && (nodeSignConfigOperateType.getMustInput() == 1 || (nodeSignConfigOperateType.getMustInput() == 2 && nodeSignConfigOperateType.getInputOperateType().indexOf(String.valueOf(WfpSignShowViewTypeEnum.VIEW_TYPE_INTERVENOR.getCode())) > -1)));
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup is logged and swallowed, so the form is still returned. In
            // that case the remark is never marked required here.
            logger.error("error", e);
        }
        weaForm.getItems().put("remark", remarkItem);
        //机器人和系统节点，不需要选择接收人
        boolean robotNode = requestFormEntity.getNodeType() == WfpNodeType.ROBOT || requestFormEntity.getNodeType() == WfpNodeType.WAIT;
        boolean createNode = requestFormEntity.getNodeType() == WfpNodeType.START;

        // 布局
        // 流程名称
        List<WeaFormLayout> requestnameLayouts = new ArrayList<>();
        // Arguments are the layout key, the localized label with its fallback text, the group id
        // ("baseInfo" or "form") and the item keys the row shows.
        WeaFormLayout requestnameLayout = new WeaFormLayout("requestname",
                SystemEnv.getHtmlLabelName(19591L, user.getLanguageId(), user.getTenantKey(), "审批名称"), "baseInfo", new String[]{"requestname"});
        requestnameLayout.setLabelSpan(labelSpan);
        requestnameLayouts.add(requestnameLayout);

        // 流程详情
        List<WeaFormLayout> flowpageLayouts = new ArrayList<>();
        WeaFormLayout flowpageLayout = new WeaFormLayout("flowpage",
                SystemEnv.getHtmlLabelName(27365L, user.getLanguageId(), user.getTenantKey(), "审批详情"), "baseInfo", new String[]{"flowpage"});
        flowpageLayout.setLabelSpan(labelSpan);
        flowpageLayouts.add(flowpageLayout);

        // 流程图
        List<WeaFormLayout> flowchartLayouts = new ArrayList<>();
        WeaFormLayout flowchartLayout = new WeaFormLayout("flowchart",
                SystemEnv.getHtmlLabelName(20416L, user.getLanguageId(), user.getTenantKey(), "审批流程图"), "baseInfo", new String[]{"flowchart"});
        flowchartLayout.setLabelSpan(labelSpan);
        flowchartLayouts.add(flowchartLayout);

        // 流程状态
        List<WeaFormLayout> flowstatusLayouts = new ArrayList<>();
        WeaFormLayout flowstatusLayout = new WeaFormLayout("flowstatus",
                SystemEnv.getHtmlLabelName(17380L, user.getLanguageId(), user.getTenantKey(), "流程状态"), "baseInfo", new String[]{"flowstatus"});
        flowstatusLayout.setLabelSpan(labelSpan);
        flowstatusLayouts.add(flowstatusLayout);

        // 节点流转至
        List<WeaFormLayout> submitToNodeIdLayouts = new ArrayList<>();
        WeaFormLayout submitToNodeIdLayout = new WeaFormLayout("submitToNodeId",
                SystemEnv.getHtmlLabelName(57997L, user.getLanguageId(), user.getTenantKey(), "审批节点流转至"), "form", new String[]{"submitToNodeId"});
        submitToNodeIdLayout.setLabelSpan(labelSpan);
        submitToNodeIdLayouts.add(submitToNodeIdLayout);

        // 干预节点
        List<WeaFormLayout> interveneNodeIdLayouts = new ArrayList<>();
        WeaFormLayout interveneNodeIdLayout = new WeaFormLayout("interveneNodeId",
                SystemEnv.getHtmlLabelName(-111111L, user.getLanguageId(), user.getTenantKey(), "干预节点"), "form", new String[]{"interveneNodeId"});
        interveneNodeIdLayout.setLabelSpan(labelSpan);
        // Hidden when ids has at most one entry. "-1" splits to 1 entry, so the row is hidden,
        // while "7,9" splits to 2, so it is shown.
        interveneNodeIdLayout.setHide(ids.split(",").length <= 1 ? true : false);
        interveneNodeIdLayouts.add(interveneNodeIdLayout);

        // 节点处理人
        List<WeaFormLayout> interventionReceiverIdsLayouts = new ArrayList<>();
        WeaFormLayout interventionReceiverIdsLayout = new WeaFormLayout("interventionReceiverIds",
                SystemEnv.getHtmlLabelName(32488L, user.getLanguageId(), user.getTenantKey(), "节点处理人"), "form", new String[]{"interventionReceiverIds"});
        interventionReceiverIdsLayout.setLabelSpan(labelSpan);
        // Nodes of these types need no chosen handler, so the handler row is hidden. The item
        // itself stays in the form.
        if (robotNode) {
            interventionReceiverIdsLayout.setHide(true);
        }
        interventionReceiverIdsLayouts.add(interventionReceiverIdsLayout);

        // 节点处理人(客户)
        List<WeaFormLayout> crmresourceLayouts = new ArrayList<>();
        WeaFormLayout crmresourceLayout = new WeaFormLayout("crmresource",
                SystemEnv.getHtmlLabelName(57998L, user.getLanguageId(), user.getTenantKey(), "节点处理人(客户)"), "form", new String[]{"crmresource"});
        crmresourceLayout.setLabelSpan(labelSpan);

        // 会签关系
        List<WeaFormLayout> signTypeLayouts = new ArrayList<>();
        WeaFormLayout signTypeLayout = new WeaFormLayout("signType",
                SystemEnv.getHtmlLabelName(57999L, user.getLanguageId(), user.getTenantKey(), "会签关系"), "form", new String[]{"signType"});
        // The sign relation is hidden for robot, wait and start targets. In every case its default
        // value "1" stays in the data.
        if (robotNode || createNode) {
            signTypeLayout.setHide(true);
        }
        signTypeLayout.setLabelSpan(labelSpan);
        signTypeLayouts.add(signTypeLayout);

        // 执行节点附加操作
        List<WeaFormLayout> enableInterventionLayouts = new ArrayList<>();
        if (supportAddAction) {
            WeaFormLayout enableInterventionLayout = new WeaFormLayout("enableIntervention",
                    SystemEnv.getHtmlLabelName(121503L, user.getLanguageId(), user.getTenantKey(), "执行节点附加操作"), "form", new String[]{"enableIntervention"});
            enableInterventionLayout.setLabelSpan(labelSpan);
            // Help text shown beside the switch, built from a localized label with its fallback
            // text.
            enableInterventionLayout.setHelpTip(SystemEnv.getHtmlLabelName(242918L, user.getLanguageId(), user.getTenantKey(), "关闭则到达指定节点时，不执行正向流转到达的节点附加操作，干预到达的节点附加操作不受影响。"));
            enableInterventionLayouts.add(enableInterventionLayout);
        }

        // 触发子流程
        List<WeaFormLayout> triggerSubReqLayouts = new ArrayList<>();
        WeaFormLayout triggerSubReqLayout = new WeaFormLayout("triggerSubReq",
                SystemEnv.getHtmlLabelName(65944L, user.getLanguageId(), user.getTenantKey(), "触发子流程"), "form", new String[]{"triggerSubReq"});
        triggerSubReqLayout.setLabelSpan(labelSpan);
        triggerSubReqLayout.setHelpTip(SystemEnv.getHtmlLabelName(234749L, user.getLanguageId(), user.getTenantKey(), "关闭则到达指定节点时，不触发子流程"));
        triggerSubReqLayouts.add(triggerSubReqLayout);

        // 干预意见
        List<WeaFormLayout> remarkLayouts = new ArrayList<>();
        WeaFormLayout remarkLayout = new WeaFormLayout("remark",
                SystemEnv.getHtmlLabelName(58001L, user.getLanguageId(), user.getTenantKey(), "干预意见"), "form", new String[]{"remark"});
        // 干预节点流转子流程触发判断
        try {
            // Checks for sub-workflow settings that run when moving from the current nodes to the
            // default target. defaultNode is turned into a long through DataTransUtil.
            WeaResult<List<SubWfSetEntity>> executeSubWfSet = subWfSetRest.getInterveneExecuteSubWfSet(requestForm.getWorkFlowId(),
                currentNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet()),
                    Collections.singleton(DataTransUtil.getLongValue(defaultNode)), user);
            // The row is hidden when there is no result or the result holds no data. If the call
            // throws, the row stays visible.
            if (executeSubWfSet == null || CollectionUtils.isEmpty((Collection) executeSubWfSet.getData())) {
                triggerSubReqLayout.setHide(true);
            }
        } catch (Exception e) {
            logger.error("error", e);
        }
        remarkLayout.setLabelSpan(labelSpan);
        remarkLayouts.add(remarkLayout);

        // The order of the add calls sets the order of the rows. Mobile adds the three detail rows
        // after the name and leaves out the remark row, while desktop leaves out the detail rows
        // and includes the remark.
        weaForm.getLayout().add(requestnameLayouts);
        if (ismobile) {
            weaForm.getLayout().add(flowpageLayouts);
            weaForm.getLayout().add(flowchartLayouts);
            weaForm.getLayout().add(flowstatusLayouts);
        }
        weaForm.getLayout().add(submitToNodeIdLayouts);
        weaForm.getLayout().add(interveneNodeIdLayouts);
        weaForm.getLayout().add(interventionReceiverIdsLayouts);
        weaForm.getLayout().add(signTypeLayouts);
        if (supportAddAction) {
            weaForm.getLayout().add(enableInterventionLayouts);
        }
        weaForm.getLayout().add(triggerSubReqLayouts);
        if (!ismobile) {
            weaForm.getLayout().add(remarkLayouts);
        }

        if (ismobile) {
            // Groups are created only on mobile, with the ids "baseInfo" and "form" that the
            // layout rows refer to.
            WeaFormGroup baseInfoGroup = new WeaFormGroup("baseInfo", "", true);
            WeaFormGroup formGroup = new WeaFormGroup("form", "", true);
            weaForm.setGroups(new ArrayList<>());
            weaForm.getGroups().add(baseInfoGroup);
            weaForm.getGroups().add(formGroup);
        }

        // Must run after interveNodeInfos is set, because it builds its maps from that list.
        setCustomParameters(weaForm);
        return weaForm;
    }

    private void setCustomParameters(WeaForm weaForm) {
        // Builds two maps for the client. nodeInfoMap maps a node id string to that node's info
        // for every target and every current node, with the first entry kept on duplicates.
        // interveneNodeInfoMap maps each target id to the info of that target's current nodes.
        // Example: target 12 with current nodes 7 and 9 gives nodeInfoMap keys 12, 7 and 9, and an
        // interveneNodeInfoMap entry of 12 to a list of two maps.
        Map<String, Object> customeParams = new HashMap<>();
        weaForm.setCustomParameters(customeParams);

        Map<String, Object> nodeInfoMap = new HashMap<>();
        customeParams.put("nodeInfoMap", nodeInfoMap);

        Map<String, Object> interveneNodeInfoMap = new HashMap<>();
        customeParams.put("interveneNodeInfoMap", interveneNodeInfoMap);

        for (RequestFormEntity interveNodeInfo : interveNodeInfos) {
            String nodeIdStr = String.valueOf(interveNodeInfo.getNodeId());
            // The first target with a given id decides its stored info; later duplicates are
            // skipped.
            if (!nodeInfoMap.containsKey(nodeIdStr)) {
                Map<String, Object> nodeInfo = this.getNodeInfo(nodeIdStr, interveNodeInfo.getNodeName(), interveNodeInfo.getNodeAttr(), interveNodeInfo.getNodeType(), interveNodeInfo.getBranchStartNodeId() + "");
                nodeInfoMap.put(nodeIdStr, nodeInfo);
            }
            List<WfpNodeBaseEntity> currentNodeInfoList = interveNodeInfo.getCurrentNodeInfoList();
            // Targets with no current nodes get no entry in interveneNodeInfoMap, though they are
            // already in nodeInfoMap.
            if (CollectionUtils.isEmpty(currentNodeInfoList)) {
                continue;
            }
            List<Map<String, Object>> nodeInfoList = new ArrayList<>();
            for (WfpNodeBaseEntity nodeBaseEntity : currentNodeInfoList) {
                String nodeIdTemp = String.valueOf(nodeBaseEntity.getId());
                Map<String, Object> nodeInfo = this.getNodeInfo(nodeIdTemp, nodeBaseEntity.getNodeName(), nodeBaseEntity.getNodeAttr(), nodeBaseEntity.getNodeType(), nodeBaseEntity.getBranchStartNodeId() + "");
                nodeInfoList.add(nodeInfo);
                // A current node already stored, as a target or as a current node of an earlier
                // target, keeps its first info, but it still appears in this target's list.
                if (!nodeInfoMap.containsKey(nodeIdTemp)) {
                    nodeInfoMap.put(nodeIdTemp, nodeInfo);
                }
            }
            // If two targets share an id, the later list replaces the earlier one.
            interveneNodeInfoMap.put(nodeIdStr, nodeInfoList);
        }
    }

    private Map<String, Object> getNodeInfo(String nodeId, String nodeName, WfpNodeAttr nodeAttr, WfpNodeType nodeType, String branchStartNodeId) {
        // The attribute and type are stored as their codes from getCode and getType, so nodeAttr
        // and nodeType must not be null. branchStartNodeId arrives already turned into a string by
        // the callers.
        Map<String, Object> node = new HashMap<>();
        node.put("nodeId", nodeId);
        node.put("nodeName", nodeName);
        node.put("nodeAttr", nodeAttr.getCode());
        node.put("nodeType", nodeType.getType());
        node.put("branchStartNodeId", branchStartNodeId);
        return node;
    }


    /**
     * Description:初始化FORM的选项及default用于初始化
     */
    private String setFormDefaultValue(List<RequestFormEntity> formEntityList, WeaForm weaForm) {
        // Returns the node id of the first entity flagged as next node, or "" when none is
        // flagged. It writes the starting values of the form data: the request name, a one-entry
        // submitToNodeId list for that node (empty when there is none), an interveneNodeId list
        // that is always empty, the USER-type handlers and fixed defaults for the sign type and
        // the two switches.
        String defaultInterveneNodeId = "";
        List<RequestNodeHandlerEntity> hrmResource = new ArrayList<>();
        List<RequestNodeHandlerEntity> crmResource = new ArrayList<>();
        // Only the first entity flagged as next node is used; any others add nothing to the
        // defaults.
        Optional<RequestFormEntity> first = formEntityList.stream().filter(RequestFormEntity::isNextNode).findFirst();
        List<Map<String, Object>> assignNodeBrowserEntities = new ArrayList<>();//下一节点
        List<Map<String, Object>> interveneNodeBrowserEntities = new ArrayList<>();//干预节点
        if (first.isPresent()) {
            RequestFormEntity entity = first.get();
            defaultInterveneNodeId = entity.getNodeId();
            Map<String, Object> browserEntity = new HashMap<>();
            browserEntity.put("id", entity.getNodeId() + "");
            browserEntity.put("name", entity.getNodeName());
            // The node type is stored by its getType value, so a flagged entity must have a
            // non-null node type.
            browserEntity.put("nodeType", entity.getNodeType().getType());
            browserEntity.put("branchStartNodeId", entity.getBranchStartNodeId() + "");
            assignNodeBrowserEntities.add(browserEntity);
            if (!CollectionUtils.isEmpty(entity.getRequestNodeHandlerEntityList())) {
                // Handlers are split by comparing operatorType with the string form of each
                // UserType's type. Handlers of other types fall into neither list.
                hrmResource = entity.getRequestNodeHandlerEntityList().stream().filter(item -> String.valueOf(UserType.USER.getType()).equals(item.getOperatorType())).collect(Collectors.toList());
                crmResource = entity.getRequestNodeHandlerEntityList().stream().filter(item -> String.valueOf(UserType.CUSTOM.getType()).equals(item.getOperatorType())).collect(Collectors.toList());
            }
        }
        weaForm.getData().put("requestname", this.getInterveName());
        weaForm.getData().put("submitToNodeId", assignNodeBrowserEntities);
        weaForm.getData().put("interveneNodeId", interveneNodeBrowserEntities);
        weaForm.getData().put("interventionReceiverIds", hrmResource);
        // Sign type "1" matches the first option in the sign-type select.
        weaForm.getData().put("signType", "1");
        weaForm.getData().put("enableIntervention", false);
        weaForm.getData().put("triggerSubReq", true);
        return defaultInterveneNodeId;
    }

    /**
     * Description: 获取干预操作人
     */
    private List<RequestNodeHandlerEntity> getInterveUser(String userType) {
        // Asks the engine for intervention users with the same request parameters as
        // getInterveNodeId. A null result map or a "data" value that is not a List is caught and
        // logged, and the empty list is returned.
        Map<String, Object> resultMap = core4ListRest.getInterventionUsers(getInterveInfoRequestMap(), user.getUserId());
        List<RequestNodeHandlerEntity> entityList = new ArrayList<>();
        try {
            entityList = (List<RequestNodeHandlerEntity>) resultMap.get("data");
        } catch (Exception e) {
            logger.error("err", e);
        }
        return entityList;
    }

    /**
     * Description: 获取可干预流转至的节点
     */
    private List<RequestFormEntity> getInterveNodeId() {
        // Fetches the nodes the request may be sent to. If the result map is null, the exception
        // is caught and an empty list is returned. If "data" is missing, null is returned and
        // execute turns it into an empty list. An empty or null list is logged with the request
        // parameters as JSON.
        Map<String, Object> interveInfoRequestMap = this.getInterveInfoRequestMap();
        Map<String, Object> result = core4ListRest.getIntervention(interveInfoRequestMap, user.getUserId());
        List<RequestFormEntity> requestFormEntityList = new ArrayList<>();
        try {
            requestFormEntityList = (List<RequestFormEntity>) result.get("data");
            if (CollectionUtils.isEmpty(requestFormEntityList)) {
                logger.info("获取干预节点流转至结果为空{}", JSON.toJSONString(interveInfoRequestMap));
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return requestFormEntityList;
    }

    /**
     * The request id, workflow id and node id all come from the requestForm passed to the
     * constructor, and both engine calls use this map.
     */
    private Map<String, Object> getInterveInfoRequestMap() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("requestId", this.requestForm.getRequestid());
        requestParams.put("workflowId", this.requestForm.getWorkFlowId());
        requestParams.put("nodeId", this.requestForm.getNodeId());
        return requestParams;
    }

    /**
     * Description:获取请求名称
     */
    private String getInterveName() {
        // Loads the base record again by request id and tenant key. A missing record gives an
        // empty name instead of an exception.
        RequestBaseInfoEntity requestBaseInfoEntity = this.baseInfoDao.getRequestInfoById(this.requestForm.getRequestid(),this.user.getTenantKey());
        return requestBaseInfoEntity == null ? "" : requestBaseInfoEntity.getRequestName();
    }


}
