/*
 * Builds the form model (values, field definitions and layout) for one of two steps of a smart
 * approval rule dialog, chosen by the type string: "choseWorkflowName" for workflow, node, name,
 * order and on/off fields, or "selectProcessingMethod" for compliant and non-compliant handling
 * plus the remark switch. execute first fills the data map, reading a saved rule when
 * smartRuleSetId is positive and the per-workflow or tenant-wide remark settings for the
 * processing step. It then asks getFormItems and getItemLayOut for the matching field definitions
 * and layout rows. The fields remarkShowOpen, ruleShowRemark, remarkRuleUser, controlMode and
 * isGolbal are written in execute and read by the later helpers, so that order of calls matters.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestBaseDataEntity;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartWorkflowSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSmartRuleSetFormCmd extends PubSmartProcessCmd<WeaForm> {

    /**
     * Instance logger, used only by getAllVersionWorkflows to record a failed version lookup.
     */
    Logger logger = LoggerFactory.getLogger(GetSmartRuleSetFormCmd.class);

    /**
     * selectProcessingMethod-选择智能处理方式。choseWorkflowName-选择流程。
     */
    private String type;
    /**
     * Id of a saved rule set; a value above zero makes execute load that rule's stored values and
     * lets the workflow step count its rules.
     */
    private long smartRuleSetId;
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 列表配置流程id
     */
    private long listWorkflowId;
    /**
     * 管控方式
     */
    private int controlMode;
    /**
     * 是否显示填写意见
     */
    private int remarkShowOpen;
    /**
     * 规则批量制定填写意见显示方式
     */
    private int ruleShowRemark;
    /**
     * 规则批量制定填写意见由规则创建者处理
     */
    private int remarkRuleUser;

    /**
     * Set only on the processing step: true when the tenant-wide smart settings apply, false when
     * the workflow's own remark settings are switched on. On the workflow step it keeps its
     * default of false.
     */
    private boolean isGolbal;

    /**
     * Loads the saved rule set base record that supplies the stored field values.
     */
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    /**
     * Supplies workflow and node details, used to build display names for the workflow and node
     * pickers.
     */
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    /**
     * Reads the tenant-wide smart settings and counts the rules attached to a rule set.
     */
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    /**
     * Lists the tenant's configured workflows, used to limit which workflows the picker offers.
     */
    @Autowired
    WfpSmartWorkflowSetDao wfpSmartWorkflowSetDao;

    /**
     * Reads the per-workflow settings that can override the tenant-wide remark behaviour.
     */
    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;

    /**
     * Remote service that turns stored request ids into request names for the request picker.
     */
    @RpcReference(group = "workflow_engine")
    WfcGetRequestDataRest wfcGetRequestDataRest;

    /**
     * Finds every version of a workflow, so the node picker can offer nodes from all of them.
     */
    @Autowired
    WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * type selects the dialog step and must not be null, since execute and both helpers switch on
     * it and a switch on a null String throws NullPointerException. workflowId is the workflow
     * being edited; listWorkflowId is only read on the workflow step when workflowId is not
     * positive and no rule id is given.
     */
    public GetSmartRuleSetFormCmd(String type, long smartRuleSetId, long workflowId, long listWorkflowId, WeaUser user) {
        this.type = type;
        this.smartRuleSetId = smartRuleSetId;
        this.workflowId = workflowId;
        this.listWorkflowId = listWorkflowId;
        this.user = user;
    }

    /**
     * Returns a WeaForm whose data keys match the item keys from getFormItems, and whose layout
     * rows refer to those same keys. A type other than the two known values gives an empty data
     * map, no items and no layout rows.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // All DAO reads below are scoped by this tenant key.
        String tenantKey = this.getTenantKey(user);
        WeaForm weaForm = new WeaForm();
        // The form's own data map is filled in place and set back on the form at the end.
        Map<String, Object> data = weaForm.getData();
        //流程
        List<Map<String, Object>> workflowIds = new ArrayList<>();
        List<Map<String, Object>> requestIds = new ArrayList<>();
        //节点范围
        Map<String, Object> isAllNodeMap = new HashMap<>();
        // 全部节点
        isAllNodeMap.put("id", "1");
        isAllNodeMap.put("content", SystemEnv.getHtmlLabelName(56325, "全部节点"));
        // Defaults for a new rule: all nodes, order "1.00", enabled, compliant handling "0" (auto
        // submit/approve), non-compliant handling "1" (manual confirmation), both fallback return
        // types "0", remark shown.
        String isAllNode = "1";
        List<Map<String, Object>> nodeIds = new ArrayList<>();
        String ruleName = "";
        String orders = "1.00";
        boolean isOpen = true;
        String passedType = "0";
        String passedRejectType = "0";
        String noPassType = "1";
        String noPassRejectType = "0";
        boolean isShowRemark = true;
        // Becomes true only on the workflow step for a saved rule set that already has rules; it
        // then locks the workflow picker and adds a help item.
        boolean hasRule = false;
        WfpSmartGlobal wfpSmartGlobal = null;
        // Works out where the remark setting comes from before any saved rule is read, so that
        // controlMode is known when the items and layout are built.
        if ("selectProcessingMethod".equals(type)) {
            // true走全局
            boolean isGolbal = true;
            // Per-workflow settings win only when remarkShowOpen is 1; when no record exists or
            // remarkShowOpen is anything else, the tenant-wide settings are used.
            WfpSmartRelationEntity wfpSmartRelation = wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId, tenantKey);
            if (wfpSmartRelation != null) {
                this.remarkShowOpen = wfpSmartRelation.getRemarkShowOpen();
                this.ruleShowRemark = wfpSmartRelation.getRuleShowRemark();
                this.remarkRuleUser = wfpSmartRelation.getRemarkRuleUser();
                if (this.remarkShowOpen == 1) {
                    // 不走全局
                    isGolbal = false;
                    // ruleShowRemark 0 or 1 fixes the remark switch for every rule, so controlMode
                    // 0 makes it read-only; 2 leaves each rule to decide, so controlMode 1 makes
                    // it editable. For example, ruleShowRemark 2 gives controlMode 1.
                    if (this.ruleShowRemark == 0 || this.ruleShowRemark == 1) {
                        this.controlMode = 0;
                    } else {
                        this.controlMode = 1;
                    }
                }
            }
            // Stored on the instance because the later switch reads this.isGolbal, not the local
            // variable.
            this.isGolbal = isGolbal;
            if (isGolbal) {
                // The tenant-wide record is kept in wfpSmartGlobal for the remark decision below;
                // when it is missing, controlMode keeps its current value.
                wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(tenantKey);
                if (wfpSmartGlobal != null) {
                    this.controlMode = wfpSmartGlobal.getControlMode();
                }
            }
        }
        // For a saved rule set, stored values replace the defaults on either step, and the rule's
        // nodes and requests are resolved to display entries.
        if (smartRuleSetId > 0) {
            WfpSmartBase wfpSmartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId, tenantKey);
            Map<String, Object> workflowIdMap = new HashMap<>();
            // The workflow entry is added only when the caller passed a workflow id; its name is
            // looked up and falls back to an empty string when no record is found.
            if (workflowId > 0) {
                long workflowIdLong = workflowId > 0 ? workflowId : wfpSmartBase.getWorkflowId();
                workflowIdMap.put("id", DataTransUtil.null2String(workflowIdLong));
                WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowIdLong, user);
                String workflowName = wfpBaseInfoEntity == null ? "" : wfpBaseInfoEntity.getWorkflowName();
                workflowIdMap.put("name", workflowName);
                workflowIds.add(workflowIdMap);
            }
            // Stored value "1" selects "all nodes"; any other value, including an empty one, shows
            // "selected nodes" as id "2".
            isAllNode = DataTransUtil.null2String(wfpSmartBase.getIsAllNode());
            if ("1".equals(isAllNode)) {
                isAllNodeMap.put("id", "1");
                isAllNodeMap.put("content", SystemEnv.getHtmlLabelName(56325, "全部节点"));
            } else {
                isAllNodeMap.put("id", "2");
                isAllNodeMap.put("content", SystemEnv.getHtmlLabelName(56348, "选择节点"));
            }
            // nodeIds is stored as a comma-separated string of node ids; each id that resolves to
            // a node becomes one picker entry.
            String nodeIdsRender = DataTransUtil.null2String(wfpSmartBase.getNodeIds());
            if (!StringUtils.isEmpty(nodeIdsRender)) {
                List<String> nodeIdsList = Arrays.asList(StringUtils.split(nodeIdsRender, ","));
                if (nodeIdsList != null && nodeIdsList.size() > 0) {
                    List<WfpNodeBaseEntity> wfpNodeBaseEntityList = wfpComInfoUtil.getWfpNodeBaseComInfoList(StringUtils.join(new String[]{nodeIdsRender, ","}), user);
                    if (wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
                        // Collects the owning workflow id of every node, with repeats, so all the
                        // names are fetched in a single list call.
                        List<Long> allNodeWorkflowList = wfpNodeBaseEntityList.stream()
                                .map(WfpNodeBaseEntity::getWorkflowId)
                                .collect(Collectors.toList());
                        List<WfpBaseInfoEntity> wfpBaseInfos = wfpComInfoUtil.getWfpBaseComInfoList(new ArrayList<>(allNodeWorkflowList));
                        Map<Long, String> wfpBaseInfoNameMap = new HashMap<>();
                        if (wfpBaseInfos != null && wfpBaseInfos.size() > 0) {
                            // Each workflow name is turned into a suffix such as "(Leave(v3))" for
                            // a workflow named Leave with version 3. When two entries share an id,
                            // the merge function keeps the later one.
                            wfpBaseInfoNameMap = wfpBaseInfos.stream()
                                    .collect(Collectors.toMap(WfpBaseInfoEntity::getId, w -> "(".concat(w.getWorkflowName()).concat("(v")
                                            .concat(DataTransUtil.null2String(w.getVersionId())).concat("))"), (c, n) -> n));
                        }
                        // A node named Approve in that workflow is shown as "Approve(Leave(v3))";
                        // if the workflow name is not found, only the node name is shown.
                        for (WfpNodeBaseEntity wfpNodeBase : wfpNodeBaseEntityList) {
                            Map<String, Object> nodeIdMap = new HashMap<>();
                            nodeIdMap.put("id", DataTransUtil.null2String(wfpNodeBase.getId()));
                            // 节点名+流程名称
                            String workflowNodeName = DataTransUtil.null2String(wfpNodeBase.getNodeName());
                            if (wfpBaseInfoNameMap != null && wfpBaseInfoNameMap.get(wfpNodeBase.getWorkflowId()) != null) {
                                workflowNodeName += wfpBaseInfoNameMap.get(wfpNodeBase.getWorkflowId());
                            }
                            nodeIdMap.put("name", workflowNodeName);
                            nodeIds.add(nodeIdMap);
                        }
                    }
                }
            }
            ruleName = DataTransUtil.null2String(wfpSmartBase.getRuleName());
            // The order is always shown with two decimals, so a stored 2.5 becomes "2.50" and 3
            // becomes "3.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            orders = DataTransUtil.null2String(decimalFormat.format(wfpSmartBase.getOrders()));
            // Only a stored value of 1 counts as enabled; any other number turns the switch off.
            isOpen = wfpSmartBase.getIsOpen() == 1;
            passedType = DataTransUtil.null2String(wfpSmartBase.getPassedType());
            // A stored fallback return type of -1 is shown as "0", the first option of the
            // return-type select (return to the start node). The non-compliant value below is
            // mapped the same way.
            int passedRejectTypeInt = wfpSmartBase.getPassedRejectType();
            if (passedRejectTypeInt == -1) {
                passedRejectTypeInt = 0;
            }
            passedRejectType = DataTransUtil.null2String(passedRejectTypeInt);
            noPassType = DataTransUtil.null2String(wfpSmartBase.getNoPassType());
            int noPassRejectTypeInt = wfpSmartBase.getNoPassRejectType();
            if (noPassRejectTypeInt == -1) {
                noPassRejectTypeInt = 0;
            }
            noPassRejectType = DataTransUtil.null2String(noPassRejectTypeInt);
            // This stored value may be overridden later by the remark rules on the processing
            // step.
            isShowRemark = wfpSmartBase.getIsShowRemark() == 1;
            String requestId = DataTransUtil.null2String(wfpSmartBase.getRequestId());
            // Requests are stored as comma-separated ids, and each part is parsed with
            // getLongValue. The whole list is sent to the remote service in one call, and every
            // returned record becomes an entry with its name under "requestname", "title" and
            // "name".
            if (!"".equals(requestId)) {
                String[] requestArr = requestId.split(",");
                List<Long> requestIdList = new ArrayList<>();
                for (String request : requestArr) {
                    requestIdList.add(DataTransUtil.getLongValue(request));
                }
                List<WfcRequestBaseDataEntity> requestBaseDataList = wfcGetRequestDataRest.getRequestBaseData(requestIdList, user.getTenantKey());
                for (WfcRequestBaseDataEntity wfcRequestBaseDataEntity : requestBaseDataList) {
                    Map<String, Object> requestIdMap = new HashMap<>();
                    requestIdMap.put("id", DataTransUtil.null2String(wfcRequestBaseDataEntity.getRequestId()));
                    requestIdMap.put("requestname", wfcRequestBaseDataEntity.getRequestName());
                    requestIdMap.put("title", wfcRequestBaseDataEntity.getRequestName());
                    requestIdMap.put("name", wfcRequestBaseDataEntity.getRequestName());
                    requestIds.add(requestIdMap);
                }
            }
        } else if ("choseWorkflowName".equals(type) && workflowId > 0) {
            Map<String, Object> workflowIdMap = new HashMap<>();
            workflowIdMap.put("id", DataTransUtil.null2String(workflowId));
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
            String workflowName = wfpBaseInfoEntity == null ? "" : wfpBaseInfoEntity.getWorkflowName();
            workflowIdMap.put("name", workflowName);
            workflowIds.add(workflowIdMap);
            ruleName = workflowName + "-" + SystemEnv.getHtmlLabelName(-1, "智能审批规则");
        } else if ("choseWorkflowName".equals(type) && listWorkflowId > 0) {
            Map<String, Object> workflowIdMap = new HashMap<>();
            workflowIdMap.put("id", DataTransUtil.null2String(listWorkflowId));
            WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(listWorkflowId, user);
            String workflowName = wfpBaseInfoEntity == null ? "" : wfpBaseInfoEntity.getWorkflowName();
            workflowIdMap.put("name", workflowName);
            workflowIds.add(workflowIdMap);
        }

        // Only the values for the current step are put into the form data; the other step's locals
        // are left unused.
        switch (type) {
            case "choseWorkflowName":
                data.put("workflowId", workflowIds);
                // 处理数据
                data.put("isAllNode", isAllNodeMap);
                data.put("nodeIds", nodeIds);
                data.put("ruleName", ruleName);
                data.put("orders", orders);
                data.put("isOpen", isOpen);
                // The rule count is read only for a saved rule set, so "hasRule" is missing from
                // the data of a new rule.
                if (smartRuleSetId > 0) {
                    long countSmartRule = wfpSmartRuleDao.getCountSmartRuleByBaseId(smartRuleSetId, tenantKey);
                    hasRule = countSmartRule > 0;
                    data.put("hasRule", hasRule);
                }
                data.put("requestId", requestIds);
                break;
            case "selectProcessingMethod":
                // Each handling value is sent as an id/content pair, where content is the display
                // text for the numeric code.
                Map<String, Object> passedTypeMap = new HashMap<>();
                passedTypeMap.put("id", passedType);
                passedTypeMap.put("content", WfpSmartRuleSetUtil.getPassTypeCN(DataTransUtil.getIntValue(passedType)));
                data.put("passedType", passedTypeMap);

                Map<String, Object> passedRejectTypeMap = new HashMap<>();
                passedRejectTypeMap.put("id", passedRejectType);
                passedRejectTypeMap.put("content", WfpSmartRuleSetUtil.getPassRejectTypeCn(DataTransUtil.getIntValue(passedRejectType)));
                data.put("passedRejectType", passedRejectTypeMap);

                Map<String, Object> noPassTypeMap = new HashMap<>();
                noPassTypeMap.put("id", noPassType);
                noPassTypeMap.put("content", WfpSmartRuleSetUtil.getPassTypeCN(DataTransUtil.getIntValue(noPassType)));
                data.put("noPassType", noPassTypeMap);

                Map<String, Object> noPassRejectTypeMap = new HashMap<>();
                noPassRejectTypeMap.put("id", noPassRejectType);
                noPassRejectTypeMap.put("content", WfpSmartRuleSetUtil.getPassRejectTypeCn(DataTransUtil.getIntValue(noPassRejectType)));
                data.put("noPassRejectType", noPassRejectTypeMap);
                // Settles the final remark switch value. When the switch is editable (controlMode
                // 1) and a saved rule exists, the rule's stored value is kept; otherwise the
                // governing setting decides.
                if (this.isGolbal) {
                    // Under tenant-wide settings with a non-editable control mode, the tenant
                    // switch forces the value for every rule.
                    if (wfpSmartGlobal != null && wfpSmartGlobal.getControlMode() != 1) {
                        // isOpen-是否开启，1是，0否
                        isShowRemark = wfpSmartGlobal.getIsOpen() == 1;
                    } else if (wfpSmartGlobal != null && wfpSmartGlobal.getControlMode() == 1) {
                        if (smartRuleSetId <= 0) {
                            // 如果规则id>0，取规则保存的值
                            isShowRemark = wfpSmartGlobal.getIsOpen() == 1;
                        }
                    } else if (wfpSmartGlobal == null) {
                        // With no tenant-wide record at all, the remark is shown.
                        isShowRemark = true;
                    }
                } else if (this.remarkShowOpen == 1) {
                    if (this.ruleShowRemark == 0) {
                        isShowRemark = false;
                    }
                    if (this.ruleShowRemark == 1) {
                        isShowRemark = true;
                    }
                    if (this.ruleShowRemark == 2 && smartRuleSetId <= 0) {
                        // 如果规则id>0，取规则保存的值
                        isShowRemark = this.remarkRuleUser == 1;
                    }
                }
                // When neither setting source applies, for example remarkShowOpen is 0 and the
                // tenant-wide path was not taken, the saved or default value stays.
                data.put("isShowRemark", isShowRemark);
                break;
        }
        weaForm.setData(data);
        //获取表单项
        Map<String, WeaFormItem> items = weaForm.getItems();
        // hasRule is passed in so the workflow picker becomes read-only and the help item is added
        // only when rules already exist.
        getFormItems(items, hasRule);
        weaForm.setItems(items);
        //获取布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // The chosen handling codes decide which follow-up fields appear next to each handling
        // select.
        getItemLayOut(layout, nodeIds, passedType, noPassType, hasRule);
        weaForm.setLayout(layout);
        return weaForm;
    }

    /**
     * Each row is a one-element list made by getLayouts; the row id and the item keys must match
     * keys put into the items map by getFormItems.
     */
    private void getItemLayOut(List<List<WeaFormLayout>> layout, List<Map<String, Object>> nodeIds, String passedType, String noPassType, boolean hasRule) {
        // 流程
        switch (type) {
            case "choseWorkflowName":
                // 审批流程
                String workflowIdDesc = SystemEnv.getHtmlLabelName(61940, "选择审批流");
                // 有规则时附加提示
                List<WeaFormLayout> workflowIdLayouts = getLayouts("0", workflowIdDesc, hasRule ? new String[]{"workflowId", "hasRuleHelp"} : new String[]{"workflowId"});
                // The "hasRuleHelp" key is added to this row only when hasRule is true, which is
                // the same condition under which getFormItems creates that item.
                layout.add(workflowIdLayouts);

                // 流程选择项不加入布局
                String requestIdDesc = SystemEnv.getHtmlLabelName(10958, "选择流程");
                getLayouts("5", requestIdDesc, new String[]{"requestId"});

                // 选中节点
                String nodeDesc = SystemEnv.getHtmlLabelName(56348, "选择节点");
                List<WeaFormLayout> nodeDescLayouts;
                // The node picker shares a row with the node-range select only when the saved rule
                // already has nodes; otherwise only the range select is placed in the row.
                if (nodeIds != null && nodeIds.size() > 0) {
                    nodeDescLayouts = getLayouts("1", nodeDesc, new String[]{"isAllNode", "nodeIds"});
                    layout.add(nodeDescLayouts);
                } else {
                    nodeDescLayouts = getLayouts("1", nodeDesc, new String[]{"isAllNode"});
                    layout.add(nodeDescLayouts);
                }

                // 智能审批规则名称
                String ruleNameDesc = SystemEnv.getHtmlLabelName(135258, "智能审批规则名称");
                List<WeaFormLayout> ruleNameDescLayouts = getLayouts("2", ruleNameDesc, new String[]{"ruleName"});
                layout.add(ruleNameDescLayouts);

                // 规则判断顺序
                String ordersDesc = SystemEnv.getHtmlLabelName(133751, "规则判断顺序");
                List<WeaFormLayout> ordersDescLayouts = getLayouts("3", ordersDesc, new String[]{"orders"});
                layout.add(ordersDescLayouts);

                String isOpenDesc = SystemEnv.getHtmlLabelName(135259, "启用智能审批");
                List<WeaFormLayout> isOpenDescLayouts = getLayouts("4", isOpenDesc, new String[]{"isOpen"});
                layout.add(isOpenDescLayouts);
                break;
            case "selectProcessingMethod":
                // 合规处理方式
                String passedTypeDesc = SystemEnv.getHtmlLabelName(133750, "合规处理方式");
                List<WeaFormLayout> passedTypeDescLayouts;
                // Code "2" (automatic return) adds the fallback return-type select and its help
                // tip, and code "3" (run next rule) adds the help that manual confirmation follows
                // when no next rule exists. Codes "0" and "1" show only the select.
                if ("2".equals(passedType)) {
                    passedTypeDescLayouts = getLayouts("0", passedTypeDesc, new String[]{"passedType", "passedRejectTypeDesc", "passedRejectType", "passRejectInfoHelp"});
                    layout.add(passedTypeDescLayouts);
                } else if ("3".equals(passedType)) {
                    passedTypeDescLayouts = getLayouts("0", passedTypeDesc, new String[]{"passedType", "passRejectHelp"});
                    layout.add(passedTypeDescLayouts);
                } else {
                    passedTypeDescLayouts = getLayouts("0", passedTypeDesc, new String[]{"passedType"});
                    layout.add(passedTypeDescLayouts);
                }

                // 不合规处理方式
                String noPassTypeDesc = SystemEnv.getHtmlLabelName(90557, "不合规处理方式");
                List<WeaFormLayout> noPassTypeDescLayouts;
                // Same choice as for compliant handling, using the non-compliant item keys.
                if ("2".equals(noPassType)) {
                    noPassTypeDescLayouts = getLayouts("1", noPassTypeDesc, new String[]{"noPassType", "noPassRejectTypeDesc", "noPassRejectType", "noPassRejectInfoHelp"});
                    layout.add(noPassTypeDescLayouts);
                } else if ("3".equals(noPassType)) {
                    noPassTypeDescLayouts = getLayouts("1", noPassTypeDesc, new String[]{"noPassType", "noPassRejectHelp"});
                    layout.add(noPassTypeDescLayouts);
                } else {
                    noPassTypeDescLayouts = getLayouts("1", noPassTypeDesc, new String[]{"noPassType"});
                    layout.add(noPassTypeDescLayouts);
                }

                // 规则校验结果显示在签字意见中
                String isShowRemarkDesc = SystemEnv.getHtmlLabelName(135260, "规则校验结果显示在签字意见中");
                List<WeaFormLayout> isShowRemarkDescLayouts;
                // The help key must match the one getFormItems puts in the items map; both pick it
                // from controlMode, which execute set earlier.
                isShowRemarkDescLayouts = getLayouts("2", isShowRemarkDesc, controlMode != 1 ? new String[]{"isShowRemark", "isShowRemarkHelp"} : new String[]{"isShowRemark", "isShowEditRemarkHelp"});
                layout.add(isShowRemarkDescLayouts);
                break;
        }
    }

    /**
     * Fills the items map for the current step; an unknown type adds nothing.
     */
    private void getFormItems(Map<String, WeaFormItem> items, boolean hasRule) {
        // 流程
        switch (type) {
            case "choseWorkflowName":
                getWorkflowFormItem(items, hasRule);
                // Same condition as the layout uses for "hasRuleHelp", so the layout never refers
                // to an item that is missing.
                if (hasRule) {
                    WeaFormItem readOnlyHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                    items.put("hasRuleHelp", readOnlyHelpItem);
                }

                // The request picker item is created even though getItemLayOut adds no row for it.
                getRequestFormItem(items);


                getNodeFormItem(items);

                // The rule name is required and limited to 1000 characters.
                WeaFormItem ruleNameItem = new WeaFormItem(WeaFormItemType.INPUT);
                ruleNameItem.setRequired(true);
                ruleNameItem.setMaxLength("1000");
                ruleNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
                items.put("ruleName", ruleNameItem);

                WeaFormItem ordersItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
                ordersItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
                ordersItem.setRequired(true);
                items.put("orders", ordersItem);

                WeaFormItem isOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
                items.put("isOpen", isOpenItem);
                break;
            case "selectProcessingMethod":
                // 合规处理方式
                WeaFormItem passedTypeItem = getTypeItem();
                items.put("passedType", passedTypeItem);

                // The fallback fields are always created; getItemLayOut only places them in a row
                // when handling code "2" is chosen.
                WeaFormItem passedRejectTypeDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                passedRejectTypeDescItem.setValue(SystemEnv.getHtmlLabelName(135515, "无法自动退回时"));
                items.put("passedRejectTypeDesc", passedRejectTypeDescItem);

                WeaFormItem passedRejectTypeItem = getRejectTypeItem();
                items.put("passedRejectType", passedRejectTypeItem);

                // Tip and displayed value use the same label, so the text appears both inline and
                // as a hover tip.
                WeaFormItem passRejectHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                passRejectHelpItem.setHelpfulTip(SystemEnv.getHtmlLabelName(136440, "未找到下一规则时，则需要人工确认处理。"));
                passRejectHelpItem.setValue(SystemEnv.getHtmlLabelName(136440, "未找到下一规则时，则需要人工确认处理。"));
                items.put("passRejectHelp", passRejectHelpItem);

                // This tip is shown with the return-type select when the handling code is "2".
                WeaFormItem passRejectInfoHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                passRejectInfoHelpItem.setHelpfulTip(SystemEnv.getHtmlLabelName(151746, "确认类型的节点无法退回，只能人工确认处理。"));
                passRejectInfoHelpItem.setValue(SystemEnv.getHtmlLabelName(151746, "确认类型的节点无法退回，只能人工确认处理。"));
                items.put("passRejectInfoHelp", passRejectInfoHelpItem);


                // 不合规处理方式
                WeaFormItem noPassTypeItem = getTypeItem();
                items.put("noPassType", noPassTypeItem);

                WeaFormItem noPassRejectTypeDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                noPassRejectTypeDescItem.setValue(SystemEnv.getHtmlLabelName(135515, "无法自动退回时"));
                items.put("noPassRejectTypeDesc", noPassRejectTypeDescItem);

                WeaFormItem noPassRejectTypeItem = getRejectTypeItem();
                items.put("noPassRejectType", noPassRejectTypeItem);

                WeaFormItem noPassRejectHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                noPassRejectHelpItem.setHelpfulTip(SystemEnv.getHtmlLabelName(136440, "未找到下一规则时，则需要人工确认处理。"));
                noPassRejectHelpItem.setValue(SystemEnv.getHtmlLabelName(136440, "未找到下一规则时，则需要人工确认处理。"));
                items.put("noPassRejectHelp", noPassRejectHelpItem);

                WeaFormItem noPassRejectInfoHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                noPassRejectInfoHelpItem.setHelpfulTip(SystemEnv.getHtmlLabelName(151746, "确认类型的节点无法退回，只能人工确认处理。"));
                noPassRejectInfoHelpItem.setValue(SystemEnv.getHtmlLabelName(151746, "确认类型的节点无法退回，只能人工确认处理。"));
                items.put("noPassRejectInfoHelp", noPassRejectInfoHelpItem);

                // 规则验证结果显示在签字意见中
                WeaFormItem isShowRemarkItem = new WeaFormItem(WeaFormItemType.SWITCH);
                // 管控方式不为1时只读
                if (this.controlMode != 1) {
                    isShowRemarkItem.setReadOnly(true);
                }
                items.put("isShowRemark", isShowRemarkItem);

                // Only one of the two help keys is created, chosen the same way as in
                // getItemLayOut.
                String hempItemName = this.controlMode != 1 ? "isShowRemarkHelp" : "isShowEditRemarkHelp";
                WeaFormItem isShowRemarkHelpItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                items.put(hempItemName, isShowRemarkHelpItem);

                break;
            default:
                break;

        }
    }

    /**
     * Select with the fallback return targets 0, 1 and 2; the first option is the default value,
     * which matches the -1 to 0 mapping in execute.
     */
    private WeaFormItem getRejectTypeItem() {
        // 退回方式
        WeaFormItem passedRejectTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> passedRejectTypeOptions = new ArrayList<>();
        // 退回到发起节点
        passedRejectTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(135516, "退回至发起节点")));
        // 退回至上一节点
        passedRejectTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(135517, "退回到上一节点")));
        // 执行下一条规则
        passedRejectTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(134097, "执行下一条规则")));
        passedRejectTypeItem.setOptions(passedRejectTypeOptions);
        // The default is the option object itself, not its id string.
        passedRejectTypeItem.setValue(passedRejectTypeOptions.get(0));
        return passedRejectTypeItem;
    }

    /**
     * 获取处理类型的item
     */
    private WeaFormItem getTypeItem() {
        WeaFormItem passedTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        // 自动提交/批准
        weaFormOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(134098, "自动提交/批准")));
        // 人工确认处理
        weaFormOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(134095, "人工确认处理")));
        // 自动退回
        weaFormOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(134096, "自动退回")));
        // 执行下一条规则
        weaFormOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(134097, "执行下一条规则")));
        passedTypeItem.setOptions(weaFormOptions);
        // The first option, code 0, is the item default; the actual value comes from the form
        // data.
        passedTypeItem.setValue(weaFormOptions.get(0));
        return passedTypeItem;
    }

    /**
     * Single-choice workflow picker. When no rules exist yet, it is restricted by the tenant's
     * configured workflow list.
     */
    private void getWorkflowFormItem(Map<String, WeaFormItem> items, boolean hasRule) {
        //流程
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        // 是否允许多值
        pathBrowser.setMultiple(false);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, Object> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        pathBrowser.setBrowserAssociativeProps(associativeProps);
        workflowIdItem.setBrowserBean(pathBrowser);
        //是否必填
        workflowIdItem.setRequired(true);
        // A rule set that already has rules cannot be moved to another workflow, so the picker is
        // locked.
        if (hasRule) {
            workflowIdItem.setReadOnly(true);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("createPersonOrAllCompany", "1");
        // The filter is computed only for an editable picker, and only when the tenant-wide
        // allWorkflowShow is 1 or 2 and at least one workflow is configured.
        if (!hasRule) {
            WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(user.getTenantKey());
            if (wfpSmartGlobal != null && (wfpSmartGlobal.getAllWorkflowShow() == 1 || wfpSmartGlobal.getAllWorkflowShow() == 2)) {
                List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetList = wfpSmartWorkflowSetDao.getWfpSmartWorkflowSetList(user.getTenantKey());
                if (wfpSmartWorkflowSetList != null && wfpSmartWorkflowSetList.size() > 0) {
                    // Ids that do not parse to a positive number are dropped, and repeats are
                    // removed before versions are added.
                    List<Long> workflowIds = wfpSmartWorkflowSetList.stream().map(WfpSmartWorkflowSetEntity::getWorkflowId).filter(s -> DataTransUtil.getLongValue(s) > 0).distinct().collect(Collectors.toList());
                    // 所有版本放进去
                    getAllVersions(workflowIds);
                    // getAllVersions appends ids that may already be present, so the list is made
                    // distinct again. For example, [5] with versions [5, 7] becomes [5, 5, 7] and
                    // then [5, 7].
                    if (workflowIds != null && workflowIds.size() > 0) {
                        workflowIds = workflowIds.stream().distinct().collect(Collectors.toList());
                    }
                    // The picker receives the ids as one comma-separated string.
                    params.put("workflowIds", StringUtils.join(workflowIds, ","));
                    // allWorkflowShow 1 offers only the listed workflows ("in"), and 2 excludes
                    // them ("nin").
                    params.put("workflowIdsCondition", wfpSmartGlobal.getAllWorkflowShow() == 1 ? "in" : "nin");
                }
            }
        }
        //搜索参数
        workflowIdItem.getBrowserBean().setDataParams(params);
        //源搜索条件回查界面
        workflowIdItem.getBrowserBean().setCompleteParams(params);
        //检索对话框
        workflowIdItem.getBrowserBean().setDestDataParams(params);
        // The same params map is shared by the search, back-fill and dialog parameters, so a later
        // change to it affects all three.
        items.put("workflowId", workflowIdItem);
    }

    /**
     * Changes the passed list in place, appending every version id returned for each workflow, and
     * leaves duplicates for the caller to remove. The list must accept additions.
     */
    private void getAllVersions(List<Long> workflowIds) {
        BaseSetService baseSetService = (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
        // The result maps each workflow id to the ids of all its versions; only the id lists are
        // used.
        Map<Long, List<Long>> allWorkflowIdMaps = baseSetService.getAllVersionWfIdMap(workflowIds);
        if (allWorkflowIdMaps != null && allWorkflowIdMaps.size() > 0) {
            // 所有版本的流程id
            List<Long> allVersionWorkflowIds = allWorkflowIdMaps.entrySet().stream()
                    .map(entry -> entry.getValue())
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            if (allVersionWorkflowIds != null && allVersionWorkflowIds.size() > 0) {
                // Nothing is appended when the map or the flattened list is empty.
                workflowIds.addAll(allVersionWorkflowIds);
            }
        }
    }

    /**
     * Multi-choice request picker limited to 10 selections.
     */
    private void getRequestFormItem(Map<String, WeaFormItem> items) {
        // 流程
        WeaFormItem requestIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browser = new WeaBrowserBean();
        browser.setType("wfcRequest");
        // 是否允许多值
        browser.setMultiple(true);
        browser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, Object> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        browser.setBrowserAssociativeProps(associativeProps);
        // 最多只能选10个
        browser.setMaxLength("10");
        // The copy keeps the placeholder and adds displayInput, then replaces the props map set
        // just above.
        Map<String, Object> browserAssociativeProps = new HashMap<>(associativeProps);

        // 显示已选值输入框
        browserAssociativeProps.put("displayInput", true);
        browser.setBrowserAssociativeProps(browserAssociativeProps);

        requestIdItem.setBrowserBean(browser);
        items.put("requestId", requestIdItem);
    }

    /**
     * The range select defaults to option "1" (all nodes); getAllNodeWeaForm supplies the node
     * picker.
     */
    private void getNodeFormItem(Map<String, WeaFormItem> items) {
        // 1-全部节点；2-选中节点;
        WeaFormItem isAllNodeItem = new WeaFormItem(WeaFormItemType.SELECT);
        isAllNodeItem.setRequired(true);
        List<WeaFormOption> weaFormOptionList = new ArrayList<>();
        weaFormOptionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56325, "全部节点")));
        weaFormOptionList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(56348, "选择节点")));
        isAllNodeItem.setOptions(weaFormOptionList);
        isAllNodeItem.setValue(weaFormOptionList.get(0));
        items.put("isAllNode", isAllNodeItem);

        // The node picker item is always created; the layout places it only when the saved rule
        // has nodes.
        WeaFormItem nodeIdsItem = getAllNodeWeaForm();
        items.put("nodeIds", nodeIdsItem);
    }

    /**
     * 创建 WeaFormLayout对象并设置参数
     */
    private List<WeaFormLayout> getLayouts(String id, String label, String[] items) {
        List<WeaFormLayout> layouts = new ArrayList<>();
        WeaFormLayout weaFormLayout = new WeaFormLayout(id, label, items);
        weaFormLayout.setLabelSpan(6);
        layouts.add(weaFormLayout);
        return layouts;
    }

    /**
     * 获取有选择节点时的表单模型
     */
    private WeaFormItem getAllNodeWeaForm() {
        WeaFormItem valueWeaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        valueWeaFormItem.setRequired(true);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setMultiple(Boolean.TRUE);
        weaBrowserBean.setHasAdvanceSearch(Boolean.TRUE);
        weaBrowserBean.setType("nodeTreeBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        valueWeaFormItem.setBrowserBean(weaBrowserBean);
        Map<String, Object> params = new HashMap<>();
        // The workflow filter string comes from getAllVersionWorkflows, which still holds the
        // given id when the version lookup fails.
        params.put("workflowIds", getAllVersionWorkflows(this.workflowId));
        params.put("workflowIdsCondition", WfBrowserQueryConditionTypeEnum.IN.getName());
        // Types and attributes are each passed as comma-separated codes and used with "nin", so
        // nodes of those kinds are excluded.
        params.put("nodeTypes", WfpNodeType.START.getType() + "," + WfpNodeType.END.getType() + "," + WfpNodeType.ROBOT.getType() + "," + WfpNodeType.WAIT.getType());
        params.put("nodeTypesCondition", WfBrowserQueryConditionTypeEnum.NIN.getName());
        params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getName());
        params.put("showHistory", true);
        // 条件：所有版本流程下的节点，排除开始、结束、机器人、等待类型及分叉开始、分叉结束属性的节点
        valueWeaFormItem.getBrowserBean().setCommonParams(params);

        return valueWeaFormItem;
    }

    /**
     * 查询所有版本的工作流ID
     */
    private String getAllVersionWorkflows(long workflowId) {
        List<Long> allVersionWorkflows = new ArrayList<>();
        // The id is added before the lookup, so a failed or empty lookup still returns it.
        allVersionWorkflows.add(workflowId);
        // Any exception from the version lookup is logged and ignored, which leaves only the given
        // id.
        try {
            if (workflowId > 0) {
                List<Long> allWorkflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, this.user);
                if (allWorkflowIds != null && allWorkflowIds.size() > 0) {
                    allVersionWorkflows.addAll(allWorkflowIds);
                }
            }
        } catch (Exception e) {
            logger.error("getAllVersionWorkflows:", e);
        }
        // Removes the repeat that arises when the version list contains the given id, while
        // keeping the first-seen order.
        if (allVersionWorkflows != null && allVersionWorkflows.size() > 0) {
            allVersionWorkflows = allVersionWorkflows.stream().distinct().collect(Collectors.toList());
        }
        return StringUtils.join(allVersionWorkflows, ",");
    }
}
