/*
 * Builds the front-end form for the batch maintenance tool. execute picks the path form for PATH,
 * or the node form for NODE and OPERATOR. It then passes that form to appendAttr, which adds the
 * layout, group and head attributes of the chosen card to the form's custom parameters. The type
 * and card given to the constructor decide the select options, browser filters and default values.
 * The maintainUtil checks add further browser filters depending on the card and the user. The
 * inherited user field is set in the constructor and supplies the language, tenant and permission
 * lookups.
 */
package com.zalmevel.workflow.engine.maintain.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainGroupAttrEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainHeadAttrEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainLayoutAttrEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTypeEnum;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取批量维护工具表单内容
 */
public class GetBatchMaintainFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Used to split the comma-joined layout id lists read from the attribute enums. It also joins
     * node types and workflow ids into the comma strings sent as browser parameters.
     */
    private static final String SEPARATOR = ",";//分割字符
    /**
     * 类型
     */
    private WfpBatchMaintainTypeEnum typeEnum;
    /**
     * 卡片
     */
    private WfpBatchMaintainCardEnum cardEnum;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Supplies the node type option lists for the nodeType select in getNodeForm.
     */
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;
    /**
     * Decides, per card or type and per user, which extra browser filters each form receives.
     */
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    /**
     * Only getPathForm uses this, to check whether detachable mode is on and which org ids the
     * user may manage.
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    /**
     * typeEnum selects which form is built. cardEnum tunes options and filters, and selects the
     * attribute enum entries used by appendAttr.
     */
    public GetBatchMaintainFormCmd(WfpBatchMaintainTypeEnum typeEnum, WfpBatchMaintainCardEnum cardEnum, WeaUser user) {
        this.typeEnum = typeEnum;
        this.cardEnum = cardEnum;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm result = null;
        // Switching on a null typeEnum throws NullPointerException.
        switch (typeEnum) {
            case PATH:
                result = getPathForm();
                break;
            case NODE:
            case OPERATOR:
                result = getNodeForm();
                break;
            // Any other type returns null before appendAttr runs, so callers must handle a null
            // form.
            default:
                return null;
        }
        // Runs for both forms, so each form carries layoutAttr, groupAttr and headAttr keys, even
        // when those maps are empty.
        result = appendAttr(result);
        return result;
    }

    /**
     * 追加前端属性
     *
     * @param result
     * @return
     */
    private WeaForm appendAttr(WeaForm result) {
        // Reuses the form's existing custom parameters if present. Otherwise it starts a new map,
        // which setCustomParameters at the end stores on the form.
        Map<String, Object> customParameters = result.getCustomParameters();
        if (customParameters == null) {
            customParameters = new HashMap<>();
        }
        Map<String, Object> layoutAttrMap = new HashMap<>();
        // Only entries whose card equals cardEnum count. For example, an entry with layoutIds
        // "0,1" yields keys "0" and "1", each with the same show, checked and disable flags. If
        // two entries name the same id, the later enum entry overwrites the earlier one.
        for (WfpBatchMaintainLayoutAttrEnum layoutAttrEnum : WfpBatchMaintainLayoutAttrEnum.values()) {
            if (layoutAttrEnum.getCardEnum() != cardEnum) {
                continue;
            }
            String[] layoutIds = layoutAttrEnum.getLayoutIds().split(SEPARATOR);
            for (String layoutId : layoutIds) {
                Map<String, Object> layoutAttr = new HashMap<>();
                layoutAttr.put("show", layoutAttrEnum.isShow());
                layoutAttr.put("checked", layoutAttrEnum.isChecked());
                layoutAttr.put("disable", layoutAttrEnum.isDisable());
                layoutAttrMap.put(layoutId, layoutAttr);
            }
        }
        customParameters.put("layoutAttr", layoutAttrMap);

        // Group entries are keyed by group id, and their layoutIds string is passed on as-is
        // without splitting. If the same group id appears twice for one card, the last entry wins.
        Map<String, Object> groupAttrMap = new HashMap<>();
        for (WfpBatchMaintainGroupAttrEnum groupAttrEnum : WfpBatchMaintainGroupAttrEnum.values()) {
            if (groupAttrEnum.getCardEnum() != cardEnum) {
                continue;
            }
            Map<String, Object> groupAttr = new HashMap<>();
            groupAttr.put("show", groupAttrEnum.isShow());
            groupAttr.put("checked", groupAttrEnum.isChecked());
            groupAttr.put("disable", groupAttrEnum.isDisable());
            groupAttr.put("layoutIds", groupAttrEnum.getLayoutIds());

            groupAttrMap.put(groupAttrEnum.getGroupId(), groupAttr);
        }
        customParameters.put("groupAttr", groupAttrMap);

        // headAttrMap is one flat map, not keyed per entry. If several head entries match the
        // card, each overwrites the previous values. If none match, headAttr is an empty map.
        Map<String, Object> headAttrMap = new HashMap<>();
        for (WfpBatchMaintainHeadAttrEnum headAttrEnum : WfpBatchMaintainHeadAttrEnum.values()) {
            if (headAttrEnum.getCardEnum() != cardEnum) {
                continue;
            }

            headAttrMap.put("headType", headAttrEnum.getHeadType());
            headAttrMap.put("headCont", headAttrEnum.getHeadCont());
            List<String> menuCont = new ArrayList<>();
            // Pairs menuLabelId[i] with menuCont[i] as the label id and its fallback text. The
            // loop runs over menuLabelId's length, so menuCont must be at least that long or an
            // ArrayIndexOutOfBoundsException is thrown.
            for (int i = 0; i < headAttrEnum.getMenuLabelId().length; i++) {
                menuCont.add(SystemEnv.getHtmlLabelName(headAttrEnum.getMenuLabelId()[i], headAttrEnum.getMenuCont()[i]));
            }
            headAttrMap.put("menuCont", menuCont);

        }
        customParameters.put("headAttr", headAttrMap);
        // Needed when customParameters was newly created above; otherwise the built maps would not
        // reach the form.
        result.setCustomParameters(customParameters);

        return result;
    }

    /**
     * 节点
     *
     * @return
     */
    private WeaForm getNodeForm() {
        // Builds the node and operator form with five fields: path browser, history switch, node
        // range select, node type select and node browser. Filters differ per card.
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser.setType("workflowPathBrowser");
        Map<String, Object> pathBrowserParams = new HashMap<>();
        // The path browser is limited to company-owned paths, applies the detachable check and
        // requires the path edit permission id.
        pathBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
        pathBrowserParams.put("checkDetachable", true);
        pathBrowserParams.put("permissionCode", WorkflowPermissionCode.PATH_MANAGE_EDIT.getId());

        // limitFixedWf is keyed on the card. excludeAuthResp below is keyed on typeEnum instead.
        if (maintainUtil.limitFixedWf(cardEnum, user)) {//开启控制时--限制固定审批流
            pathBrowserParams.put("isFree", 0);
        }
        if (maintainUtil.excludeAuthResp(typeEnum, user)) {//开启控制时--排除权限审批流
            pathBrowserParams.put("filterAuthResp", true);
        }
        // The return value is not used, so any effect of this call comes through the map it is
        // given. It runs after the other filters are set.
        maintainUtil.filterApprovingPath(pathBrowserParams);

        pathBrowser.setCommonParams(pathBrowserParams);
        pathBrowser.setMultiple(Boolean.TRUE);
        pathBrowser.setHasAdvanceSearch(Boolean.TRUE);
        workflowIdsItem.setBrowserBean(pathBrowser);
        items.put("workflowIds", workflowIdsItem);

        WeaFormItem containHistoryItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("containHistory", containHistoryItem);


        WeaFormItem nodeRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeRangeList = new ArrayList<>();

        // Option values are "0" for all nodes, "1" for choosing by node type and "2" for choosing
        // nodes.
        WeaFormOption allNodesOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(56325L, user.getLanguageId(), "全部节点"));
        nodeRangeList.add(allNodesOption);

        // The start, vote and archive cards lose the by-type option. Further down, the node
        // browser is fixed to a single node type for each of these cards.
        if (cardEnum != WfpBatchMaintainCardEnum.OPERATOR_START_SET &&
                cardEnum != WfpBatchMaintainCardEnum.OPERATOR_VOTE_SET &&
                cardEnum != WfpBatchMaintainCardEnum.OPERATOR_ARCHIVE_SET
        ) {
            WeaFormOption nodeTypesOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(112457L, user.getLanguageId(), "选择节点类型"));
            nodeRangeList.add(nodeTypesOption);
        }

        WeaFormOption selectedNodesOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(56348L, user.getLanguageId(), "选择节点"));
        nodeRangeList.add(selectedNodesOption);

        nodeRangeItem.setOptions(nodeRangeList);
        items.put("nodeRange", nodeRangeItem);

        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // By default the list holds all node types. The approve card uses the operator list
        // instead. The reject card keeps the default list but drops the option whose id equals the
        // start type as a string. The two ifs never both apply, because cardEnum holds a single
        // value.
        List<WeaFormOption> optionList = wfpEngineNodeUtil.getNodeTypeOption();
        if (cardEnum == WfpBatchMaintainCardEnum.OPERATOR_APPROVE_SET) {
            optionList = wfpEngineNodeUtil.getOperatorNodeTypeOption();//操作者不包含开始符，归档符，竞争符
        }
        if (cardEnum == WfpBatchMaintainCardEnum.NODE_MENU_REJECT_SET) {
            optionList = optionList.stream().filter(option -> !DataTransUtil.null2String(WfpNodeType.START.getType()).equals(option.getId())).collect(Collectors.toList());
        }
        nodeTypeItem.setOptions(optionList);
        nodeTypeItem.setMultiple(true);
        items.put("nodeType", nodeTypeItem);

        WeaFormItem nodeIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("nodeTreeBrowser");
        Map<String, Object> nodeBrowserParams = new HashMap<>();
        nodeBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
        nodeBrowserParams.put("checkDetachable", true);

        // Each of the following card checks sets nodeTypes with the "in" condition. Since one card
        // matches at most one branch, no branch overwrites another.
        if (cardEnum == WfpBatchMaintainCardEnum.OPERATOR_START_SET) {
            nodeBrowserParams.put("nodeTypesCondition", "in");
            nodeBrowserParams.put("nodeTypes", WfpNodeType.START.getType());
        }
        if (cardEnum == WfpBatchMaintainCardEnum.OPERATOR_VOTE_SET) {
            nodeBrowserParams.put("nodeTypesCondition", "in");
            nodeBrowserParams.put("nodeTypes", WfpNodeType.VOTE.getType());
        }
        if (cardEnum == WfpBatchMaintainCardEnum.OPERATOR_ARCHIVE_SET) {
            nodeBrowserParams.put("nodeTypesCondition", "in");
            nodeBrowserParams.put("nodeTypes", WfpNodeType.END.getType());
        }
        if (cardEnum == WfpBatchMaintainCardEnum.OPERATOR_APPROVE_SET) {
            nodeBrowserParams.put("nodeTypesCondition", "in");
            StringBuilder nodeTypes = new StringBuilder();
            // Joins the option ids of the approve card's list. For example, ids "1", "2" and "3"
            // give "1,2,3"; an empty list gives "".
            for (int i = 0; i < optionList.size(); i++) {
                nodeTypes.append(optionList.get(i).getId());
                if (i < (optionList.size() - 1)) {
                    nodeTypes.append(SEPARATOR);
                }
            }
            nodeBrowserParams.put("nodeTypes", nodeTypes.toString());
        }
        // Applies to every card: nodes whose attribute is in this list are excluded.
        nodeBrowserParams.put("nodeAttrsCondition", "nin");
        nodeBrowserParams.put("nodeAttrs", "1,3");

        if (maintainUtil.limitFixedWf(cardEnum, user)) {//开启控制时--限制固定审批流
            nodeBrowserParams.put("isFree", 0);
        }
        if (maintainUtil.excludeSegmentNode(cardEnum, user)) {//开启控制时--排除分段节点
            nodeBrowserParams.put("excludeSegmentNode", 1);
        }

        // The reject card sets no nodeTypes above. Here it excludes start-type nodes with the
        // "nin" condition, matching the removal of the start option from the nodeType select.
        if (cardEnum == WfpBatchMaintainCardEnum.NODE_MENU_REJECT_SET) { //开始节点不允许打上驳回标识
            nodeBrowserParams.put("nodeTypes", WfpNodeType.START.getType());
            nodeBrowserParams.put("nodeTypesCondition", "nin");
        }

        // Called after all card filters are set, on the node browser's map, just as it was on the
        // path browser's map.
        maintainUtil.filterApprovingPath(nodeBrowserParams);

        nodeBrowser.setCommonParams(nodeBrowserParams);
        nodeBrowser.setMultiple(Boolean.TRUE);
        nodeBrowser.setHasAdvanceSearch(Boolean.TRUE);
        nodeIdsItem.setBrowserBean(nodeBrowser);
        items.put("nodeIds", nodeIdsItem);

        // nodeRange defaults to "2". That option is added for every card, so the default is always
        // valid.
        Map<String, Object> data = weaForm.getData();
        data.put("workflowIds", new ArrayList<>());
        data.put("containHistory", false);
        data.put("nodeRange", "2");
        data.put("nodeType", new ArrayList<>());
        data.put("nodeIds", new ArrayList<>());

        // These help tip properties are applied only to the history layout row.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "topLeft");
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> selectPathLayouts = new ArrayList<>();
        // Three rows with ids "0", "1" and "2". The last row places nodeRange, nodeType and
        // nodeIds together.
        WeaFormLayout selectPathLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(53771L, "所属审批流"), new String[]{"workflowIds"});
        selectPathLayouts.add(selectPathLayout);
        layout.add(selectPathLayouts);

        List<WeaFormLayout> containHistoryLayouts = new ArrayList<>();
        WeaFormLayout containHistoryLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(115233L, "包含审批流历史版本"), new String[]{"containHistory"});
        containHistoryLayouts.add(containHistoryLayout);
        layout.add(containHistoryLayouts);
        containHistoryLayout.setHelpTipProps(helpTipProps);
        containHistoryLayout.setHelpTip(SystemEnv.getHtmlLabelName(115234L, "开启后，可以选择审批流历史版本中的节点"));

        List<WeaFormLayout> nodeRangeLayouts = new ArrayList<>();
        WeaFormLayout nodeRangeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56355L, "节点范围"), new String[]{"nodeRange", "nodeType", "nodeIds"});
        nodeRangeLayouts.add(nodeRangeLayout);
        layout.add(nodeRangeLayouts);
        return weaForm;
    }

    /**
     * 流程
     *
     * @return
     */
    private WeaForm getPathForm() {
        // Builds the path form: a range type select, a history switch and a path browser, all in
        // layout group "g1".
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        boolean showAll = true;
        // showAll stays true unless detachable mode is on and the user's org ids lack -1. For
        // example, [-1] keeps showAll true, while [12, 34] turns it false, which hides the range
        // type field in the layout.
        if (wfDetachableUtil.isDetachable(user.getTenantKey())) {//开启分权时，先判断权限是否全部，全部则拼接范围类型
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user);
            if (!detachDeptIds.contains(-1L)) {
                showAll = false;
            }
        }
        WeaFormItem rangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeTypeList = new ArrayList<>();
        WeaFormOption allOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), "全部"));
        rangeTypeList.add(allOption);
        WeaFormOption includeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327L, user.getLanguageId(), "选择"));
        rangeTypeList.add(includeOption);
        WeaFormOption excludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
        rangeTypeList.add(excludeOption);
        rangeTypeItem.setOptions(rangeTypeList);
        items.put("rangeType", rangeTypeItem);

        WeaFormItem containHistoryItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("containHistory", containHistoryItem);

        WeaFormItem workflowIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser.setType("workflowPathBrowser");
        Map<String, Object> pathBrowserParams = new HashMap<>();
        pathBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
        pathBrowserParams.put("checkDetachable", true);
        pathBrowserParams.put("permissionCode", WorkflowPermissionCode.PATH_MANAGE_EDIT.getId());
        // An empty list adds no filter. For example, ids [5, 8] become "5,8" with the "nin"
        // condition, so those paths are excluded from the browser.
        List<Long> noWeaFormWfIds = maintainUtil.filterNoWeaFormWfIds(cardEnum, user);
        if (noWeaFormWfIds.size() > 0) {//开启控制时--排除非WeaForm表单审批流
            String workflowIds = String.join(SEPARATOR, noWeaFormWfIds.stream().map(item -> item + "").collect(Collectors.toList()));
            pathBrowserParams.put("workflowIds", workflowIds);
            pathBrowserParams.put("workflowIdsCondition", "nin");
        }

        // Unlike the node form, which may set isFree to 0, this form may set isFree to 1 for cards
        // that limit selection to free paths.
        if (maintainUtil.limitFreeWf(cardEnum, user)) {//开启控制时--限制自由审批流
            pathBrowserParams.put("isFree", 1);
        }
        if (maintainUtil.filterTimerTask(cardEnum, user)) {//开启控制时--排除有定时任务的审批流
            pathBrowserParams.put("filterTimerTask", true);
        }

        // Called last, after the workflow id, free-path and timer filters are already in the map.
        maintainUtil.filterApprovingPath(pathBrowserParams);

        pathBrowser.setCommonParams(pathBrowserParams);
        pathBrowser.setMultiple(Boolean.TRUE);
        pathBrowser.setHasAdvanceSearch(Boolean.TRUE);
        workflowIdsItem.setBrowserBean(pathBrowser);
        items.put("workflowIds", workflowIdsItem);

        Map<String, Object> data = weaForm.getData();
        // Defaults to "1", the choose option. This default is also sent when showAll is false and
        // the rangeType field is not laid out.
        data.put("rangeType", "1");
        data.put("workflowIds", new ArrayList<>());
        data.put("containHistory", false);

        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> selectPathLayouts = new ArrayList<>();
        // Picks the fields of the first row based on showAll. The form item for rangeType exists
        // in both cases.
        String[] rangeType = showAll ? new String[]{"rangeType", "workflowIds"} : new String[]{"workflowIds"};
        WeaFormLayout selectPathLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(61940L, "选择审批流"), "g1", rangeType);
        selectPathLayouts.add(selectPathLayout);
        layout.add(selectPathLayouts);

        List<WeaFormLayout> containHistoryLayouts = new ArrayList<>();
        WeaFormLayout containHistoryLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(106421L, "是否包含历史版本审批流"), "g1", new String[]{"containHistory"});
        containHistoryLayouts.add(containHistoryLayout);
        layout.add(containHistoryLayouts);

        return weaForm;
    }

}
