/*
 * Builds the data for a workflow request's intervene dialog. The dialog holds a form that lets the
 * user pick a target node, the handlers for it, a sign type and two switches. The constructor
 * takes the request, the candidate nodes and the default next node. `execute` then builds the
 * layout, the form items and the default values in that order. Last, it asks the remote subflow
 * service whether the default target node has subflow settings. A positive `isMobile` request
 * parameter widens the label span and leaves the remark value out of the default data.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestListNodeOptionInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result map holds the form under "interveneForm", plus "remarkRequired",
 * "nodeInfoMap" and "triggerSubReq".
 */
public class GetInterveneFormCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Read only in the constructor, to get the "isMobile" flag.
     */
    private RequestParamDataEntity requestParam;

    /**
     * Supplies the user's current node, the request and workflow ids, and the request's secret
     * level.
     */
    private RequestCommonEntity requestCommonEntity;

    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;

    /**
     * Decides whether the enableIntervention row is laid out.
     */
    @RpcReference(group = "workflow_engine")
    private AddActionRest addActionRest;

    /**
     * Checks per tenant whether classified protection is on, which controls the secret-level
     * parameters on the receivers browser.
     */
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;
    
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;

    /**
     * Called once per `execute` to find subflow settings between the current node and the default
     * target.
     */
    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    /**
     * Default next node and its operators; when its next node is null, the target and receiver
     * defaults stay empty.
     */
    private RequestNextNodeInfoEntity defalutNode;
    /**
     * Candidate target nodes; never null after construction, so an absent list just yields no
     * options and an empty node map.
     */
    private List<WfpNodeBaseEntity> nodeBaseEntityList;
    /**
     * Its id is the only current-node id sent in the subflow check.
     */
    private WfpNodeEntity userCurrentNode;
    private long requestId;
    private long workflowId;


    /**
     * Any value above zero is treated as mobile.
     */
    private int isMobile;

    /**
     * Applied to every layout row: 10 on mobile, 6 otherwise.
     */
    private int labelSpan;
    //备注必填
    private boolean remarkRequired;


    /**
     * Needs a non-null `requestCommonEntity` with base info, and a `requestParam` whose parameter
     * map is non-null, or the ids and flag below cannot be read.
     */
    public GetInterveneFormCmd(RequestParamDataEntity requestParam, RequestCommonEntity requestCommonEntity, List<WfpNodeBaseEntity> nodeBaseEntityList, RequestNextNodeInfoEntity defalutNode, WeaUser user){
        this.requestParam = requestParam;
        this.requestCommonEntity = requestCommonEntity;
        this.defalutNode = defalutNode;
        this.nodeBaseEntityList = nodeBaseEntityList == null ? new ArrayList<>() : nodeBaseEntityList;
        this.user = user;
        userCurrentNode = requestCommonEntity.getUserCurrentNode();
        requestId = requestCommonEntity.getRequestBaseInfo().getRequestId();
        workflowId = requestCommonEntity.getRequestBaseInfo().getWorkflowId();
        // Example: an "isMobile" value of "1" gives 1, so labelSpan becomes 10.
        isMobile = DataTransUtil.getIntValue(DataTransUtil.null2String(requestParam.getAllRequestParams().get("isMobile")));
        labelSpan = isMobile > 0 ? 10 : 6;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The data map must be built before the subflow check, because that check reads the default
     * "submitToNodeId" from it.
     */
    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        WeaForm weaForm = new WeaForm();
        weaForm.setLayout(getLayout());
        weaForm.setItems(getFormItems());
        // 2、构建数据
        Map<String, Object> datas = getDefaultData();
        weaForm.setData(datas);
        apiResult.put("interveneForm", weaForm);
        apiResult.put("remarkRequired", remarkRequired);
        apiResult.put("nodeInfoMap", getNodeInfoMap());

        // Reflects the default target node only, not a node the user picks later in the form.
        apiResult.put("triggerSubReq", checkTriggerSubReqSet(datas));

        return WeaResult.success(apiResult);
    }

    /**
     * Wraps the current node id and the default target id in single-element sets. Returns true
     * only when the remote call returns a non-empty list; null data also gives false.
     */
    private boolean checkTriggerSubReqSet(Map<String, Object> datas) {
        Set<Long> currentNodeIds = new HashSet<>();
        currentNodeIds.add(userCurrentNode.getId());
        Set<Long> nextNodeIds = new HashSet<>();
        nextNodeIds.add(DataTransUtil.getLongValue(DataTransUtil.null2String(datas.get("submitToNodeId"))));
        WeaResult<List<SubWfSetEntity>> result = subWfSetRest.getInterveneExecuteSubWfSet(workflowId, currentNodeIds, nextNodeIds, user);
        List<SubWfSetEntity> subWfSets = result.getData();
        return !CollectionUtils.isEmpty(subWfSets);
    }

    /**
     * Keys are node id strings, the same form as the submitToNodeId option values, so a client can
     * look up the attribute and type names of the selected node. If two nodes share an id, the
     * later one wins.
     */
    private Map<String, Map<String, Object>> getNodeInfoMap(){
        Map<String, Map<String, Object>> nodeInfoMap = new HashMap<>();
        for(WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList){
            Map<String, Object> data = new HashMap<>();
            data.put("nodeAttr", nodeBaseEntity.getNodeAttr().name());
            data.put("nodeType", nodeBaseEntity.getNodeType().name());
            nodeInfoMap.put(nodeBaseEntity.getId() + "", data);
        }
        return nodeInfoMap;
    }

    /**
     * Each inner list is one row with one field. The rows run: target node, receivers, sign type,
     * the optional enableIntervention row, then triggerSubReq. The labels come from SystemEnv,
     * with the given Chinese text as fallback.
     */
    private List<List<WeaFormLayout>> getLayout() {

        List<List<WeaFormLayout>> layout = new ArrayList<>();

        List<WeaFormLayout> submitToNodeIdLayouts = new ArrayList<>();
        WeaFormLayout submitToNodeIdLayout = new WeaFormLayout("submitToNodeId", SystemEnv.getHtmlLabelName(57997L, user.getLanguageId(), user.getTenantKey(), "审批节点流转至"), new String[]{"submitToNodeId"});
        submitToNodeIdLayout.setLabelSpan(labelSpan);
        submitToNodeIdLayouts.add(submitToNodeIdLayout);

        List<WeaFormLayout> interventionReceiverIdsLayouts = new ArrayList<>();
        WeaFormLayout interventionReceiverIdsLayout = new WeaFormLayout("interventionReceiverIds", SystemEnv.getHtmlLabelName(32488L, user.getLanguageId(), user.getTenantKey(), "节点处理人"), new String[]{"interventionReceiverIds"});
        interventionReceiverIdsLayout.setLabelSpan(labelSpan);
        interventionReceiverIdsLayouts.add(interventionReceiverIdsLayout);

        List<WeaFormLayout> signTypeLayouts = new ArrayList<>();
        WeaFormLayout signTypeLayout = new WeaFormLayout("signType", SystemEnv.getHtmlLabelName(57999L, user.getLanguageId(), user.getTenantKey(), "会签关系"), new String[]{"signType"});
        signTypeLayout.setLabelSpan(labelSpan);
        signTypeLayouts.add(signTypeLayout);

        List<WeaFormLayout> enableInterventionLayouts = new ArrayList<>();
        WeaFormLayout enableInterventionLayout = new WeaFormLayout("enableIntervention", SystemEnv.getHtmlLabelName(121503L, user.getLanguageId(), user.getTenantKey(), "执行节点附加操作"), new String[]{"enableIntervention"});
        enableInterventionLayout.setLabelSpan(labelSpan);
        enableInterventionLayouts.add(enableInterventionLayout);

        List<WeaFormLayout> triggerSubReqLayouts = new ArrayList<>();
        WeaFormLayout triggerSubReqLayout = new WeaFormLayout("triggerSubReq", SystemEnv.getHtmlLabelName(65944L, user.getLanguageId(), user.getTenantKey(), "触发子流程"), new String[]{"triggerSubReq"});
        triggerSubReqLayout.setLabelSpan(labelSpan);
        triggerSubReqLayouts.add(triggerSubReqLayout);

        layout.add(submitToNodeIdLayouts);
        layout.add(interventionReceiverIdsLayouts);
        layout.add(signTypeLayouts);
        // Only the row depends on this check; the enableIntervention item and its default value
        // are still produced.
        if (addActionRest.supportAddAction(workflowId, user)) {
            layout.add(enableInterventionLayouts);
        }
        layout.add(triggerSubReqLayouts);
        return layout;
    }

    /**
     * Item keys match the layout field names and the default-data keys.
     */
    private Map<String, WeaFormItem> getFormItems() {
        Map<String, WeaFormItem> items = new HashMap<>();
        WeaFormItem submitToNodeIdItem = new WeaFormItem(WeaFormItemType.SELECT);
        // 设置可选项
        List<WeaFormOption> options = new ArrayList<>();
        // Option values are node id strings, matching the string form used for the default
        // "submitToNodeId".
        for(WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList){
            // 暂不支持新自由流程分支开始、分支结束
            if (FreePathUtil.isNewFreeNode(nodeBaseEntity)) {
                if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START || nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    continue;
                }
            }
            options.add(new RequestListNodeOptionInfoEntity(nodeBaseEntity.getId() + "", nodeBaseEntity.getNodeName(), nodeBaseEntity.getNodeType()));
        }
        submitToNodeIdItem.setRequired(true);
        submitToNodeIdItem.setOptions(options);
        submitToNodeIdItem.setVisible(true);
        submitToNodeIdItem.setSelectWidth("");
        items.put("submitToNodeId", submitToNodeIdItem);

        WeaFormItem interventionReceiverIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        interventionReceiverIdsItem.setRequired(true);
        interventionReceiverIdsItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        interventionReceiverIdsItem.setBrowserBean(new WeaBrowserBean("workflow/core", "resource", true));
        boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        // The same parameter map goes to both the complete and the data parameters, so searching
        // and loading use one secret level.
        if (isOpenClassified) {
            Map<String, String> interventionReceiversParams = new HashMap<>();
            int secLevel = requestCommonEntity.getRequestBaseInfo().getSecLevel();
            // The request's stored level is passed through `wfcClassifiedUtil` for this user
            // before it is sent to the browser.
            int newSecLevel = wfcClassifiedUtil.getRequestSecLevel(secLevel, user);
            interventionReceiversParams.put("secretLevel", String.valueOf(newSecLevel));
            interventionReceiverIdsItem.getBrowserBean().setCompleteParams(interventionReceiversParams);
            interventionReceiverIdsItem.getBrowserBean().setDataParams(interventionReceiversParams);
        }
        items.put("interventionReceiverIds", interventionReceiverIdsItem);

        WeaFormItem signTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signTypeOptions = new ArrayList<>();
        // The stored values are "1", "0" and "2"; the default "1" set in `getDefaultData` must
        // stay one of them.
        signTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(57995L, user.getLanguageId(), user.getTenantKey(), "会签")));
        signTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(57996L, user.getLanguageId(), user.getTenantKey(), "非会签")));
        signTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(58919L, user.getLanguageId(), user.getTenantKey(), "依次逐个处理")));
        signTypeItem.setOptions(signTypeOptions);
        signTypeItem.setRequired(true);
        signTypeItem.setSelectWidth("");
        items.put("signType", signTypeItem);

        // The two switches carry no options; their initial state comes from the default data.
        WeaFormItem enableInterventionItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("enableIntervention", enableInterventionItem);

        WeaFormItem triggerSubReqItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("triggerSubReq", triggerSubReqItem);

        return items;
    }

    /**
     * Fills a default only when the default node has a next node; otherwise the target is "" and
     * the receivers list is empty.
     */
    private Map<String, Object> getDefaultData() {
        Map<String, Object> defaultData = new HashMap<>();
        String defaultInterveneNodeId = "";
        List<BrowserDataDto> hrmResource = new ArrayList<>();
        if (defalutNode.getNextNode() != null) {
            defaultInterveneNodeId = defalutNode.getNextNode().getId() + "";
            List<OperatorInfoEntity> nodeOperators = defalutNode.getNodeOperators();
            // The list this returns replaces the operator list before the filtering below.
            nodeOperators = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeOperators);
            List<Long> userIdList = new ArrayList<>();
            // Skips cc operators and repeated user ids, keeping the first-seen order. Example:
            // operators for users 5, 7 and 5, plus a cc for 9, give [5, 7].
            for (OperatorInfoEntity nodeOperator : nodeOperators) {
                if (SignOrder.isCc(nodeOperator.getSignOrder())) {
                    continue;
                }
                if (userIdList.contains(nodeOperator.getUserId())) {
                    continue;
                }
                userIdList.add(nodeOperator.getUserId());
            }

            //机器人节点不需要默认转发人
            if (!RobotUtil.isRobotNode(defalutNode.getNextNode().getNodeType())) {

                hrmResource = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, userIdList, user.getTenantKey());
            }
        }
        defaultData.put("submitToNodeId", defaultInterveneNodeId);
        defaultData.put("interventionReceiverIds", hrmResource);
        // Sign type starts at "1", node actions off and subflow triggering on; the last value is
        // what `checkTriggerSubReqSet` later complements with its own result.
        defaultData.put("signType", "1");
        defaultData.put("enableIntervention", false);
        defaultData.put("triggerSubReq", true);
        // The "remark" key is added only for non-mobile callers.
        if (isMobile <= 0) {
            defaultData.put("remark", "");
        }

        return defaultData;
    }

}
