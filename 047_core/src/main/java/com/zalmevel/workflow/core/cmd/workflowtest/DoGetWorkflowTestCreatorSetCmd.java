/*
 * Builds the data for a workflow test launch screen. It finds the workflow's creation node, turns
 * each enabled operator rule of that node into one readable line, and, unless only those lines are
 * requested, builds a form for choosing the launching identity, the version and the test options.
 * execute drives the flow: the node lookup comes first, then getOperatorSet fills
 * "operatorSetStr", then getGroups, getLayouts, getItems and getDatas fill one WeaForm in that
 * order. Every remote lookup passes workflowId and the current user's id. Those fields and the two
 * int flags are set by a constructor before execute runs.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取流程测试流程创建人设置命令类
 */
public class DoGetWorkflowTestCreatorSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Used only by getAllVersionWorkflow and getWorkflowName, which log a failure and then return
     * an empty value instead of rethrowing.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Passed to every remote lookup in this class. getDatas also uses it as the preselected
     * workflowVersion value.
     */
    protected Long workflowId;
    /**
     * When this is 1, execute returns only the operator lines and any message and skips the form.
     * Any other value, including the default 0 from the two-argument constructor, builds the form.
     */
    protected int isGetOperatorSet;
    /**
     * When this is 1, getItems makes the version selector read-only. Otherwise it stays editable.
     */
    protected int isFlowChart;
    /**
     * These remote clients come from the RPC reference annotation, not from any constructor, so
     * they must be populated before execute is called.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private AddActionRest addActionRest;

    /**
     * Returning null means this read-only command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Possible keys: "msg" when the node or its operator groups are missing, "operatorSetStr"
        // whenever a creation node exists, and "createFormData" when the form is built.
        Map<String, Object> result = new HashMap<>();
        //查询流程创建节点的基本信息
        WfpNodeBaseEntity wfpEntity = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
        // With no creation node the command stops here, so the result holds only "msg" and has
        // neither operator lines nor a form.
        if (wfpEntity == null) {
            result.put("msg", SystemEnv.getHtmlLabelName(105523, "该审批流没有创建节点!"));
            return result;
        }
        //获取流程节点操作组
        getOperatorSet(wfpEntity, result);
        // A missing-operator-group message set inside getOperatorSet does not stop execution, so
        // the form is still built in that case.
        if (isGetOperatorSet != 1) {
            WeaForm createFormData = new WeaForm();
            //构建发起人选择表单
            getGroups(createFormData);
            // Groups are added before layouts because each layout names a group key ("basicInfo",
            // "createGroup", "paramGroup"). Items and data use the same field keys that the
            // layouts list.
            getLayouts(createFormData);
            getItems(createFormData);
            getDatas(createFormData);
            result.put("createFormData", createFormData);
        }
        return result;
    }

    /**
     * 获取节点操作组
     */
    private void getOperatorSet(WfpNodeBaseEntity wfpEntity, Map<String, Object> result) {
        //获取该节点的操作组
        List<OperatorGroupEntity> operatorGroup = operatorSetRest.getOperatorGroup(workflowId, wfpEntity.getId(), user.getUserId());
        // A null or empty group list only records a message. The loop below is then skipped, and
        // "operatorSetStr" is still stored as an empty list.
        if (operatorGroup == null || operatorGroup.isEmpty()) {
            result.put("msg", SystemEnv.getHtmlLabelName(105531, "该审批流创建节点没有操作组!"));
        }
        // Collects one string for each enabled row across all groups, in the order the remote
        // calls return groups and rows.
        List<String> operatorSetStr = new ArrayList<>();
        if (operatorGroup != null) {
            for (OperatorGroupEntity operatorGroupEntity : operatorGroup) {
                // Makes one remote call per operator group to fetch that group's rule rows.
                List<Map<String, Object>> operatorGroupList = operatorSetRest.getOperatorGroupList(operatorGroupEntity.getId(), wfpEntity.getId(), user.getUserId());
                for (Map<String, Object> operatorGroupInfo : operatorGroupList) {
                    // Only rows whose "isOpen" value is the string "true" are rendered. All other
                    // rows are skipped silently.
                    String isOpen = DataTransUtil.null2String(operatorGroupInfo.get("isOpen"));
                    if ("true".equals(isOpen)) {
                        int groupTypeId = DataTransUtil.getIntValue(operatorGroupInfo.get("groupTypeId"));
                        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(groupTypeId);
                        String groupTypeCN = SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc());
                        // An isBelong value of 1 selects the "belongs" label. Any other number
                        // selects the "does not belong" label.
                        int isBelong = DataTransUtil.getIntValue(operatorGroupInfo.get("isBelong"));
                        String isBelongCN = "";
                        if (isBelong == 1) {
                            isBelongCN = SystemEnv.getHtmlLabelName(58772, "属于");
                        } else {
                            isBelongCN = SystemEnv.getHtmlLabelName(58773, "不属于");
                        }
                        int includeType = DataTransUtil.getIntValue(operatorGroupInfo.get("includeType"));
                        // If the include type matches no enum constant, includeTypeCN stays null
                        // and no include suffix is appended later.
                        OperatorIncludeType operatorIncludeType = OperatorIncludeType.getOperatorIncludeType(includeType);
                        String includeTypeCN = null;
                        if (operatorIncludeType != null) {
                            includeTypeCN = SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc());
                        }
                        Object hrmOperatorsCN = DataTransUtil.null2String(operatorGroupInfo.get("hrmOperatorsCN"));
                        // The security-level setting is read again for every row, using the user's
                        // tenant key.
                        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
                        // Ordinary types render as "type(belong) names". For example, type label
                        // "Dept", belong label "In" and names "Sales" give "Dept(In) Sales".
                        String item;
                        //全部人员、矩阵和客户门户类型单独拼接
                        if (operatorItemType == OperatorItemType.HRM_GENERAL_ALL_USER
                                || operatorItemType == OperatorItemType.HRM_GENERAL_ALL_OUT_USER
                                || operatorItemType == OperatorItemType.HRM_GENERAL_HRMRESOURCE
                                || operatorItemType == OperatorItemType.MATRIX
                                || operatorItemType.getBigType() == OperatorBigType.CUSTOMER_PORTAL.getBigType()) {
                            //客户门户类型(全部客户除外)显示客户名称
                            if (operatorItemType.getBigType() == OperatorBigType.CUSTOMER_PORTAL.getBigType()
                                    && operatorItemType != OperatorItemType.CUSTOMER_PORTAL_ALL) {
                                // Customer portal types other than "all customers" show the
                                // customer object's name instead of hrmOperatorsCN, and they keep
                                // the belong part.
                                Object objectIdCN = DataTransUtil.null2String(operatorGroupInfo.get("objectIdCN"));//客户id名称
                                item = String.format("%s(%s) %s", groupTypeCN, isBelongCN, objectIdCN);
                            } else {
                                // All-user, external all-user, resource and matrix types, plus
                                // "all customers", drop the belong part, for example "AllUsers
                                // Tom,Ann".
                                item = String.format("%s %s", groupTypeCN, hrmOperatorsCN);
                            }
                        } else {
                            item = String.format("%s(%s) %s", groupTypeCN, isBelongCN, hrmOperatorsCN);
                        }
                        //追加包含类型
                        if (includeTypeCN != null) {
                            // The include label is wrapped in parentheses after the whole item.
                            // For example, "Dept(In) Sales" with include label "Sub" becomes
                            // "Dept(In) Sales(Sub)".
                            item = String.format("%s(%s)", item, includeTypeCN);
                        }
                        //启用安全级别或客户门户类型时显示级别
                        Object itemLevel = "";
                        String tempString = "";
                        // The security level is shown either when the tenant enables it or for the
                        // four customer portal types listed, whatever the tenant setting.
                        if (enableSecurityLevel
                                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_TYPE
                                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_STATE
                                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT
                                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_ALL
                        ) {
                            itemLevel = DataTransUtil.null2String(operatorGroupInfo.get("itemLevel"));
                            tempString = SystemEnv.getHtmlLabelName(58949, "安全级别");
                        }

                        //角色:级别显示为包含类型
                        if (104 == groupTypeId) {
                            // For groupTypeId 104 the item is rebuilt from scratch, which discards
                            // the include suffix appended above. The include label moves into the
                            // level slot instead, so the row ends as "...names <role level
                            // caption> <include label>".
                            tempString = SystemEnv.getHtmlLabelName(115889, "角色级别");
                            item = String.format("%s(%s) %s", groupTypeCN, isBelongCN, hrmOperatorsCN);
                            itemLevel = includeTypeCN == null ? "" : includeTypeCN;
                        }

                        //岗位 动态岗位 接口返回岗位
                        if (105 == groupTypeId || 106 == groupTypeId || 206 == groupTypeId) {
                            // These three type ids replace any security-level caption and value
                            // set above with a level read from objLevelType.
                            tempString = SystemEnv.getHtmlLabelName(86498, "岗位级别");
                            int objLevelType = DataTransUtil.getIntValue(operatorGroupInfo.get("objLevelType"));
                            OperatorObjLevelType operatorObjLevelType = OperatorObjLevelType.getOperatorObjLevelType(objLevelType);
                            String objLevelTypeCN = SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc());
                            itemLevel = objLevelTypeCN;
                        }
                        //追加来源名称
                        if (401 == groupTypeId) {
                            // The source name is added only when it is non-empty. It lands before
                            // the level text and the exclusions.
                            String sourceIdCN = DataTransUtil.null2String(operatorGroupInfo.get("sourceIdCN"));
                            if (!"".equals(sourceIdCN)) {
                                item = String.format("%s %s", item, sourceIdCN);
                            }
                        }

                        // When no branch above filled itemLevel, neither the caption nor the level
                        // is appended.
                        if (!"".equals(itemLevel)) {
                            item = String.format("%s %s %s", item, tempString, itemLevel);
                        }
                        //排除操作组
                        List<Map<String, Object>> excludeSet = (List<Map<String, Object>>) operatorGroupInfo.get("excludeSet");
                        // Exclusions always come last. An empty string from getExcludeSet adds
                        // nothing.
                        String excludeSetCN = getExcludeSet(excludeSet);
                        if (!"".equals(excludeSetCN)) {
                            item = String.format("%s %s", item, excludeSetCN);
                        }
                        operatorSetStr.add(item);
                    }
                }
            }
        }
        // The list is stored even when empty, so callers always find this key once a creation node
        // exists.
        result.put("operatorSetStr", operatorSetStr);

    }

    /**
     * 添加表单分组
     */
    private void getGroups(WeaForm weaForm) {
        // These three keys must match the group names that getLayouts assigns to each layout.
        weaForm.getGroups().add(new WeaFormGroup("basicInfo", SystemEnv.getHtmlLabelName(53483, "基本信息")));
        weaForm.getGroups().add(new WeaFormGroup("createGroup", SystemEnv.getHtmlLabelName(105525, "选择发起人身份")));
        weaForm.getGroups().add(new WeaFormGroup("paramGroup", SystemEnv.getHtmlLabelName(105528, "校验/执行事件设置")));
    }

    /**
     * 获取布局信息
     */
    private void getLayouts(WeaForm weaForm) {
        // Each layout is wrapped in its own single-element list before being added to the form
        // layout.
        List<WeaFormLayout> workflowNameLayout = new ArrayList<>();
        workflowNameLayout.add(new WeaFormLayout("workflowNameLayout", SystemEnv.getHtmlLabelName(22276, "工作流名称"), "basicInfo"
                , new String[]{"workflowName"}));
        weaForm.getLayout().add(workflowNameLayout);

        List<WeaFormLayout> workflowVersionLayout = new ArrayList<>();
        workflowVersionLayout.add(new WeaFormLayout("workflowVersionLayout", SystemEnv.getHtmlLabelName(248716, "选择工作流版本"), "basicInfo"
                , new String[]{"workflowVersion"}));
        weaForm.getLayout().add(workflowVersionLayout);

        List<WeaFormLayout> scopeLayout = new ArrayList<>();
        scopeLayout.add(new WeaFormLayout("ScopeLayout", SystemEnv.getHtmlLabelName(105526, "发起人可选范围"), "createGroup"
                , new String[]{"creatorScope"}));
        weaForm.getLayout().add(scopeLayout);

        List<WeaFormLayout> operatorLayout = new ArrayList<>();
        // This one layout holds three item keys: the type selector and the two person browsers
        // that getItems defines.
        operatorLayout.add(new WeaFormLayout("OperatorLayout", SystemEnv.getHtmlLabelName(105527, "请选择发起人"), "createGroup"
                , new String[]{"operatorType", "hrmOperator", "OutHrmOperator"}));
        weaForm.getLayout().add(operatorLayout);

        //校验必填字段 目前仅支持 weaform流程
        if (judgeIsWeaForm()) {
            // The required-field check layout is added only when the first related form reports
            // isWeaForm. getItems still creates its switch in every case.
            List<WeaFormLayout> openFieldCheckLayout = new ArrayList<>();
            openFieldCheckLayout.add(new WeaFormLayout("fieldRequiredLayout", SystemEnv.getHtmlLabelName(105529, "校验必填字段"), "paramGroup"
                    , new String[]{"openFieldCheck"}));
            weaForm.getLayout().add(openFieldCheckLayout);
        }

        // 触发节点/出口附加操作
        if (addActionRest.supportAddAction(workflowId, user)) {
            // The add-action layout appears only when the remote call reports support. The
            // matching items and their defaults are created regardless.
            List<WeaFormLayout> openAddActionLayout = new ArrayList<>();
            openAddActionLayout.add(new WeaFormLayout("addActionLayout", SystemEnv.getHtmlLabelName(105917, "触发节点/出口附加操作")
                    , "paramGroup"
                    , new String[]{"openAddActionCheck", "openAddActionOptions"}));
            weaForm.getLayout().add(openAddActionLayout);
        }
    }

    /**
     * 获取表单项
     */
    private void getItems(WeaForm weaForm) {
        // Items are written straight into the form's own map, keyed by the names the layouts
        // reference.
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem workflowNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowNameItem.setReadOnly(true);
        items.put("workflowName", workflowNameItem);
        // On any failure this returns an empty list, and the version select is then left without
        // options.
        List<WfpBaseInfoEntity> allVersionWorkflow = getAllVersionWorkflow();
        WeaFormItem workflowVersionItem = new WeaFormItem(WeaFormItemType.SELECT);
        if (allVersionWorkflow != null && !allVersionWorkflow.isEmpty()) {
            List<WeaFormOption> options = new ArrayList<>();
            for (WfpBaseInfoEntity workflowInfo : allVersionWorkflow) {
                if (workflowInfo != null) {
                    // This local variable shadows the field and holds the version's own id, which
                    // becomes the option id that the workflowVersion default must match.
                    long workflowId = DataTransUtil.getLongValue(workflowInfo.getId());
                    // Any status other than HISTORY counts as active. For example, an active entry
                    // with versionId 3 shows the active label followed by "V3".
                    boolean isActive = !WfpBaseStatus.HISTORY.equals(workflowInfo.getStatus());
                    int versionId = DataTransUtil.getIntValue(workflowInfo.getVersionId());
                    WeaFormOption option = new WeaFormOption();
                    String content = "";
                    if (isActive) {
                        content = String.format("%sV%d", SystemEnv.getHtmlLabelName(102075, "活动版本"), versionId);
                    } else {
                        content = String.format("%sV%d", SystemEnv.getHtmlLabelName(56120, "历史版本"), versionId);
                    }
                    option.setId(DataTransUtil.null2String(workflowId));
                    option.setContent(content);
                    Map<String, Object> addData = new HashMap<>();
                    // The option carries an isFree flag that is true only when getIsFree() equals
                    // 1.
                    addData.put("isFree", workflowInfo.getIsFree() == 1);
                    option.setAddData(addData);
                    options.add(option);
                }
            }
            workflowVersionItem.setOptions(options);
        }
        //如果是流程图打开,则只读
        if (isFlowChart == 1) {
            // The flag is checked after the options are built, so a read-only selector still lists
            // every version.
            workflowVersionItem.setReadOnly(true);
        }
        items.put("workflowVersion", workflowVersionItem);
        WeaFormItem custonItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The creator-scope item gets only its CUSTOM type here, with no options or settings.
        items.put("creatorScope", custonItem);
        WeaFormItem selectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Value "1" selects a person and "2" an external contact. getDatas preselects "1".
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(58759, "人员")));
        options.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(65439, "外部联系人")));
        selectItem.setOptions(options);
        items.put("operatorType", selectItem);

        // The person browser is single-select over "resource" and is marked required.
        WeaFormItem operatoritem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean();
        operatorBrowserBean.setMultiple(false);
        operatorBrowserBean.setType("resource");
        operatorBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> operatorAssociativeProps = new HashMap<>();
        operatorAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        operatorBrowserBean.setBrowserAssociativeProps(operatorAssociativeProps);
        operatoritem.setBrowserBean(operatorBrowserBean);
        operatoritem.setRequired(true);
        operatoritem.setHelpfulTip("hrmOperators");

        // The external-contact browser mirrors the person browser but uses type "external" and is
        // not required.
        WeaFormItem outoperatoritem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean outOperatorBrowserBean = new WeaBrowserBean();
        outOperatorBrowserBean.setMultiple(false);
        outOperatorBrowserBean.setType("external");
        outOperatorBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> outOperatorAssociativeProps = new HashMap<>();
        outOperatorAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        outOperatorBrowserBean.setBrowserAssociativeProps(outOperatorAssociativeProps);
        outoperatoritem.setBrowserBean(outOperatorBrowserBean);
        outoperatoritem.setRequired(false);
        outoperatoritem.setHelpfulTip("hrmOperators");
        items.put("hrmOperator", operatoritem);
        items.put("OutHrmOperator", outoperatoritem);
        //校验必填字段
        WeaFormItem openFieldCheckItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // This switch defaults to on in getDatas.
        items.put("openFieldCheck", openFieldCheckItem);

        // 触发节点/出口附加操作
        WeaFormItem openAddActionItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("openAddActionCheck", openAddActionItem);

        // 触发节点/出口附加操作选项
        WeaFormItem openAddActionOptions = new WeaFormItem(WeaFormItemType.CHECKBOX);
        // Option "1" is always offered. Option "2" is offered only for weaform workflows, yet
        // getDatas preselects both "1" and "2".
        List<WeaFormOption> addActionoptions = new ArrayList<>();
        addActionoptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106239, "字段赋值")));
        if (judgeIsWeaForm()) {
            addActionoptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(102072, "动作流")));
        }
        openAddActionOptions.setOptions(addActionoptions);
        items.put("openAddActionOptions", openAddActionOptions);
    }


    private void getDatas(WeaForm weaForm) {
        // Each default is keyed to an item name created in getItems.
        weaForm.getData().put("openFieldCheck", true);
        weaForm.getData().put("openAddActionCheck", false);
        weaForm.getData().put("operatorType", "1");
        // A failed name lookup yields "", so the read-only name field shows empty.
        String workflowName = getWorkflowName();
        weaForm.getData().put("workflowName", workflowName);
        // The preselected version is the requested workflowId as a string, matching an option id
        // from getItems when that id is among the returned versions.
        weaForm.getData().put("workflowVersion", DataTransUtil.null2String(workflowId));
        List<String> defaultList = new ArrayList<>();
        defaultList.add("1");
        defaultList.add("2");
        weaForm.getData().put("openAddActionOptions", defaultList);
    }

    /**
     * 获得排除操作组
     */
    private String getExcludeSet(List<Map<String, Object>> excludeSets) {
        // Returns "" when excludeSets is null or empty. Otherwise the text starts with the exclude
        // label and a colon.
        StringBuilder sb = new StringBuilder();
        // Pre-filling the map with every enum constant in declaration order groups the output by
        // type in enum order, whatever the input order.
        Map<OperatorExcludeType, List<String>> names = new LinkedHashMap<>();
        OperatorExcludeType[] values = OperatorExcludeType.values();
        for (OperatorExcludeType value : values) {
            names.put(value, new ArrayList<>());
        }
        if (excludeSets != null && !excludeSets.isEmpty()) {
            sb.append(SystemEnv.getHtmlLabelName(58121, "排除")).append(":");
            for (Map<String, Object> excludeSet : excludeSets) {
                // Entries whose type matches no constant are dropped. If every entry is dropped,
                // the result is only the prefix label and colon.
                OperatorExcludeType excludeType = OperatorExcludeType.getOperatorExcludeType(DataTransUtil.getIntValue(excludeSet.get("excludeType")));
                if (excludeType != null) {
                    String excludeName = DataTransUtil.null2String(excludeSet.get("excludeName"));
                    List<String> list = names.get(excludeType);
                    list.add(excludeName);
                }
            }
        }
        Set<OperatorExcludeType> operatorExcludeTypes = names.keySet();
        for (OperatorExcludeType operatorExcludeType : operatorExcludeTypes) {
            List<String> list = names.get(operatorExcludeType);
            if (!list.isEmpty()) {
                // Types with no names are skipped. For example, names A and B under type X and C
                // under Y give "X(A,B);Y(C);" after the prefix.
                sb.append(SystemEnv.getHtmlLabelName(operatorExcludeType.getLabelId(), operatorExcludeType.getDesc()))
                        .append("(")
                        .append(StringUtils.join(list, ","))
                        .append(");");
            }
        }
        return sb.toString();
    }

    /**
     * 构造函数
     */
    public DoGetWorkflowTestCreatorSetCmd(Long workflowId, WeaUser user) {
        // This constructor leaves both flags at 0, so execute builds the form and the version
        // selector stays editable.
        this.user = user;
        this.workflowId = workflowId;
    }

    /**
     * 构造函数
     */
    public DoGetWorkflowTestCreatorSetCmd(Long workflowId, int isGetOperatorSet, int isFlowChart, WeaUser user) {
        this.user = user;
        this.workflowId = workflowId;
        this.isGetOperatorSet = isGetOperatorSet;
        this.isFlowChart = isFlowChart;
    }


    /**
     * This constructor leaves workflowId and user null, and execute dereferences user, so they
     * must be assigned before running.
     */
    public DoGetWorkflowTestCreatorSetCmd() {
    }


    /**
     * 获得所有版本 工作流
     */
    public List<WfpBaseInfoEntity> getAllVersionWorkflow() {
        // Works in two steps: first the ids of all versions of this single workflow, then their
        // base info. Any exception is logged and turned into an empty list.
        try {
            List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(Collections.singletonList(workflowId), user.getUserId());
            return wfpPathRest.getBaseInfoByIdS(allVersionWfId, user.getUserId());
        } catch (Exception e) {
            logger.error("getAllVersionWorkflow error:", e);
            return new ArrayList<>();
        }
    }

    /**
     * 获取工作流名称
     */
    private String getWorkflowName() {
        // Any failure is logged and mapped to an empty name instead of failing the command.
        try {
            return wfpPathRest.getWorkflowName(workflowId, user.getUserId());
        } catch (Exception e) {
            logger.error("getWorkflowName error:", e);
            return "";
        }
    }

    /**
     * 判断是否是weaform 流程
     */
    private boolean judgeIsWeaForm() {
        // Only the first related form is consulted, and a missing form counts as not weaform. This
        // remote call runs once in getLayouts and again in getItems.
        WfpRelateFormEntity relateFormEntity = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
        return relateFormEntity == null ? false : relateFormEntity.isWeaForm();
    }
}
