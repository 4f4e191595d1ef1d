/*
 * Builds the form used to intervene on a batch of selected requests, picking fields by whether all
 * requests share one workflow and whether the client is mobile. execute derives the distinct
 * workflow and request ids and sets isSameWorkflow. It loads base info for the requests, then adds
 * these items: a target-node select, a receiver browser, the sign type, the add-action switch, the
 * sub-request switch and a remark. Some of these depend on the checks above. It fills default
 * values, then adds the layouts and, on mobile, the groups. isSameWorkflow is state shared with
 * getInterveNodeId and setFormDefaultValue, which both branch on it, so it must be set before
 * either is called. When the requests span several workflows, the node list shrinks to one
 * start-node entry with id "0", which matches the "0" default for submitToNodeId.
 */
package com.zalmevel.workflow.list.cmd.monitor;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestListNodeOptionInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefAddActionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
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

public class GetBatchInterveFormCmd extends AbstractCommand<WeaForm> {
    /**
     * Controls whether the flowpage layout and mobile groups are added and whether the remark
     * layout is left out.
     */
    private boolean ismobile = false;
    /**
     * Label width applied to every layout: 10 on mobile, 6 otherwise.
     */
    private int labelSpan;
    /**
     * Set in execute before any helper reads it; true only when every selected request has the
     * same workflow id.
     */
    private boolean isSameWorkflow = false;

    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    private WflPathDefAddActionUtil wflPathDefAddActionUtil;

    /**
     * The selected requests; only their workflow ids and request ids are read.
     */
    private List<RequestFormEntity> requestForm;

    private final Logger logger = LoggerFactory.getLogger(GetBatchInterveFormCmd.class);

    public GetBatchInterveFormCmd(List<RequestFormEntity> requestForm, WeaUser user, boolean ismobile) {
        this.user = user;
        this.requestForm = requestForm;
        this.ismobile = ismobile;
        this.labelSpan = ismobile ? 10 : 6;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // A null or empty selection returns a bare form, which also keeps workflowIds.get(0) below
        // from running on an empty list.
        if (CollectionUtils.isEmpty(requestForm)) {
            return new WeaForm();
        }

        // Distinct ids decide the mode, for example requests in workflows 11, 11 and 12 give [11,
        // 12], size 2, so isSameWorkflow becomes false.
        List<Long> workflowIds = requestForm.stream().map(RequestFormEntity::getWorkFlowId).distinct().collect(Collectors.toList());
        List<Long> requestIds = requestForm.stream().map(RequestFormEntity::getRequestid).distinct().collect(Collectors.toList());

        this.isSameWorkflow = workflowIds.size() == 1;
        //查询请求基础数据
        List<RequestBaseInfoEntity> baseInfoEntity = RequestListBaseDaoUtil.getRequestInfoBatchByIds(requestIds, this.user.getTenantKey());

        boolean supportAddAction = false;
        if (isSameWorkflow) {
            // The add-action support check needs a single workflow, so it runs only in that case.
            // With mixed workflows the flag is set to true and the switch is always offered.
            supportAddAction = wflPathDefAddActionUtil.supportAddAction(workflowIds.get(0), this.user);
        } else {
            supportAddAction = true;
        }
        WeaForm weaForm = new WeaForm();

        WeaFormItem flowpageItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("flowpage", flowpageItem);
        //干预节点流转至
        WeaFormItem submitToNodeIdItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Only the first workflow id is passed, which matters only in the same-workflow branch of
        // getInterveNodeId.
        List<RequestFormEntity> interveNodeId = Optional.ofNullable(getInterveNodeId(workflowIds.get(0), this.user.getUserId())).orElse(new ArrayList<>());

        // Each node entity becomes one select option carrying its node id, name and node type, in
        // the order the list holds them.
        interveNodeId.forEach(item -> options.add(new RequestListNodeOptionInfoEntity(item.getNodeId(), item.getNodeName(), item.getNodeType())));

        submitToNodeIdItem.setRequired(true);
        submitToNodeIdItem.setOptions(options);
        submitToNodeIdItem.setVisible(true);
        submitToNodeIdItem.setSelectWidth("");
        // 干预模式，需要创建节点是否存在
        Optional<RequestFormEntity> first = interveNodeId.stream().filter(item -> item.getNodeType() == WfpNodeType.START).findFirst();
        // createNodeId is the node id of the first START-type entry in list order, or -1 when
        // there is none. With mixed workflows this is the synthetic "0" entry.
        submitToNodeIdItem.setOtherParams(Collections.singletonMap("createNodeId",first.isPresent()?first.get().getNodeId():-1l));
        weaForm.getItems().put("submitToNodeId", submitToNodeIdItem);
        //节点处理人
        WeaFormItem interventionReceiverIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        interventionReceiverIdsItem.setRequired(true);
        interventionReceiverIdsItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718, this.user.getLanguageId(), this.user.getTenantKey(), "请选择"));
        interventionReceiverIdsItem.setBrowserBean(new WeaBrowserBean("workflow/list", "resource", true));
        //密级前置条件查询，取所有请求中最高的密级作为浏览按钮的过滤密级
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(this.user);
        // The receiver browser is filtered by security level only when the user's security-level
        // flag is on.
        if (openSecLevel) {
            // Takes the greatest secLevel among the loaded base-info rows, for example levels 1, 3
            // and 2 give "3" as secretLevel for both the complete and data params. When no rows
            // are loaded, no params are set.
            Optional<Integer> maxSecretLevel = baseInfoEntity.stream().filter(e -> !StringUtils.isEmpty(String.valueOf(e.getSecLevel()))).map(RequestBaseInfoEntity::getSecLevel).collect(Collectors.maxBy(Integer::compare));
            Map<String, String> interventionReceiversParams = new HashMap<>();
            if (maxSecretLevel.isPresent()) {
                int secretLevel = maxSecretLevel.get();
                interventionReceiversParams.put("secretLevel", String.valueOf(secretLevel));
                interventionReceiverIdsItem.getBrowserBean().setCompleteParams(interventionReceiversParams);
                interventionReceiverIdsItem.getBrowserBean().setDataParams(interventionReceiversParams);
            }
        }
        weaForm.getItems().put("interventionReceiverIds", interventionReceiverIdsItem);

        WeaFormItem crmresourceItem = new WeaFormItem(WeaFormItemType.BROWSER);
        crmresourceItem.setBrowserBean(new WeaBrowserBean("crm", "customer"));
        crmresourceItem.setRequired(false);

        // Sign type is offered only for a single workflow. The option values are "1", "0" and "2",
        // and setFormDefaultValue preselects "1".
        if (isSameWorkflow) {
            WeaFormItem signTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> signTypeOptions = new ArrayList<>();
            signTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(57995, this.user.getLanguageId(), this.user.getTenantKey(), "会签")));
            signTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57996, this.user.getLanguageId(), this.user.getTenantKey(), "非会签")));
            signTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58919, this.user.getLanguageId(), this.user.getTenantKey(), "依次逐个处理")));
            signTypeItem.setOptions(signTypeOptions);
            signTypeItem.setRequired(true);
            signTypeItem.setSelectWidth("");
            weaForm.getItems().put("signType", signTypeItem);
        }
        // The enableIntervention item and its layout are both guarded by supportAddAction, so the
        // layout never points at a missing item.
        if (supportAddAction) {
            WeaFormItem enableInterventionItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("enableIntervention", enableInterventionItem);
        }

        //是否触发子流程
        WeaFormItem triggerSubReqItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("triggerSubReq", triggerSubReqItem);
        //干预意见
        WeaFormItem remarkItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
        remarkItem.setRequired(false);
        weaForm.getItems().put("remark", remarkItem);

        // Defaults are written after every item exists; the data keys match the item keys used
        // above.
        this.setFormDefaultValue(interveNodeId, weaForm);

        List<WeaFormLayout> flowpageLayouts = new ArrayList<>();
        // The flowpage layout is placed in the "baseInfo" group, and every other layout uses
        // "form"; these match the mobile groups created at the end.
        WeaFormLayout flowpageLayout = new WeaFormLayout("flowpage", SystemEnv.getHtmlLabelName(27365, this.user.getLanguageId(), this.user.getTenantKey(), "审批详情"), "baseInfo", new String[]{"flowpage"});
        flowpageLayout.setLabelSpan(this.labelSpan);
        flowpageLayouts.add(flowpageLayout);

        List<WeaFormLayout> submitToNodeIdLayouts = new ArrayList<>();
        WeaFormLayout submitToNodeIdLayout = new WeaFormLayout("submitToNodeId", SystemEnv.getHtmlLabelName(57997, this.user.getLanguageId(), this.user.getTenantKey(), "审批节点流转至"), "form", new String[]{"submitToNodeId"});
        submitToNodeIdLayout.setLabelSpan(this.labelSpan);
        submitToNodeIdLayouts.add(submitToNodeIdLayout);

        List<WeaFormLayout> interventionReceiverIdsLayouts = new ArrayList<>();
        WeaFormLayout interventionReceiverIdsLayout = new WeaFormLayout("interventionReceiverIds", SystemEnv.getHtmlLabelName(32488, this.user.getLanguageId(), this.user.getTenantKey(), "节点处理人"), "form", new String[]{"interventionReceiverIds"});
        interventionReceiverIdsLayout.setLabelSpan(this.labelSpan);
        interventionReceiverIdsLayouts.add(interventionReceiverIdsLayout);

        List<WeaFormLayout> crmresourceLayouts = new ArrayList<>();
        WeaFormLayout crmresourceLayout = new WeaFormLayout("crmresource", SystemEnv.getHtmlLabelName(57998, this.user.getLanguageId(), this.user.getTenantKey(), "节点处理人(客户)"), "form", new String[]{"crmresource"});
        crmresourceLayout.setLabelSpan(this.labelSpan);

        List<WeaFormLayout> signTypeLayouts = new ArrayList<>();
        WeaFormLayout signTypeLayout = new WeaFormLayout("signType", SystemEnv.getHtmlLabelName(57999, this.user.getLanguageId(), this.user.getTenantKey(), "会签关系"), "form", new String[]{"signType"});
        signTypeLayout.setLabelSpan(this.labelSpan);
        signTypeLayouts.add(signTypeLayout);

        List<WeaFormLayout> enableInterventionLayouts = new ArrayList<>();
        if (supportAddAction) {
            WeaFormLayout enableInterventionLayout = new WeaFormLayout("enableIntervention", SystemEnv.getHtmlLabelName(121503, this.user.getLanguageId(), this.user.getTenantKey(), "执行节点附加操作"), "form", new String[]{"enableIntervention"});
            enableInterventionLayout.setLabelSpan(this.labelSpan);
            enableInterventionLayout.setHelpTip(SystemEnv.getHtmlLabelName(242918, this.user.getLanguageId(), this.user.getTenantKey(), "关闭则到达指定节点时，不执行正向流转到达的节点附加操作，干预到达的节点附加操作不受影响。"));
            enableInterventionLayouts.add(enableInterventionLayout);
        }

        List<WeaFormLayout> triggerSubReqLayouts = new ArrayList<>();
        WeaFormLayout triggerSubReqLayout = new WeaFormLayout("triggerSubReq", SystemEnv.getHtmlLabelName(65944, this.user.getLanguageId(), this.user.getTenantKey(), "触发子流程"), "form", new String[]{"triggerSubReq"});
        triggerSubReqLayout.setLabelSpan(this.labelSpan);
        triggerSubReqLayout.setHelpTip(SystemEnv.getHtmlLabelName(234749, this.user.getLanguageId(), this.user.getTenantKey(), "关闭则到达指定节点时，不触发子流程"));
        triggerSubReqLayouts.add(triggerSubReqLayout);

        List<WeaFormLayout> remarkLayouts = new ArrayList<>();
        WeaFormLayout remarkLayout = new WeaFormLayout("remark", SystemEnv.getHtmlLabelName(58001, this.user.getLanguageId(), this.user.getTenantKey(), "干预意见"), "form", new String[]{"remark"});
        remarkLayout.setLabelSpan(this.labelSpan);
        remarkLayouts.add(remarkLayout);

        // Layout order is fixed. Flowpage comes first on mobile only, followed by target node,
        // receivers, sign type, add action and sub-request trigger. Remark is added last, on
        // desktop only.
        if (this.ismobile) {
            weaForm.getLayout().add(flowpageLayouts);
        }
        weaForm.getLayout().add(submitToNodeIdLayouts);
        weaForm.getLayout().add(interventionReceiverIdsLayouts);
        // The signType layout is added under the same condition as its item, so the two stay in
        // step.
        if (this.isSameWorkflow) {
            weaForm.getLayout().add(signTypeLayouts);
        }
        if (supportAddAction) {
            weaForm.getLayout().add(enableInterventionLayouts);
        }
        weaForm.getLayout().add(triggerSubReqLayouts);
        if (!this.ismobile) {
            weaForm.getLayout().add(remarkLayouts);
        }

        //开启移动端group配置
        if (this.ismobile) {
            // Both groups are named after the group keys given to the layouts; they replace any
            // existing group list.
            WeaFormGroup baseInfoGroup = new WeaFormGroup("baseInfo", "", true);
            WeaFormGroup formGroup = new WeaFormGroup("form", "", true);
            weaForm.setGroups(new ArrayList<>());
            weaForm.getGroups().add(baseInfoGroup);
            weaForm.getGroups().add(formGroup);
        }

        return weaForm;
    }

    /**
     * 设置表单初始值
     *
     * @param formEntityList
     * @param weaForm
     */
    private void setFormDefaultValue(List<RequestFormEntity> formEntityList, WeaForm weaForm) {
        // With mixed workflows the default "0" preselects the synthetic start-node option that
        // getInterveNodeId creates in that mode. With a single workflow no node is preselected.
        if (isSameWorkflow) {
            weaForm.getData().put("submitToNodeId", "");
        } else {
            weaForm.getData().put("submitToNodeId", "0");
        }

        // Receivers always start empty, so the user must pick them, as the item is required.
        weaForm.getData().put("interventionReceiverIds", "");

        if (isSameWorkflow) {
            weaForm.getData().put("signType", "1");
        }

        // Both switches default to off, even when the enableIntervention item is not on the form.
        weaForm.getData().put("enableIntervention", false);

        weaForm.getData().put("triggerSubReq", false);

        // isSameWorkflow is also put in the form data, alongside the field values.
        weaForm.getData().put("isSameWorkflow", isSameWorkflow);
    }


    /**
     * Returns the target-node candidates. For a single workflow it fetches the workflow's nodes
     * for the user and drops those whose attribute is FORK_START or FORK_END. Otherwise it returns
     * one synthetic START entry with node id "0". An empty or null node list is logged and yields
     * an empty list. Any exception is logged and the entries gathered so far are returned, so
     * execute still builds the form.
     */
    private List<RequestFormEntity> getInterveNodeId(Long workflowId, Long userid) {
        List<RequestFormEntity> requestFormEntityList = new ArrayList<>();
        try {
            if (isSameWorkflow) {
                List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, userid);
                if (!CollectionUtils.isEmpty(nodeBaseListInfo)) {
                    nodeBaseListInfo.stream().filter(node -> node.getNodeAttr() != WfpNodeAttr.FORK_START && node.getNodeAttr() != WfpNodeAttr.FORK_END).forEach(node -> {
                        RequestFormEntity requestFormEntity = new RequestFormEntity();
                        // The node's workflow id is converted to a Long and run through
                        // DataTransUtil.getLongValue before being stored.
                        requestFormEntity.setWorkFlowId(DataTransUtil.getLongValue(Long.valueOf(node.getWorkflowId())));
                        // Node id and name go through null2String, because the entity stores them
                        // as strings.
                        requestFormEntity.setNodeId(DataTransUtil.null2String(node.getId()));
                        requestFormEntity.setNodeType(node.getNodeType());
                        requestFormEntity.setNodeName(DataTransUtil.null2String(node.getNodeName()));
                        requestFormEntityList.add(requestFormEntity);
                    });
                } else {
                    logger.error("nodeBaseListInfo:{},userid:{}", JSON.toJSONString(nodeBaseListInfo), userid);
                }
            } else {
                RequestFormEntity requestFormEntity = new RequestFormEntity();
                requestFormEntity.setNodeId("0");
                requestFormEntity.setNodeType(WfpNodeType.START);
                // This label uses the two-argument overload, which takes no user language or
                // tenant, unlike the other labels in execute.
                requestFormEntity.setNodeName(SystemEnv.getHtmlLabelName(74238, "发起节点"));
                requestFormEntityList.add(requestFormEntity);
            }
        } catch (Exception e) {
            // Exceptions do not propagate, so a failed node lookup leaves the target-node select
            // with no options instead of failing the command.
            logger.error("err", e);
        }
        return requestFormEntityList;
    }
}
