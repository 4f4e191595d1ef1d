/*
 * Builds the editor form for one trigger rule of a workflow, returning a five-step layout under
 * "data" and the current field values under "valueData". execute calls getValueMap first, because
 * getComponent reads the trigger mode from that map to choose the node browser's filter. It then
 * swaps in the alternate node-step text for modes 0 to 2. With an id of -1 the values are defaults
 * under a freshly generated id. Otherwise the stored rule and its detail rows are loaded, node and
 * data-rule names are resolved through the node service and the remote data-rule service, and a
 * condition key with no condition data behind it is reset and written back.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdDataRuleEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that serves one form-load request; the rule id, workflow id and user set in the
 * constructor are its whole input, and it keeps no other state between calls.
 */
public class GetAddOperationDetailCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetAddOperationDetailCmd.class);

    /**
     * Id of the stored rule to edit; -1 means a new rule, and getValueMap then skips every
     * database and RPC lookup.
     */
    private long id;
    private long workflowId;

    @Autowired
    AddOperationDao addOperationDao;

    @Autowired
    AddOperationDetailDao addOperationDetailDao;

    /**
     * Remote data-rule service reached over RPC in the named group; getValueMap uses it only to
     * turn the stored rule ids into names and states.
     */
    @RpcReference(group = "workflow_datarule_engine")
    WdBaseRest wdBaseRest;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    AddOperationUtil addOperationUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * The user goes into the inherited field and supplies the tenant key for both DAO reads and
     * the service lookup in getValueMap.
     */
    public GetAddOperationDetailCmd(long id, long workflowId, WeaUser user) {
        this.id = id;
        this.user = user;
        this.workflowId = workflowId;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> valueMap = getValueMap();
        Map<String, Object> map = getComponent(valueMap);
        // getValueMap always stores triggerMode as a numeric string, either "0" or the entity's
        // mode plus "", so parseInt gets digits here.
        int triggerMode = Integer.parseInt(String.valueOf(valueMap.get("triggerMode")));
        // For modes 0, 1 and 2 the node step shows desc2 (label 58985) instead of its default desc
        // (label 58986); mode 1, for example, ends up with the 58985 text. Key "2" is the node
        // step's HashMap from getComponent.
        if (triggerMode == 0 || triggerMode == 1 || triggerMode == 2) {
            Map<String, Object> tempMap = (Map<String, Object>) map.get("2");
            tempMap.put("desc", tempMap.get("desc2"));
        }
        // The two parts are linked by domKey: each step in "data" names the key in "valueData"
        // that holds its value.
        HashMap<String, Object> apidatas = new HashMap<>();
        apidatas.put("data", map);
        apidatas.put("valueData", valueMap);
        return apidatas;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Each step map carries id, item, isRequire, desc and domKey, and the ids "0" to "4" match the
     * keys in the returned map. The condition step has no item, and only the node step depends on
     * valueMap.
     */
    private Map<String, Object> getComponent(Map<String, Object> valueMap) {

        //名称
        Map<String, Object> styleMap = new HashMap<>();
        // This width map goes only to the name input; the select box gets the same width through
        // setSelectWidth.
        styleMap.put("width", "163px");
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("style", styleMap);
        HashMap<String, Object> operationNameStep = new HashMap<>();
        operationNameStep.put("id", "0");
        WeaFormItem operationNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        operationNameItem.setRequired(true);
        operationNameItem.setOtherParams(otherParams);
        operationNameStep.put("item", operationNameItem);
        operationNameStep.put("isRequire", true);
        operationNameStep.put("desc", SystemEnv.getHtmlLabelName(58983L, "第一步,触发规则设置名称"));
        operationNameStep.put("domKey", "addOperationName");

        //操作选择
        HashMap<String, Object> triggerModeStep = new HashMap<>();
        triggerModeStep.put("id", "1");
        WeaFormItem triggerModeItem = new WeaFormItem(WeaFormItemType.SELECT);
        triggerModeItem.setRequired(true);
        // The option values "0" to "7" are the same strings getValueMap stores for triggerMode, so
        // the stored mode selects its option.
        WeaFormOption opt0 = new WeaFormOption("0", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(0).getDesc());
        WeaFormOption opt1 = new WeaFormOption("1", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(1).getDesc());
        WeaFormOption opt2 = new WeaFormOption("2", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(2).getDesc());
        WeaFormOption opt3 = new WeaFormOption("3", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(3).getDesc());
        WeaFormOption opt4 = new WeaFormOption("4", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(4).getDesc());
        WeaFormOption opt5 = new WeaFormOption("5", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(5).getDesc());
        WeaFormOption opt6 = new WeaFormOption("6", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(6).getDesc());
        WeaFormOption opt7 = new WeaFormOption("7", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(7).getDesc());
        ArrayList<WeaFormOption> optList = new ArrayList<>();
        Collections.addAll(optList, opt0, opt1, opt2, opt3, opt4, opt5, opt6, opt7);
        triggerModeItem.setOptions(optList);
        triggerModeItem.setSelectWidth("163px");
        triggerModeStep.put("item", triggerModeItem);
        triggerModeStep.put("isRequire", true);
        triggerModeStep.put("desc", SystemEnv.getHtmlLabelName(58984L, "第二步,请选择触发方式"));
        triggerModeStep.put("domKey", "triggerMode");
        // The end-execute checkbox sits on the trigger-mode step as an extra item and binds to
        // valueMap's endExecute. Its single option value is "true".
        HashMap<String, Object> endExecuteExtItem = new HashMap<>();
        WeaFormItem endExecuteItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("true", SystemEnv.getHtmlLabelName(115512L, "流转成功后执行规则")));
        endExecuteItem.setOptions(options);
        endExecuteItem.setHelpfulTip(SystemEnv.getHtmlLabelName(115513L, "选中后,审批流转成功后,才会执行此规则,如果规则执行过程中报错,不会阻断该审批"));
        endExecuteExtItem.put("item", endExecuteItem);
        endExecuteExtItem.put("domKey", "endExecute");
        triggerModeStep.put("extItem", endExecuteExtItem);

        // 第三步,请选择在哪个节点
        HashMap<String, Object> nodeStep = new HashMap<>();
        nodeStep.put("id", "2");
        WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean allNodeBrowser = new WeaBrowserBean();
        allNodeBrowser.setModule("workflow/pathdef");
        allNodeBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        // The mode is read here with getLongValue, not parseInt. Modes 0, 1 and 6 send only
        // src=trigger_rule. Modes 2, 4, 5 and 7 send nodeTypes 3 under condition type 3. Mode 3
        // sends src together with nodeTypes 0. Any other value adds no mode filter.
        long triggerMode = DataTransUtil.getLongValue(valueMap.get("triggerMode"));
        // node browser filter depends on the trigger mode
        if (triggerMode == 0 || triggerMode == 1 || triggerMode == 6) {
            params.put("src", "trigger_rule");
        } else if (triggerMode == 2 || triggerMode == 4 || triggerMode == 5 || triggerMode == 7) {
            params.put("nodeTypes", "3");
            params.put("nodeTypesConditionType", "3");
        } else if (triggerMode == 3) {
            params.put("src", "trigger_rule");
            params.put("nodeTypes", "0");
            params.put("nodeTypesConditionType", "3");
        }
        // These entries are added for every mode, after the mode-specific ones, and the one map is
        // passed as the data, completion and destination parameters.
        params.put("workflowId", workflowId + "");
        params.put("nodeAttrs", "1,3");
        params.put("nodeAttrsCondition", "3");
        allNodeBrowser.setDataParams(params);
        allNodeBrowser.setCompleteParams(params);
        allNodeBrowser.setDestDataParams(params);
        allNodeBrowser.setMultiple(Boolean.TRUE);
        allNodeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        nodeItem.setBrowserBean(allNodeBrowser);
        nodeStep.put("item", nodeItem);
        nodeStep.put("isRequire", false);
        // desc and desc1 carry the same label 58986; desc2 is the alternate text that execute
        // copies into desc.
        nodeStep.put("desc", SystemEnv.getHtmlLabelName(58986L, "第三步，请选择执行以上操作后到达的节点，如未选中任何节点，则表示只要执行了以上操作就会触发规则"));
        nodeStep.put("desc1", SystemEnv.getHtmlLabelName(58986L, "第三步，请选择执行以上操作后到达的节点，如未选中任何节点，则表示只要执行了以上操作就会触发规则"));
        nodeStep.put("desc2", SystemEnv.getHtmlLabelName(58985L, "第三步，请选择在哪个操作节点，如未选中任何节点，则表示只要执行了以上操作就会触发规则"));
        nodeStep.put("domKey", "objList");

        //第四步,请配置触发规则的条件
        HashMap<String, Object> conditionStep = new HashMap<>();
        conditionStep.put("id", "3");
        conditionStep.put("isRequire", false);
        conditionStep.put("desc", SystemEnv.getHtmlLabelName(58987L, "第四步，请配置触发规则的条件，如未配置条件，则表示满足上面两步，就会触发规则"));
        conditionStep.put("domKey", "conditionKey");

        //选择规则
        HashMap<String, Object> dataRuleStep = new HashMap<>();
        dataRuleStep.put("id", "4");
        WeaFormItem dataRuleItem = new WeaFormItem(WeaFormItemType.BROWSER);
        dataRuleStep.put("item", dataRuleItem);
        dataRuleStep.put("desc", SystemEnv.getHtmlLabelName(58988L, "第五步，您想要触发什么规则"));
        dataRuleStep.put("isRequire", true);
        dataRuleStep.put("domKey", "performList");
        WeaBrowserBean allDataRuleBrowser = new WeaBrowserBean();
        allDataRuleBrowser.setModule("datarule");
        allDataRuleBrowser.setType("datarule_component");
        Map<String, Object> dataRuleBrowserParams = new HashMap<>();
        // sourceIds joins every related form's relate key with commas. Keys 11 and 12 give
        // "11,12," and then "11,12" once the trailing comma is cut. An empty list leaves "", and
        // the cut is skipped. The user here comes from OrgUtil, not the constructor's user.
        List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormList(workflowId, OrgUtil.getCurrentUser());
        String sourceId = "";
        for (WfpRelateFormEntity wfpRelateFormEntity : relateFormList) {
            sourceId = sourceId + wfpRelateFormEntity.getRelateKey() + ",";
        }
        if (!sourceId.isEmpty()) {
            sourceId = sourceId.substring(0, sourceId.lastIndexOf(","));
        }
        dataRuleBrowserParams.put("sourceIds", sourceId + "");
        dataRuleBrowserParams.put("status", "1");
        allDataRuleBrowser.setDataParams(dataRuleBrowserParams);
        allDataRuleBrowser.setCompleteParams(dataRuleBrowserParams);
        allDataRuleBrowser.setDestDataParams(dataRuleBrowserParams);
        allDataRuleBrowser.setMultiple(Boolean.TRUE);
        allDataRuleBrowser.setHasAdvanceSearch(Boolean.TRUE);
        dataRuleItem.setBrowserBean(allDataRuleBrowser);

        // A LinkedHashMap keeps the steps in the order "0" to "4" when they are iterated.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("0", operationNameStep);
        map.put("1", triggerModeStep);
        map.put("2", nodeStep);
        map.put("3", conditionStep);
        map.put("4", dataRuleStep);
        return map;
    }


    /**
     * The defaults come first, so a new rule gets every key except endExecute. Note that
     * conditionKey is the integer -1 here, while a loaded rule stores it as a string.
     */
    private Map<String, Object> getValueMap() {
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("id", IdGenerator.generate() + "");
        valueMap.put("workflowId", workflowId + "");
        valueMap.put("addOperationName", "");
        valueMap.put("triggerMode", "0");
        valueMap.put("objList", new ArrayList<>());
        valueMap.put("conditionKey", -1);
        valueMap.put("performList", new ArrayList<>());

        if (id != -1) {
            // The first matching row is taken, so the id must name a stored rule of this workflow
            // and tenant; an empty result makes get(0) throw.
            WfpAddOperationEntity addOperationEntity = addOperationDao.getAddOperation(workflowId, id, null, user.getTenantKey()).get(0);
            addOperationUtil.etConditionKeyTrans(addOperationEntity);
            List<WfpAddOperateDetailEntity> operateDetailSet = addOperationDetailDao.getAddOperateDetail(id, user.getTenantKey());
            NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
            ArrayList<Object> objList = new ArrayList<>();
            ArrayList<Object> performList = new ArrayList<>();
            ArrayList<Long> dataRuleIdList = new ArrayList<>();
            // A detail row with performId -1 is a node row whose objId is the node id. Any other
            // row contributes its performId as a data-rule id, and stored order is kept.
            for (WfpAddOperateDetailEntity wfpAddOperateDetailEntity : operateDetailSet) {
                if (wfpAddOperateDetailEntity.getPerformId() == -1) {
                    HashMap<String, Object> nodeMap = new LinkedHashMap<>();
                    // objId 2 gets the fixed label 20043 without a node lookup. For every other
                    // node, a missing node or a nonzero deleteType shows a bracketed placeholder
                    // in place of its name.
                    if (wfpAddOperateDetailEntity.getObjId() == 2) {
                        nodeMap.put("id", wfpAddOperateDetailEntity.getObjId() + "");
                        nodeMap.put("name", SystemEnv.getHtmlLabelName(20043L, "审批结束"));
                    } else {
                        nodeMap.put("id", wfpAddOperateDetailEntity.getObjId() + "");
                        WfpNodeBaseEntity wfpNodeBase = baseService.getWfpNodeBase(workflowId, wfpAddOperateDetailEntity.getObjId());
                        if (wfpNodeBase != null && wfpNodeBase.getDeleteType() == 0) {
                            nodeMap.put("name", wfpNodeBase.getNodeName());
                        } else {
                            nodeMap.put("name", "(" + SystemEnv.getHtmlLabelName(83430L, "节点已删除") + ")");
                        }
                    }
                    objList.add(nodeMap);
                } else {
                    dataRuleIdList.add(Long.valueOf(wfpAddOperateDetailEntity.getPerformId()));
                }
            }
            // An exception anywhere in name resolution is logged and leaves performList with
            // whatever was added before it.
            try {
                List<WdDataRuleEntity> dataRuleEntities = null;
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    dataRuleEntities = wdBaseRest.showRuleBatch(dataRuleIdList);
                } catch (RpcException e) {
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        log.error("dataRuleCommonService.showRuleBatch WeaverDubboSentinel Trigger");
                        dataRuleEntities = new ArrayList<>();
                    }
                    log.error("获取触发规则详情报错", e);
                }
                // Null entries in the reply are skipped, and rules are indexed by id for lookup in
                // stored order.
                Map<Long, WdDataRuleEntity> ruleMap = new HashMap<>();
                for (WdDataRuleEntity dataRuleEntity : dataRuleEntities) {
                    if (dataRuleEntity != null) {
                        ruleMap.put(dataRuleEntity.getId(), dataRuleEntity);
                    }
                }
                for (Long ruleId : dataRuleIdList) {
                    Map<String, Object> performMap = new LinkedHashMap<>();
                    WdDataRuleEntity dataRuleInfo = ruleMap.get(ruleId);
                    performMap.put("id", ruleId + "");
                    if (dataRuleInfo == null) {
                        performMap.put("name", "(" + SystemEnv.getHtmlLabelName(95397L, "数据规则已删除") + ")");
                    } else {
                        performMap.put("name", dataRuleInfo.getName());
                        // A deleted rule gets the "deleted" status even when it is also disabled;
                        // an active rule gets no status key.
                        if (dataRuleInfo.getDelete()) {
                            performMap.put("status", "(" + SystemEnv.getHtmlLabelName(61087L, "已删除") + ")");
                        } else if (!dataRuleInfo.getStatus()) {
                            performMap.put("status", "(" + SystemEnv.getHtmlLabelName(64814L, "已停用") + ")");
                        }
                        performList.add(performMap);
                    }
                }
            } catch (Exception e) {
                log.error("获取触发规则名称报错", e);
            }
            // 清除因为异常删除了的条件id
            if (addOperationEntity.getConditionKey() > 0) {
                boolean haveCondition = conditionSetUtil.haveData(addOperationEntity.getConditionKey(), user);
                if (!haveCondition) {
                    addOperationEntity.setConditionKey(-1L);
                    addOperationDao.updateAddOperationConditionKey(addOperationEntity);
                }
            }
            // These values replace the defaults, and the id and trigger mode become strings again,
            // as execute and getComponent expect.
            valueMap.put("id", addOperationEntity.getId() + "");
            valueMap.put("addOperationName", addOperationEntity.getAddOperationName());
            valueMap.put("triggerMode", addOperationEntity.getTriggerMode() + "");
            valueMap.put("objList", objList);
            valueMap.put("conditionKey", addOperationEntity.getConditionKey() + "");
            valueMap.put("performList", performList);
            // endExecute is a one-element list: Boolean false when the stored flag is null,
            // otherwise the flag as the string "true" or "false".
            valueMap.put("endExecute", Arrays.asList(new Serializable[]{addOperationEntity.getEndExecute() == null ? Boolean.valueOf(false) : addOperationEntity.getEndExecute() + ""}));
        }
        return valueMap;
    }

}
