/*
 * Builds everything a settings dialog needs to edit one button ("menu") on a workflow node, and
 * returns it as one map. execute loads any saved extension record for the menu. It assembles a
 * main WeaForm (items, data, groups, layouts) and a second form for per-target-node settings, plus
 * related data, then passes the map through an after-hook. The constructor stores workflowId,
 * nodeId, menuId and menuType; execute turns menuId positive before any helper reads it. Only the
 * CUSTOM type gets the base switches and the action-set section, and only DOC_COMPARE gets
 * component properties.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomRejectSubmitEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomRejectTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowCcSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCompPropEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetInterveneExecuteSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.CustomMenuUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.SelectFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * A command run through the command framework; each instance carries its own ids, and execute
 * changes menuId, so one instance serves one request.
 */
public class GetCustomMenuExtendFormCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Column span of the label in each base-group layout row, shared by every row of that group.
     */
    private static final int BASE_LABEL_SPAN_OUT = 9;
    /**
     * Label span for rows in the action-set group and in the select-flow form; it is kept apart
     * from the base span although both are 9.
     */
    private static final int ACTION_LABEL_SPAN_OUT = 9;
    /**
     * Runs the final filtering step over both forms before they go into the result map.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    NodeMenuLangDao nodeMenuLangDao;
    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;
    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    private CustomMenuUtil customMenuUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;
    @Autowired
    SelectFlowUtil selectFlowUtil;
    /**
     * Runs the after-hook at the end of execute; its return value becomes the result of the
     * command.
     */
    @Autowired
    private WfCommonBackHookUtil<Map<String, Object>> wfCommonBackHookUtil;
    /**
     * Serves both the node lookup for the node browsers and the query for all common nodes of the
     * workflow.
     */
    @Autowired
    NodeBaseDao nodeDao;
    @Autowired
    WfpNodeMenuUtil wfpNodeMenuUtil;

    /**
     * Read by the helper methods when they build browser parameters and run lookups, so it must be
     * set before execute runs.
     */
    private long workflowId;
    private long nodeId;
    /**
     * May arrive negative; execute keeps the signed value for the response and then overwrites
     * this field with its absolute value.
     */
    private long menuId;
    /**
     * Must be the name of a WfpMenuType constant, because execute parses it with valueOf.
     */
    private String menuType;

    /**
     * Only stores the inputs; all lookups happen in execute.
     */
    public GetCustomMenuExtendFormCmd(long workflowId, long nodeId, long menuId, String menuType, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.menuId = menuId;
        this.menuType = menuType;
        this.user = user;
    }

    /**
     * Builds the whole response in a fixed order. It resolves the saved record and menu type,
     * builds the items, fills the data, then adds groups and layouts. Last it puts both forms and
     * the extra data into the map and runs the after-hook. Helpers such as getActionData write
     * into the same map before the final keys are added.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<>();

        WfpCustomMenuExtendEntity entity = null;
        // The signed id is kept for two uses: it is echoed back as "menuId", and with no saved
        // record a negative value turns displaySigninput on. For example, an input of -42 queries
        // with 42 but returns "-42".
        long oldMenuId = menuId;
        menuId = Math.abs(menuId);
        // The list query gets a single id, so at most the first result is used as the saved
        // record.
        List<WfpCustomMenuExtendEntity> list = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(Arrays.asList(menuId), user.getTenantKey());
        if (null != list && list.size() > 0) {// 当前定义下有数据
            entity = list.get(0);
        }

        // A string that matches no constant makes valueOf throw IllegalArgumentException. This
        // local replaces the string field for the rest of execute.
        WfpMenuType menuType = WfpMenuType.valueOf(this.menuType);
        long id = 0;
        long businessKey = 0;
        boolean iscreate = true;
        String cusName = "";
        String name = "";
        WfpMultilangInputValueEntity cusNameMultilangEntity = null;
        // When a saved record exists, its id and businessKey are reused and iscreate becomes
        // false. The node menu row, if found, can replace the requested menu type with the stored
        // one and supplies the title.
        if (null != entity) {
            businessKey = entity.getBusinessKey();
            iscreate = false;
            id = entity.getId();
            WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            if(null != nodeMenuEntity){
                menuType = nodeMenuEntity.getMenutype();
                cusName = DataTransUtil.null2String(nodeMenuEntity.getTitle());
            }
            //多语言输入
            cusNameMultilangEntity = wfpNodeMenuUtil.getMultilangInputValueEntity(menuId,cusName, user);
            if (null != cusNameMultilangEntity) {
                cusName = cusNameMultilangEntity.getInputValue();
            }
        } else {
            // No saved record: a fresh id is generated for the record to be created, and
            // businessKey stays 0.
            id = IdGenerator.generate();
        }
        //常用定义
        WfpCustomMenuCompPropEntity compPropEntity = null;
        // Only DOC_COMPARE builds component properties and a dialog name; for every other type
        // compPropEntity stays null and name stays empty in the response.
        switch (menuType) {
            case DOC_COMPARE:
                name = SystemEnv.getHtmlLabelName(154509L, user.getLanguageId(), "文档比对设置");
                boolean isNewForm = false;
                // If checking for the new form designer fails, the error is logged and isNewForm
                // stays false, so the form is still built.
                try {
                    isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
                } catch (Exception e) {
                    logger.error("get isNewForm error", e);
                }
                Map<String, Object> customParams = new HashMap<>();
                Map<String, Object> fieldBrowserParams = new HashMap<>();
                customParams.put("newForm", isNewForm);
                customParams.put("fieldBrowserParams", fieldBrowserParams);
                Map<String, Object> commonParams = new HashMap<>();
                fieldBrowserParams.put("commonParams", commonParams);
                fieldBrowserParams.put("module", ModuleUtil.getWorkflowCoreModuleUrl());
                commonParams.put("workflowId", String.valueOf(workflowId));
                // The filter map is keyed 0, 1 and 2. Key 1 holds two field type tags joined by a
                // comma, and key 2 turns its tag into a string by concatenation.
                Map<Number, String> combinedFilter = new HashMap<>();
                combinedFilter.put(0, WfFieldTypeTag.WF_MAIN.name());
                combinedFilter.put(1, WfFieldTypeTag.WF_DOCUMENT + "," + WfFieldTypeTag.WF_ANNEX);
                combinedFilter.put(2, WfFieldTypeTag.WF_SIGN + "");
                commonParams.put("combinedFilter", combinedFilter);
                // The record id, the business key and the create flag are handed to the component,
                // so it can tell a new setting from an edit.
                compPropEntity = new WfpCustomMenuCompPropEntity("@weapp/doccompare", "", workflowId, nodeId, Math.abs(menuId), iscreate, businessKey, customParams);
                break;
            default:
                break;
        }

        // Read once here. The flag later decides whether the select-flow sign order offers the
        // parallel option and whether several target nodes may be picked.
        boolean parallelShunt = isParallelShunt();

        // The current node and the nodes it may route to are loaded once. They are shared by the
        // target-node browser and the node info map returned as "selectFlowNodeData".
        WfpNodeBaseEntity currentNode = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getWfpNodeBase(workflowId, nodeId);
        List<WfpNodeBaseEntity> canSelectNodes = selectFlowUtil.getCanSelectNodes(workflowId, currentNode, user);

        WeaForm weaForm = new WeaForm();
        WeaFormItem item;
        //菜单名称输入框 All
        item = new WeaFormItem(WeaFormItemType.CUSTOM);
        //多语言输入
        if (null != cusNameMultilangEntity) {
            item.setOtherParams(cusNameMultilangEntity.getOtherParams());
        }
        // Each item key must match a field key named in a layout row; otherwise the field is not
        // placed.
        weaForm.getItems().put("cusName", item);
        //常用定义
        if (menuType == WfpMenuType.CUSTOM) {
            // 【弹出窗口填写意见】
            item = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("displaySigninput", item);
            // 【意见必填】
            item = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("mustInput", item);
            // 【必须使用签批或签名】
            item = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("mustSignature", item);
            // 【意见显示类型】
            item = new WeaFormItem(WeaFormItemType.BROWSER);
            weaForm.getItems().put("operationTypeDto", getOperationTypeBrowserItem());

            // action set items
            addActionSetItem(weaForm, canSelectNodes, parallelShunt, user);
        }

        //表单数据
        weaForm.getData().put("id", String.valueOf(id)); //菜单扩展数据id
        weaForm.getData().put("menuId", String.valueOf(oldMenuId));
        weaForm.getData().put("workflowId", String.valueOf(workflowId));
        weaForm.getData().put("nodeId", String.valueOf(nodeId));
        weaForm.getData().put("cusName", cusName); // 自定义名称
        weaForm.getData().put("menuType", menuType.toString()); //menuType
        weaForm.getData().put("businessKey", String.valueOf(businessKey));

        //常用定义

        List<Long> menuIds = Arrays.asList(menuId);
        // The extension data is loaded again through a separate command. It feeds the action
        // values, the select-flow data and the raw "data" entry of the response.
        List<WfpCustomMenuExtendEntity> extendData = CommandExecutorUtil.execute(new GetCustomMenuExtendDataCmd(menuIds, user));

        if (menuType == WfpMenuType.CUSTOM) {
            // Nested choice: with no saved record the switch is on only when the original id was
            // negative, else off; with a record, the stored value is used. For example, -42 and no
            // record gives true, and 42 and no record gives false.
            weaForm.getData().put("displaySigninput", BoolTransUtil.toBool(null == entity ? oldMenuId < 0 ? 1 : 0 : entity.getDisplaySigninput()));
            weaForm.getData().put("mustInput", BoolTransUtil.toBool(null == entity ? 0 : entity.getMustInput()));
            weaForm.getData().put("mustSignature", BoolTransUtil.toBool(null == entity ? 0 : entity.getMustSignature()));
            // With no saved record the code "-1" is turned into browser entries; any sealed
            // operation type then gets a marker after its name.
            weaForm.getData().put("operationTypeDto", handleLockOperationType(operationTypeUtil.transCodeToBrowserEntity(null == entity ? "-1" : entity.getOperationType() + "", user)));

            // action data
            weaForm.getData().putAll(getActionData(extendData, datas));
        }

        //名称等其他数据
        Map<String, Object> otherData = new HashMap<>();
        otherData.put("name", name);
        // The fallback name comes from the menu type's own label id and title, in the user's
        // language.
        otherData.put("defaultName", SystemEnv.getHtmlLabelName(menuType.getLabelId(), user.getLanguageId(), menuType.getTitle()));

        //常用定义
        //生成分组
        if (menuType == WfpMenuType.CUSTOM) {
            weaForm.getGroups().add(new WeaFormGroup("baseGroup", SystemEnv.getHtmlLabelName(53773L, "基本设置")));
            weaForm.getGroups().add(new WeaFormGroup("actionSetGroup", SystemEnv.getHtmlLabelName(103055L, "动作设置")));
        }
        //生成布局
        ArrayList<WeaFormLayout> layouts = new ArrayList<>();
        // The name row comes first, with the fixed row id "1".
        WeaFormLayout layout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(64929L, user.getLanguageId(), "自定义名称"), "baseGroup", new String[]{"cusName"});
        layout.setLabelSpan(BASE_LABEL_SPAN_OUT);
        layouts.add(layout);
        // Each row is its own list, so each field takes a full row. The order of these adds is the
        // order the rows are shown in.
        weaForm.getLayout().add(layouts);

        // Placement settings shared by the help tips of the base rows.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        if (menuType == WfpMenuType.CUSTOM) {
            // 【弹出窗口填写意见】
            layouts = new ArrayList<>();
            layout = new WeaFormLayout("displaySigninput_layout", SystemEnv.getHtmlLabelName(252591L, user.getLanguageId(), "弹出窗口填写意见"), "baseGroup", new String[]{"displaySigninput"});
            layout.setLabelSpan(BASE_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
            // 【意见必填】
            layouts = new ArrayList<>();
            layout = new WeaFormLayout("mustInput_layout", SystemEnv.getHtmlLabelName(73339L, user.getLanguageId(), "意见必填"), "baseGroup", new String[]{"mustInput"});
            layout.setLabelSpan(BASE_LABEL_SPAN_OUT);
            // The help text is built from four labels joined by line breaks. It explains how the
            // two opinion switches act together.
            StringBuffer tip = new StringBuffer(SystemEnv.getHtmlLabelName(252592L, "【弹出窗口填写意见】关闭，【意见必填】开启时："));
            tip.append("\n");
            tip.append(SystemEnv.getHtmlLabelName(246696L, "1、若表单中有意见框并且已填写，则点击按钮不会弹出意见框；"));
            tip.append("\n");
            tip.append(SystemEnv.getHtmlLabelName(246697L, "2、若表单中有意见框且未填写，则点击按钮会弹出意见框；"));
            tip.append("\n");
            tip.append(SystemEnv.getHtmlLabelName(246698L, "3、若表单中无意见框，则点击按钮会弹出意见框。"));
            layout.setHelpTip(tip.toString());
            layout.setHelpTipPostion("afterLabel");
            layout.setHelpTipProps(helpTipProps);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
            // 【必须使用签批或签名】
            if (customMenuUtil.showMustSignatureConfig(workflowId, user)) {
                layouts = new ArrayList<>();
                layout = new WeaFormLayout("mustSignature_layout", SystemEnv.getHtmlLabelName(178861L, user.getLanguageId(), "操作时必须使用签批或签名"), "baseGroup", new String[]{"mustSignature"});
                layout.setLabelSpan(BASE_LABEL_SPAN_OUT);
                layouts.add(layout);
                weaForm.getLayout().add(layouts);
            }
            // 【意见显示类型】
            layouts = new ArrayList<>();
            layout = new WeaFormLayout("operationTypeDto", SystemEnv.getHtmlLabelName(222962L, "意见显示类型"), "baseGroup", new String[]{"operationTypeDto"});
            layout.setLabelSpan(BASE_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);

            // The action rows go after all base rows, in the action-set group.
            addActionSetLayout(weaForm, user);
        }

        // Both forms pass through the same filter card before they are returned.
        datas.put("weaForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_MENU_CUSTOM_EXTEND, weaForm));
        // The select-flow form and its data are built for every menu type, not only CUSTOM.
        datas.put("selectFlowForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_MENU_CUSTOM_EXTEND, getSelectFlowForm(extendData, parallelShunt, user)));
        datas.put("selectFlowData", getSelectFlowSetData(extendData));
        // Information on the candidate nodes, based on the current node, the parallel flag and the
        // selectable nodes loaded earlier.
        datas.put("selectFlowNodeData", selectFlowUtil.getNodeInfoMap(currentNode, parallelShunt, canSelectNodes, user, workflowId));
        //组件定义
        datas.put("compProp", compPropEntity);
        //其他数据
        datas.put("otherData", otherData);
        // The extension data goes out unchanged, next to the values taken from it.
        datas.put("data", extendData);

        // The hook may return another map; that map, not the local one, is what the caller
        // receives.
        datas = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.GetCustomMenuExtendFormCmdAfter, datas);
        return datas;
    }

    /**
     * Builds a browser item for choosing the operation type. It has advanced search and a class
     * name that the client uses to style its help tip.
     */
    private WeaFormItem getOperationTypeBrowserItem() {
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operateTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowOperateTypeBrowser");
        // One map with the single "src" entry is passed as the common, destination-data and
        // complete parameters.
        Map<String, String> params = new HashMap<>(2);
        params.put("src", "customMenu-radio");
        operateTypeBrowser.setCommonParams(params);
        operateTypeBrowser.setDestDataParams(params);
        operateTypeBrowser.setCompleteParams(params);
        operateTypeBrowser.setHasAdvanceSearch(true);
        operateTypeItem.setBrowserBean(operateTypeBrowser);
        Map<String, Object> otherParams = new HashMap<>(2);
        otherParams.put("classname", "cus_menu_ext_opt_type_helptip");
        operateTypeItem.setOtherParams(otherParams);
        return operateTypeItem;
    }

    /**
     * Changes the entries in place and returns the same list. Any entry whose custom value is
     * non-null gets its content wrapped in the sealed-marker label, with the old content as the
     * argument.
     */
    private List<BrowserEntity> handleLockOperationType(List<BrowserEntity> browserEntityList) {
        for (BrowserEntity entity : browserEntityList) {
            // 已封存的意见类型，名称后追加标记 224059：{0}（已封存）
            if (entity.getCustom() != null) {
                entity.setContent(SystemEnv.getHtmlLabelName(224059L, "{0}（已封存）", new String[]{entity.getContent()}));
            }
        }
        return browserEntityList;
    }

    /**
     * Starts from defaults and then applies the first action of the first saved record. With
     * nothing saved, the result is a FLOW action, the default reject codes, SIGN as the sign order
     * and triggerSubRequest 1.
     */
    private Map<String, Object> getActionData(List<WfpCustomMenuExtendEntity> extendData, Map<String, Object> datas) {
        Map<String, Object> data = new HashMap<>();
        data.put("actionType", WfpMenuActionType.FLOW.getType());
        data.put("rejectType", String.valueOf(CustomRejectTypeEnum.BY_LINK.getCode()));
        data.put("rejectSubmitType", String.valueOf(CustomRejectSubmitEnum.BY_STEP.getCode()));
        data.put("signOrder", String.valueOf(CustomSignOrderEnum.SIGN.getCode()));
        data.put("triggerSubRequest", 1);
        // Both emptiness checks guard the get(0) calls below; an empty record list or action list
        // returns the defaults.
        if (CollectionUtils.isEmpty(extendData) || CollectionUtils.isEmpty(extendData.get(0).getCustomMenuActionEntityList())) {
            return data;
        }
        // Only the first action of the first record is read; any later actions are ignored here.
        WfpCustomMenuActionEntity wfpCustomMenuActionEntity = extendData.get(0).getCustomMenuActionEntityList().get(0);
        WfpMenuActionType actionType = wfpCustomMenuActionEntity.getActionType();
        data.put("actionType", actionType.getType());

        // SUBMIT_TO_NEXT and other types take the default branch, which changes only "actionType".
        switch (actionType) {
            case FLOW:
                WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity = wfpCustomMenuActionEntity.getWfpCustomMenuSubmitEntity();
                if (wfpCustomMenuSubmitEntity != null) {
                    // The stored target node id becomes path-node browser data, so the client can
                    // show the node's name.
                    List<BrowserEntity> flowNodeData = WfBrowserDataUtil.transformToBrowserData(String.valueOf(wfpCustomMenuSubmitEntity.getTargetNodeid()), WfBrowserTypeEnum.PATH_NODE, user);
                    data.put("flowNode", flowNodeData);
                    data.put("targetExecuteAction", wfpCustomMenuSubmitEntity.getTargetExecuteAction());
                }
                break;
            case INTERVENTION:
                WfpCustomMenuInterventionEntity customMenuIntervention = wfpCustomMenuActionEntity.getCustomMenuInterventionEntity();
                // Stays 0 when no intervention data exists, and the sub-workflow check below still
                // runs with 0 as the target.
                long targetNodeIdL = 0;
                if (customMenuIntervention != null) {
                    targetNodeIdL = customMenuIntervention.getTargetNodeId();
                    List<BrowserEntity> targetNodeId = WfBrowserDataUtil.transformToBrowserData(String.valueOf(targetNodeIdL), WfBrowserTypeEnum.PATH_NODE, user);
                    data.put("targetNodeId", targetNodeId);
                    // Operators are stored as comma-separated ids; a null or empty string gives an
                    // empty list. Each id is turned into a long before the user data is formatted.
                    List<String> strIds = StringUtils.isEmpty(customMenuIntervention.getOperators()) ? new ArrayList<>() : Arrays.asList(customMenuIntervention.getOperators().split(","));
                    List<BrowserDataDto> operatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), user.getTenantKey());
                    data.put("operators", operatorsFormat);
                    data.put("signOrder", String.valueOf(customMenuIntervention.getSignOrder().getCode()));
                    data.put("executeAction", customMenuIntervention.getExecuteAction());
                    data.put("triggerSubRequest", customMenuIntervention.getTriggerSubRequest());
                }
                // The flag goes into the outer result map, not into the form data returned by this
                // method.
                datas.put("canTriggerSubReq", checkTriggerSubReqSet(targetNodeIdL));
                break;
            case SELECT_FLOW:
                List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities = wfpCustomMenuActionEntity.getCustomMenuSelectFLowEntities();
                if (!CollectionUtils.isEmpty(customMenuSelectFLowEntities)) {
                    // Target node ids are collected in a set, so a node listed twice becomes one
                    // browser entry; the set does not keep the stored order.
                    Set<Long> allNodeIds = customMenuSelectFLowEntities.stream().map(WfpCustomMenuSelectFLowEntity::getTargetNodeId).collect(Collectors.toSet());
                    data.put("selectFlowNodes", selectFlowUtil.getNodeBrowserData(workflowId, new ArrayList<>(allNodeIds), user));
                }
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * True when the sub-workflow command returns at least one setting for moving from the current
     * node to the given target; an empty or null result gives false.
     */
    private boolean checkTriggerSubReqSet(long targetNodeId) {
        List<SubWfSetEntity> subWfSets = CommandExecutorUtil.execute(new GetInterveneExecuteSetCmd(workflowId, Collections.singleton(nodeId), Collections.singleton(targetNodeId), user));
        return !CollectionUtils.isEmpty(subWfSets);
    }

    /**
     * Adds one row per action field in a fixed order: action type, submit fields, select-flow
     * nodes, then intervention fields. Each row's field key matches a key put into items by
     * addActionSetItem.
     */
    private void addActionSetLayout(WeaForm weaForm, WeaUser user) {
        // Placement settings shared by the help tips on the two "execute node extra operation"
        // rows.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            // These labels are looked up with both the language id and the tenant key.
            WeaFormLayout layout = new WeaFormLayout("actionType_layout", SystemEnv.getHtmlLabelName(70375L, user.getLanguageId(), user.getTenantKey(), "动作类型"), "actionSetGroup", new String[]{"actionType"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }

        // 提交动作【指定流转节点】
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("flowNode", SystemEnv.getHtmlLabelName(58071L, user.getLanguageId(), user.getTenantKey(), "流转节点"), "actionSetGroup", new String[]{"flowNode"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("targetExecuteAction", SystemEnv.getHtmlLabelName(121503L, user.getLanguageId(), user.getTenantKey(), "执行节点附加操作"), "actionSetGroup", new String[]{"targetExecuteAction"});
            // The help text says that turning this off skips the extra node operations for leaving
            // forward and for arriving on forward flow.
            String tip = SystemEnv.getHtmlLabelName(246692L, "关闭则不执行正向离开后以及正向流转到达的节点附加操作");
            layout.setHelpTip(tip);
            layout.setHelpTipPostion("afterLabel");
            layout.setHelpTipProps(helpTipProps);
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }

        // 【选择流转路径】
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("selectFlowNodes", SystemEnv.getHtmlLabelName(70219L, user.getLanguageId(), user.getTenantKey(), "目标节点"), "actionSetGroup", new String[]{"selectFlowNodes"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }

        // 干预【干预到&节点附加操作&触发子流程】
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("targetNodeId", SystemEnv.getHtmlLabelName(57997L, user.getLanguageId(), user.getTenantKey(), "审批节点流转至"), "actionSetGroup", new String[]{"targetNodeId"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("operators", SystemEnv.getHtmlLabelName(32488L, user.getLanguageId(), user.getTenantKey(), "节点处理人"), "actionSetGroup", new String[]{"operators"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("signOrder", SystemEnv.getHtmlLabelName(57999L, user.getLanguageId(), user.getTenantKey(), "会签关系"), "actionSetGroup", new String[]{"signOrder"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("executeAction", SystemEnv.getHtmlLabelName(121503L, user.getLanguageId(), user.getTenantKey(), "执行节点附加操作"), "actionSetGroup", new String[]{"executeAction"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            // Unlike the submit row, this help text says that extra operations on arrival by
            // intervention are still run when the switch is off.
            layout.setHelpTip(SystemEnv.getHtmlLabelName(242918L, "关闭则到达指定节点时，不执行正向流转到达的节点附加操作，干预到达的节点附加操作不受影响。"));
            layout.setHelpTipPostion("afterLabel");
            layout.setHelpTipProps(helpTipProps);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("triggerSubRequest", SystemEnv.getHtmlLabelName(65944L, user.getLanguageId(), user.getTenantKey(), "触发子流程"), "actionSetGroup", new String[]{"triggerSubRequest"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
    }

    /**
     * Creates the action items. The submit target browser leaves out the current node, while the
     * intervention target browser may include it.
     */
    private void addActionSetItem(WeaForm weaForm, List<WfpNodeBaseEntity> canSelectNodes, boolean parallelShunt, WeaUser user) {
        // 动作类型
        weaForm.getItems().put("actionType", getActionTypeItem(user));
        // 提交动作【指定流转节点】
        weaForm.getItems().put("flowNode", getNodeBrowserItem(user, true));
        weaForm.getItems().put("targetExecuteAction", new WeaFormItem(WeaFormItemType.SWITCH));
        // 【选择流转路径】
        weaForm.getItems().put("selectFlowNodes", getSelectFlowNodeBrowserItem(canSelectNodes, parallelShunt, user));
        // 干预【干预到&节点附加操作&触发子流程】
        weaForm.getItems().put("targetNodeId", getNodeBrowserItem(user, false));
        // The intervention operator browser is required and allows several people.
        weaForm.getItems().put("operators", getOperatorItem(user, true));
        weaForm.getItems().put("signOrder", getSignOrderItem(user));
        weaForm.getItems().put("executeAction", new WeaFormItem(WeaFormItemType.SWITCH));
        weaForm.getItems().put("triggerSubRequest", new WeaFormItem(WeaFormItemType.SWITCH));
    }

    /**
     * Builds a form with one group, the operator and carbon-copy rows, and their items; the saved
     * values come separately from getSelectFlowSetData.
     */
    private WeaForm getSelectFlowForm(List<WfpCustomMenuExtendEntity> extendData, boolean parallelShunt, WeaUser user) {
        WeaForm weaForm = new WeaForm();

        weaForm.getGroups().add(new WeaFormGroup("selectFlowNodeGroup", SystemEnv.getHtmlLabelName(241120L, "指定流转节点")));
        addSelectFlowSetLayout(weaForm, user);
        addSelectFlowItem(weaForm, parallelShunt, user);
        return weaForm;
    }

    /**
     * Returns a map keyed by target node id as a string; each value holds that node's operator
     * type, approvers, cc people, sign order and cc setting. If two entries share a node id, the
     * later one overwrites the earlier.
     */
    private Map getSelectFlowSetData(List<WfpCustomMenuExtendEntity> extendData) {
        Map selectFlowData = new HashMap<>();
        // Same guards as in getActionData: no record or no action gives an empty map.
        if (CollectionUtils.isEmpty(extendData) || CollectionUtils.isEmpty(extendData.get(0).getCustomMenuActionEntityList())) {
            return selectFlowData;
        }
        WfpCustomMenuActionEntity wfpCustomMenuActionEntity = extendData.get(0).getCustomMenuActionEntityList().get(0);

        List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities = wfpCustomMenuActionEntity.getCustomMenuSelectFLowEntities();
        if (!CollectionUtils.isEmpty(customMenuSelectFLowEntities)) {
            for (WfpCustomMenuSelectFLowEntity selectFLowEntity : customMenuSelectFLowEntities) {
                Map nodeData = new HashMap<>();
                // The inner map is stored first and filled afterwards; this works because the same
                // map object is filled.
                selectFlowData.put(String.valueOf(selectFLowEntity.getTargetNodeId()), nodeData);
                nodeData.put("operatorType", String.valueOf(selectFLowEntity.getOperatorType().getCode()));
                // Approver ids come from a comma-separated string; null or empty gives an empty
                // list, and each id is turned into a long before formatting.
                List<String> strIds = StringUtils.isEmpty(selectFLowEntity.getOperators()) ? new ArrayList<>() : Arrays.asList(selectFLowEntity.getOperators().split(","));
                List<BrowserDataDto> operatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), user.getTenantKey());
                nodeData.put("operators", operatorsFormat);
                // Carbon-copy ids are handled the same way as approvers, from their own string.
                List<String> strCcIds = StringUtils.isEmpty(selectFLowEntity.getCcOperators()) ? new ArrayList<>() : Arrays.asList(selectFLowEntity.getCcOperators().split(","));
                List<BrowserDataDto> ccOperatorsFormat = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, strCcIds.stream().map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList()), user.getTenantKey());
                nodeData.put("ccOperators", ccOperatorsFormat);
                // The sign order and cc setting are sent as their enum codes in string form.
                nodeData.put("signOrder", String.valueOf(selectFLowEntity.getSignOrder().getCode()));
                nodeData.put("ccFeed", String.valueOf(selectFLowEntity.getCcFeed().getCode()));
            }
        }

        return selectFlowData;
    }

    /**
     * Adds five rows in the select-flow group: operator type, approvers, sign order, cc people and
     * the cc setting.
     */
    private void addSelectFlowSetLayout(WeaForm weaForm, WeaUser user) {
        // 操作者设置
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("operatorType", SystemEnv.getHtmlLabelName(57444L, user.getLanguageId(), user.getTenantKey(), "操作者"), "selectFlowNodeGroup", new String[]{"operatorType"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("operators", SystemEnv.getHtmlLabelName(14362L, user.getLanguageId(), user.getTenantKey(), "审批人"), "selectFlowNodeGroup", new String[]{"operators"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("signOrder", SystemEnv.getHtmlLabelName(57999L, user.getLanguageId(), user.getTenantKey(), "会签关系"), "selectFlowNodeGroup", new String[]{"signOrder"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        // 抄送设置
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            // The row id is "ccType" but the field it shows is "ccOperators".
            WeaFormLayout layout = new WeaFormLayout("ccType", SystemEnv.getHtmlLabelName(64950L, user.getLanguageId(), user.getTenantKey(), "抄送人"), "selectFlowNodeGroup", new String[]{"ccOperators"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
        {
            ArrayList<WeaFormLayout> layouts = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("ccFeed", SystemEnv.getHtmlLabelName(19714L, user.getLanguageId(), user.getTenantKey(), "抄送设置"), "selectFlowNodeGroup", new String[]{"ccFeed"});
            layout.setLabelSpan(ACTION_LABEL_SPAN_OUT);
            layouts.add(layout);
            weaForm.getLayout().add(layouts);
        }
    }

    /**
     * The same operatorType item object is stored under "operatorType" and "ccType". Approvers are
     * required; cc people are not.
     */
    private void addSelectFlowItem(WeaForm weaForm, boolean parallelShunt, WeaUser user) {
        WeaFormItem operatorType = getOperatorType(user);
        weaForm.getItems().put("operatorType", operatorType);
        weaForm.getItems().put("operators", getOperatorItem(user, true));
        weaForm.getItems().put("signOrder", getSelectFlowSignOrder(parallelShunt, user));

        weaForm.getItems().put("ccType", operatorType);
        weaForm.getItems().put("ccOperators", getOperatorItem(user, false));
        weaForm.getItems().put("ccFeed", getSelectFlowCcSignOrder(user));
    }

    /**
     * Reads this workflow's parallel-shunt config and turns its allow flag into a boolean.
     */
    private boolean isParallelShunt() {
        WfpParallelShuntConfigEntity parallelShuntConfig = ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, user).getParallelShuntConfig(workflowId);
        return BoolTransUtil.toBool(parallelShuntConfig.getAllowUseAndDiverted());
    }

    /**
     * Always offers four sign orders; the parallel-shunt option is added only when the workflow
     * allows it. Each label falls back to the enum's own description.
     */
    private WeaFormItem getSelectFlowSignOrder(boolean parallelShunt, WeaUser user) {
        WeaFormItem signOrderItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = user.getLanguageId();
        String currentTenantKey = user.getTenantKey();
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowSignOrderEnum.NODE_OPERATOR_SET.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowSignOrderEnum.NODE_OPERATOR_SET.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.NODE_OPERATOR_SET.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowSignOrderEnum.SIGN.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowSignOrderEnum.SIGN.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.SIGN.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowSignOrderEnum.NO_SIGN.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowSignOrderEnum.NO_SIGN.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.NO_SIGN.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowSignOrderEnum.IN_TURN.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowSignOrderEnum.IN_TURN.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.IN_TURN.getDesc())));
        if (parallelShunt) {
            selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowSignOrderEnum.PARALLEL_SHUNT.getCode()),
                    SystemEnv.getHtmlLabelName(CustomSelectFlowSignOrderEnum.PARALLEL_SHUNT.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.PARALLEL_SHUNT.getDesc())));
        }
        signOrderItem.setOptions(selectOptions);
        return signOrderItem;
    }

    /**
     * Offers three carbon-copy choices, each sent as its enum code in string form.
     */
    private WeaFormItem getSelectFlowCcSignOrder(WeaUser user) {
        WeaFormItem signOrderItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = user.getLanguageId();
        String currentTenantKey = user.getTenantKey();
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowCcSignOrderEnum.NODE_OPERATOR_SET.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowCcSignOrderEnum.NODE_OPERATOR_SET.getLabelId(), languageId, currentTenantKey, CustomSelectFlowSignOrderEnum.NODE_OPERATOR_SET.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowCcSignOrderEnum.SUBMIT.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowCcSignOrderEnum.SUBMIT.getLabelId(), languageId, currentTenantKey, CustomSelectFlowCcSignOrderEnum.SUBMIT.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSelectFlowCcSignOrderEnum.NOT_SUBMIT.getCode()),
                SystemEnv.getHtmlLabelName(CustomSelectFlowCcSignOrderEnum.NOT_SUBMIT.getLabelId(), languageId, currentTenantKey, CustomSelectFlowCcSignOrderEnum.NOT_SUBMIT.getDesc())));
        signOrderItem.setOptions(selectOptions);
        return signOrderItem;
    }

    /**
     * Offers two ways to pick operators: use the node's operator settings, or choose people.
     */
    private WeaFormItem getOperatorType(WeaUser user) {
        WeaFormItem operatorTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = user.getLanguageId();
        String currentTenantKey = user.getTenantKey();
        selectOptions.add(new WeaFormOption(String.valueOf(CustomOperatorTypeEnum.NODE_OPERATOR_SET.getCode()),
                SystemEnv.getHtmlLabelName(CustomOperatorTypeEnum.NODE_OPERATOR_SET.getLabelId(), languageId, currentTenantKey, CustomOperatorTypeEnum.NODE_OPERATOR_SET.getDesc())));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomOperatorTypeEnum.SELECT_PERSON.getCode()),
                SystemEnv.getHtmlLabelName(CustomOperatorTypeEnum.SELECT_PERSON.getLabelId(), languageId, currentTenantKey, CustomOperatorTypeEnum.SELECT_PERSON.getDesc())));
        operatorTypeItem.setOptions(selectOptions);
        return operatorTypeItem;
    }

    /**
     * Builds a multi-select person browser; the caller decides whether it is required.
     */
    private WeaFormItem getOperatorItem(WeaUser user, boolean required) {
        WeaFormItem interventionReceiverIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        interventionReceiverIdsItem.setRequired(required);
        interventionReceiverIdsItem.setPlaceholder(SystemEnv.getHtmlLabelName(53718L, user.getLanguageId(), user.getTenantKey(), "请选择"));
        interventionReceiverIdsItem.setBrowserBean(new WeaBrowserBean("workflow/pathdef", "resource", true));
        return interventionReceiverIdsItem;
    }

    /**
     * Offers three sign orders with fixed label ids; their codes match the SIGN default that
     * getActionData sends.
     */
    private WeaFormItem getSignOrderItem(WeaUser user) {
        WeaFormItem signOrderItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSignOrderEnum.SIGN.getCode()), SystemEnv.getHtmlLabelName(57995L, user.getLanguageId(), user.getTenantKey(), "会签")));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSignOrderEnum.NO_SIGN.getCode()), SystemEnv.getHtmlLabelName(57996L, user.getLanguageId(), user.getTenantKey(), "非会签")));
        selectOptions.add(new WeaFormOption(String.valueOf(CustomSignOrderEnum.IN_TURN.getCode()), SystemEnv.getHtmlLabelName(58919L, user.getLanguageId(), user.getTenantKey(), "依次逐个处理")));
        signOrderItem.setOptions(selectOptions);
        return signOrderItem;
    }

    /**
     * Offers the four action types in this order; each option value is the type string that
     * getActionData writes as "actionType".
     */
    private WeaFormItem getActionTypeItem(WeaUser user) {
        WeaFormItem actionTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = user.getLanguageId();
        String currentTenantKey = user.getTenantKey();
        selectOptions.add(new WeaFormOption(WfpMenuActionType.FLOW.getType(),
                SystemEnv.getHtmlLabelName(WfpMenuActionType.FLOW.getLabelId(), languageId, currentTenantKey, WfpMenuActionType.FLOW.getDesc())));
        selectOptions.add(new WeaFormOption(WfpMenuActionType.SUBMIT_TO_NEXT.getType(),
                SystemEnv.getHtmlLabelName(WfpMenuActionType.SUBMIT_TO_NEXT.getLabelId(), languageId, currentTenantKey, WfpMenuActionType.SUBMIT_TO_NEXT.getDesc())));
        selectOptions.add(new WeaFormOption(WfpMenuActionType.SELECT_FLOW.getType(),
                SystemEnv.getHtmlLabelName(WfpMenuActionType.SELECT_FLOW.getLabelId(), languageId, currentTenantKey, WfpMenuActionType.SELECT_FLOW.getDesc())));
        selectOptions.add(new WeaFormOption(WfpMenuActionType.INTERVENTION.getType(),
                SystemEnv.getHtmlLabelName(WfpMenuActionType.INTERVENTION.getLabelId(), languageId, currentTenantKey, WfpMenuActionType.INTERVENTION.getDesc())));
        actionTypeItem.setOptions(selectOptions);
        return actionTypeItem;
    }

    /**
     * Builds the browser for target nodes, limited to the selectable nodes. For example, ids 11
     * and 12 give ",11,12", and dropping the first comma leaves "11,12"; no nodes gives an empty
     * range. The destination-data params get no node range, and selectFlowUtil decides whether
     * several nodes may be picked.
     */
    private WeaFormItem getSelectFlowNodeBrowserItem(List<WfpNodeBaseEntity> canSelectNodes, boolean parallelShunt, WeaUser user) {
        WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        nodeItem.setRequired(true);
        WeaBrowserBean nodeBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "wfcNode");
        // The current node is loaded again here so that it can be passed to the multiple-choice
        // decision.
        WfpNodeBaseEntity currentNode = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getWfpNodeBase(workflowId, nodeId);
        String nodeRange = "";
        for (WfpNodeBaseEntity nodeBaseEntity : canSelectNodes) {
            nodeRange += "," + nodeBaseEntity.getId();
        }
        nodeRange = nodeRange.length() > 0 ? nodeRange.substring(1) : nodeRange;

        // Each params call returns a new map, so the keys added to one set do not appear in the
        // others.
        Map<String, Object> dataParams = getCommonParams();
        dataParams.put("needOperator", 0);
        dataParams.put("nodeRange", nodeRange);
        nodeBrowserBean.setDataParams(dataParams);

        Map<String, Object> destDataParams = getCommonParams();
        nodeBrowserBean.setDestDataParams(destDataParams);

        Map<String, Object> completeParams = getCommonParams();
        completeParams.put("nodeRange", nodeRange);
        nodeBrowserBean.setCompleteParams(completeParams);

        if (selectFlowUtil.isMultiple(canSelectNodes, currentNode, parallelShunt)) {
            nodeBrowserBean.setMultiple(true);
        } else {
            nodeBrowserBean.setMultiple(false);
        }

        nodeItem.setBrowserBean(nodeBrowserBean);
        return nodeItem;
    }

    /**
     * Returns a new map holding only the workflow id as a string.
     */
    private Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        return params;
    }

    /**
     * 获取允许的到达节点选择框
     *
     * @param user
     * @param excludeCurrent 是否排除当前节点
     */
    private WeaFormItem getNodeBrowserItem(WeaUser user, boolean excludeCurrent) {

        // The node's own record supplies its workflow id, its id and its attribute, which set the
        // node filter below.
        WfpNodeBaseEntity nodeBaseEntity = nodeDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());

        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // 流程节点浏览按钮
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        // 流程模板id
        params.put("workflowId", nodeBaseEntity.getWorkflowId() + "");

        // By default the filter lists node ids to leave out. When the current node is not
        // excluded, no id list is set, but the not-in condition is still sent.
        if (excludeCurrent) {
            // 清除当前节点
            params.put("nodeids", nodeBaseEntity.getId() + "");
        }
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        // 如果是分支分叉中间节点，拉去整个分支分叉的节点，以及上级分支的节点
        if (WfpNodeAttr.FORK_MIDDLE.equals(nodeBaseEntity.getNodeAttr())) {
            List<Long> nodeids = this.getCommonNodeIds(nodeBaseEntity.getWorkflowId(), user);
            List<Long> currentBranchNodeIds = this.getCurrentBranchNodeIds(nodeBaseEntity.getWorkflowId(), nodeBaseEntity.getId());
            // The branch list is added only when it is not null.
            if (Objects.nonNull(currentBranchNodeIds)) {
                nodeids.addAll(currentBranchNodeIds);
            }
            if (excludeCurrent) {
                nodeids.removeIf(id -> id.longValue() == nodeBaseEntity.getId());
            }
            params.put("nodeids", StringUtils.join(nodeids, ","));
            params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        }
        // 普通节点排除分叉起始、分叉结束及分支中间节点，其他节点只排除分叉起始和分叉结束节点
        if (WfpNodeAttr.COMMON.equals(nodeBaseEntity.getNodeAttr())) {
            params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode() + "," + WfpNodeAttr.FORK_MIDDLE.getCode());
        } else {
            params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        }
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        // One parameter map serves the data, complete and destination-data requests, so all three
        // use the same filter.
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);


        // 不能多选
        alterNodesBrowser.setMultiple(false);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        // The node choice is required for both the submit target and the intervention target.
        adjacentNodesItem.setRequired(true);
        return adjacentNodesItem;
    }

    /**
     * Asks the fork service for the nodes of the current branch and its parent branches, including
     * fork start and end, using this command's user.
     */
    private List<Long> getCurrentBranchNodeIds(long workflowId, long nodeId) {
        WfpForkNodeBaseParamDto paramDto = new WfpForkNodeBaseParamDto();
        paramDto.setWorkflowId(workflowId);
        paramDto.setNodeId(nodeId);
        paramDto.setUserId(user.getUserId());
        paramDto.setNeedForkStartAndEnd(true);
        paramDto.setIncludeCurrentBranch(true);
        paramDto.setIncludeParentBranch(true);
        paramDto.setIncludeCurrentForkStartAndEnd(true);
        List<WfpNodeBaseEntity> nodeBaseList = ServiceUtil.getService(NodeForkServiceImpl.class, user).getBranchAndParentBranchNodes(paramDto);
        return nodeBaseList.stream().map(item -> item.getId()).collect(Collectors.toList());
    }

    /**
     * Queries the workflow's non-deleted common nodes for the user's tenant. A null result gives
     * an empty list, and the ids are returned in the query's order.
     */
    private List<Long> getCommonNodeIds(long workflowId, WeaUser user) {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("nodeattr", WfpNodeAttr.COMMON.getCode());
        List<WfpNodeBaseEntity> list = nodeDao.searchNodeByCondition(null, queryWrapper);
        return Objects.isNull(list) ? new ArrayList<>() : list.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
    }

    /**
     * This read-only command gives the framework no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
