/*
 * Builds the advanced-search form for the request list as a WeaSearchCondition holding items,
 * default data values, two groups and a layout. The constructor reads the mobile flag from the
 * params map. execute combines the list dimension, the user's purchased modules, SDK display
 * settings and sub-company support to choose which search-item enums survive. For each surviving
 * enum it fetches the main item and operator item from RequestListSearchAdUtil, stores them, picks
 * a default operator, and then decorates the item in a switch with a browser, fixed options or
 * date-range params. Mobile output puts each item on its own layout row, while PC output puts
 * every item on one row. The two private layout builders at the end assemble fixed layout lists
 * from enum constants, using the user field only for labels.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 流程列表 获取高级搜索
 */
public class GetListSearchAdvanceCmd extends AbstractCommand<WeaSearchCondition> {

    /**
     * Holds the mobile flag read from params. It is true only when the "ismobile" value, after
     * null2String, equals exactly "true", so "TRUE", "1" or a missing key all select the PC path.
     * Throughout execute it decides several things: whether the SDK module item can survive at
     * all, whether date items get the inSearchAdvanced flag, and whether layout cells go one per
     * row or share a single row.
     */
    private boolean ismobile;

    /**
     * Holds the workflow the form is scoped to. It stays null when the two-argument constructor is
     * used, and null, zero or a negative value all mean unscoped. When it is positive, it is
     * appended to the condition id and the WORKFLOW item is left out of items, data and layout.
     */
    private Long workflowId;

    /**
     * Assigns params and user first, because the mobile flag below is read from this.params. The
     * ordering matters: reading the flag before the assignment would look in the wrong map.
     */
    public GetListSearchAdvanceCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // "true".equals(...) cannot throw on a missing key. Example: params {ismobile: true} as a
        // Boolean gives the text "true" and a mobile form, while {ismobile: "yes"} gives a PC
        // form.
        this.ismobile = "true".equals(DataTransUtil.null2String(this.params.get("ismobile")));
    }

    /**
     * Chains to the two-argument constructor so params, user and the mobile flag are set exactly
     * as there, and only then records the workflow scope.
     */
    public GetListSearchAdvanceCmd(Long workflowId, Map<String, Object> params, WeaUser user) {
        this(params, user);
        this.workflowId = workflowId;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // The dimension enum parsed from the "dimension" param drives most choices below. It feeds
        // the condition id, the unpurchased-item filter, the base item list, the flow-status
        // options and the flow-status hide flag.
        RequestListDimensionEnum dimension =
            RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        // 1获取搜索高级 条件itemList
        String conditionId = (workflowId == null || workflowId <= 0) ? "wfcl-searchad-" + dimension.getDimension() :
                "wfcl-searchad-" + dimension.getDimension() + "-" + workflowId;
        // The condition id is derived from the dimension and, when scoped, the workflow. Example:
        // with a dimension string D and workflowId 42 the id is "wfcl-searchad-D-42". With
        // workflowId null, 0 or -1 it is just "wfcl-searchad-D".
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition(conditionId);
        // Holds the layout rows. On mobile each item appends its own singleton row; on PC every
        // item is appended to row 0. The list stays empty if every enum is filtered out, and it is
        // attached to the condition only after the loop.
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();

        List<RequestListSearchAdItemEnum> unsupportSearchAd =
            new ArrayList<>(Arrays.asList(RequestListSearchAdItemEnum.TODO_STATUS));

        // Adds whatever getUnPurchaseSearchAd returns for this dimension and user. Duplicates are
        // harmless because the list is only ever queried with contains.
        unsupportSearchAd.addAll(RequestListPurchaseModuleUtil.getUnPurchaseSearchAd(dimension, user));

        // The hrmOpt item is added outside the enum loop. It is therefore present for every
        // dimension, device and workflow scope, and none of the filters below can remove it.
        WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
        weaSearchCondition.getItems().put("hrmOpt", hrmOptItem);
        // Presets hrmOpt's data value to "targetUser". The enum loop below writes only the enums'
        // own item and operator keys, so it never touches this entry.
        weaSearchCondition.getData().put("hrmOpt", "targetUser");

        List<WeaSearchConditionGroup> groupList = new ArrayList<>();
        // commonGroup is the group name that every layout cell built in execute refers to. Its
        // title is localized through SystemEnv, with the given text as fallback.
        groupList.add(new WeaSearchConditionGroup("commonGroup",
                SystemEnv.getHtmlLabelName(57937, user.getLanguageId(), user.getTenantKey(), "常用条件")));

        // otherGroup is created alongside commonGroup, but no layout cell built in execute names
        // it.
        WeaSearchConditionGroup weaSearchOtherGroup = new WeaSearchConditionGroup("otherGroup",
            SystemEnv.getHtmlLabelName(57940, user.getLanguageId(), user.getTenantKey(), "其他条件"));
        // Only the other-conditions group is flagged custom; commonGroup keeps the default flag.
        weaSearchOtherGroup.setCustom(true);

        groupList.add(weaSearchOtherGroup);
        weaSearchCondition.setGroups(groupList);

        // Loaded once before the loop and keyed by level number. Only the REQUESTLEVEL branch
        // reads it, yet it is fetched even when that item is absent or filtered out.
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap =
                RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
        // Gives the dimension's ordered enum list, and this order becomes the order of items and
        // layout cells. SDK_MODULE may be removed from this same returned list object just below.
        List<RequestListSearchAdItemEnum> searchAdItemList =
            RequestListSearchAdUtil.getSearchItemEnumListByDimension(dimension);

        // judgeSdkDto bundles the SDK display setting and the user so that showSdkData can decide.
        // sdkSetting is also kept in a local because the SDK_MODULE branch later lists its range
        // modules as options.
        RequestJudgeOfsDto judgeSdkDto = new RequestJudgeOfsDto();
        WfpSdkShowSetRpcDTO sdkSetting = OfsDataUtil.getSdkSetting(user);
        // The setting must be set on the dto before showSdkData is called below, because that call
        // is what reads judgeSdkDto.
        judgeSdkDto.setWfpSdkShowSetRpcDTO(sdkSetting);
        judgeSdkDto.setUser(user);
        // 过滤 sdk模块筛选条件不显示&PC端不显示
        if(!ismobile || !OfsDataUtil.showSdkData(judgeSdkDto)) {
            // On PC the SDK module item is always removed, and short-circuit evaluation means
            // showSdkData is never called. On mobile the item stays only when showSdkData returns
            // true. Examples: PC removes it; mobile with showSdkData false removes it; mobile with
            // showSdkData true keeps it.
            searchAdItemList.remove(RequestListSearchAdItemEnum.SDK_MODULE);
        }
        // Sub-company support is checked for the tenant of OrgUtil.getCurrentUser(), not for the
        // user passed to the constructor. The two can differ only if the caller built the command
        // for someone other than the current user.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());

        if(!subCompanySupport) {//未开启分部不显示  发起人分部
            // Without sub-company support the creator sub-company enum joins the skip list. It
            // then gets no item, no operator item, no data and no layout cell.
            unsupportSearchAd.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);
        }
        // Each surviving enum yields several things in turn. It gets a main item stored under
        // getItemid() and an operator item stored under getOptItemid() when that id is non-empty.
        // It may get a default operator value, then its per-enum decoration, and finally exactly
        // one layout cell.
        for(RequestListSearchAdItemEnum searchAdItemEnum : searchAdItemList) {
            if(unsupportSearchAd.contains(searchAdItemEnum)) {
                continue;
            }
            // With a positive workflowId the WORKFLOW enum is skipped completely, so a scoped form
            // offers no workflow picker. Unscoped forms, where workflowId is null or at most 0,
            // keep it.
            if(DataTransUtil.getLongValue(workflowId)>0 && searchAdItemEnum == RequestListSearchAdItemEnum.WORKFLOW) {
                continue;
            }

            // 获取itemId的WeaSearchConditionItem
            WeaSearchConditionItem searchConditionItem =
                RequestListSearchAdUtil.getSearchAdItem(searchAdItemEnum, ismobile, user);
            // The operator item is fetched for every enum. It is stored, and used for the default
            // below, only when the enum's optItemid is non-empty.
            WeaSearchConditionItem optItem = RequestListSearchAdUtil
                .getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(), searchAdItemEnum, user);
            // The main item is stored before the switch decorates it, so the switch changes the
            // stored object in place through searchConditionItem.
            weaSearchCondition.getItems().put(searchAdItemEnum.getItemid(), searchConditionItem);
            if(StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                weaSearchCondition.getItems().put(searchAdItemEnum.getOptItemid(), optItem);
            }

            // 默认选中第一个选项
            if(StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && (optItem != null)
                && !optItem.getOptions().isEmpty()) {
                // Sets the default operator to the id of the first option. Example: operator
                // options [eq, neq] give data[optItemid] = eq's id. A null operator item or one
                // with no options leaves no default, and so does an empty optItemid.
                weaSearchCondition.getData().put(searchAdItemEnum.getOptItemid(), optItem.getOptions().get(0).getId());
            }

            // Decorates the main item according to its enum. Enums with no case here, such as the
            // title or number items, keep exactly what getSearchAdItem built.
            switch(searchAdItemEnum) {
                case WORKFLOW: // 所属审批流
                    // The workflow picker uses the path-definition module's browser with the extra
                    // constructor flag true. The node-tree browsers further down are built the
                    // same way.
                    WeaBrowserBean workflowidBrowser =
                        new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser", true);
                    workflowidBrowser.setHasAdvanceSearch(true);
                    // Attaching the browser is all this case does; it adds no options or
                    // otherParams.
                    searchConditionItem.setBrowserBean(workflowidBrowser);
                    break;
                case CREATOR: // 发起人
                case CREATOR_BASE: // 发起人
                    // Both creator enums fall through to the same resource browser in the
                    // "workflow/core" module, with multi-select and advanced search.
                    WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/core", "resource");
                    creatorBrowser.setMultiple(true);
                    creatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatorBrowser);
                    break;
                case CREATE_DATETIME: // 发起时间
                    // setOtherParams installs a fresh map, so any otherParams getSearchAdItem had
                    // set on this item is discarded before the day-range keys are written.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    // isRange true together with type "day" makes this a day-granular range item.
                    // The same three keys are written for the receive, operate, finish and
                    // smart-process time items.
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    // inSearchAdvanced is added only on mobile. On PC the key is absent rather
                    // than set to false.
                    if(ismobile) { // 发起时间  高级搜索
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case RECEIVE_DATETIME: // 接收时间
                    // Receive time gets the same fresh map and day-range keys as creation time.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    if(ismobile) { // 接收时间 高级搜索
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case OPERATOR_TIME: // 操作时间
                    // Operation time gets the same fresh map and day-range keys, and again adds
                    // inSearchAdvanced only on mobile.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    if(ismobile) { // 操作时间  高级搜索
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case FINISH_DATETIME: // 完成时间
                    // Finish time is the fourth item configured identically with day-range keys.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    if(ismobile) { // 完成时间  高级搜索
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case PERSONAL_TAG:
                    // Personal and public tags use the same "my" module and differ only in the
                    // browser type. Both allow multiple selection and advanced search.
                    WeaBrowserBean personaltagBrowser = new WeaBrowserBean("my", "my");
                    personaltagBrowser.setMultiple(true);
                    personaltagBrowser.setHasAdvanceSearch(true);// 个人标签
                    searchConditionItem.setBrowserBean(personaltagBrowser);
                    break;
                case PUBLIC_TAG:
                    WeaBrowserBean publictagBrowser = new WeaBrowserBean("my", "common");
                    publictagBrowser.setMultiple(true);// 公共标签
                    publictagBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(publictagBrowser);
                    break;
                case TODO_STATUS:
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("0",
                        SystemEnv.getHtmlLabelName(57694, user.getLanguageId(), user.getTenantKey(), "待处理")));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("1",
                        SystemEnv.getHtmlLabelName(57695, user.getLanguageId(), user.getTenantKey(), "待阅")));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("2",
                        SystemEnv.getHtmlLabelName(62866, user.getLanguageId(), user.getTenantKey(), "被退回")));
                    break;
                case CREATOR_DEPT: // 发起人部门
                    // The department browser is multi-select with advanced search; it sets
                    // multi-select after attaching the browser to the item.
                    WeaBrowserBean creatordeptBrowser = new WeaBrowserBean("hrm", "department");
                    creatordeptBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatordeptBrowser);
                    creatordeptBrowser.setMultiple(true);
                    break;
                case CREATOR_SUBCOM: // 发起人分部
                    // This branch is reached only when sub-company support is on, because
                    // otherwise the enum sits in the skip list. It builds a multi-select
                    // subcompany browser.
                    WeaBrowserBean creatorsubcomBrowser = new WeaBrowserBean("hrm", "subcompany");
                    creatorsubcomBrowser.setHasAdvanceSearch(true);
                    creatorsubcomBrowser.setMultiple(true);
                    searchConditionItem.setBrowserBean(creatorsubcomBrowser);
                    break;
                case WORKFLOWTYPE: // 所属类型
                    // The type picker uses the same module URL as the workflow picker, but without
                    // the extra flag and without multi-select.
                    WeaBrowserBean workflowtypeBrowser =
                        new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
                    workflowtypeBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(workflowtypeBrowser);
                    break;
                case REQUESTLEVEL: // 紧急程度
                    // Options start with a blank entry whose value and label are both empty,
                    // followed by one option per level in the map's own iteration order. An empty
                    // map leaves only the blank entry.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));// 下拉数据源 key:级别
                    // The map's key is the level number, and it becomes the option value as text.
                    Set<Integer> requestLevelSet = wfpCustomLevelMap.keySet();
                    for(Integer requestLevel : requestLevelSet) {
                        WfpCustomLevelRpcDto wfpCustomLevel = wfpCustomLevelMap.get(requestLevel);
                        // Null map values are skipped, so a level mapped to null produces no
                        // option.
                        if(wfpCustomLevel != null) {
                            String levelName = wfpCustomLevel.getCustomName();
                            if(StringUtils.isEmpty(levelName)) {
                                levelName = wfpCustomLevel.getDefaultName();
                            }
                            // Example: level 2 with an empty custom name and default name N gives
                            // the option ("2", N). A non-empty custom name always wins over the
                            // default.
                            searchConditionItem.getOptions().add(new WeaSearchConditionOption(
                                DataTransUtil.null2String(requestLevel), levelName));
                        }
                    }
                    break;

                // 请求状态
                case FLOW_STATUS:
                    // The status list is multi-select and has no blank entry. Every status comes
                    // from NORMAL_FLOWSTATUS, minus those that needHideFlowStatus rejects for this
                    // dimension.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.setMultiple(true);
                    for(RequestListFlowStatusSearchAdItemEnum flowStatusItem : RequestListFlowStatusSearchAdItemEnum.NORMAL_FLOWSTATUS) {
                        // 按维度隐藏不适用的状态
                        if(RequestListSearchAdUtil.needHideFlowStatus(dimension, flowStatusItem)) {
                            continue;
                        }
                        // Each option is valued by its status code as text and labelled through
                        // SystemEnv with its label id, falling back to getDesc().
                        searchConditionItem.getOptions()
                            .add(new WeaSearchConditionOption(String.valueOf(flowStatusItem.getStatusCode()),
                                SystemEnv.getHtmlLabelName(flowStatusItem.getLabelid(), user.getLanguageId(),
                                    user.getTenantKey(), flowStatusItem.getDesc())));
                    }
                    break;
                // The join-node picker is a node-tree browser like the current-node one. It has
                // neither the showHistory params nor multi-select.
                case PRINT_JOIN_NODE:
                    WeaBrowserBean DelNodeIdBrowser =
                        new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser", true);
                    DelNodeIdBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(DelNodeIdBrowser);
                    break;
                case FLOW_SECLEVEL: // 密级
                    // Secret level is multi-select. Its options are built fresh, and otherParams
                    // is replaced below by a map holding only allowSelectAll.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.setMultiple(true);
                    HashMap<String, Object> selectAll = new HashMap<>();
                    // allowSelectAll carries a whole option with value "0" and a localized
                    // select-all label, not a plain boolean.
                    selectAll.put("allowSelectAll",
                        new WeaSearchConditionOption("0",
                            SystemEnv.getHtmlLabelName(57813, user.getLanguageId(), user.getTenantKey(), "全选")));
                    searchConditionItem.setOtherParams(selectAll);

                    List<WfDSFormOption> userSecLevelCondition = new ArrayList<>();
                    // containsKey decides the branch. A secretLevel key present with a null value
                    // still takes the first branch and passes the null2String form of that null.
                    if(params.containsKey("secretLevel")) {
                        // 1. 按传入的密级取可选项
                        userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user,
                            DataTransUtil.null2String(params.get("secretLevel")));
                    } else {
                        // 2. 取用户可使用的密级
                        userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user);
                    }

                    // Each secret level becomes an option valued by its id as text and labelled by
                    // getContent(). An empty list leaves the item with no options at all.
                    for(WfDSFormOption flowSecretLevelItem : userSecLevelCondition) {
                        searchConditionItem.getOptions()
                            .add(new WeaSearchConditionOption(String.valueOf(flowSecretLevelItem.getId()),
                                flowSecretLevelItem.getContent()));
                    }
                    break;
                case NODETYPE:
                    // Node type starts with a blank entry, then lists the types in
                    // searchAdNodeType order. Unlike the other labels here, getHtmlLabelName is
                    // called without the tenant key.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                    List<WfpNodeType> searchAdNodeType = WfpNodeType.searchAdNodeType;
                    for(WfpNodeType nodeTypeEnum : searchAdNodeType) {
                        searchConditionItem.getOptions()
                            .add(new WeaSearchConditionOption(String.valueOf(nodeTypeEnum.getType()), SystemEnv
                                .getHtmlLabelName(nodeTypeEnum.getLabelId(), user.getLanguageId(), nodeTypeEnum.getLabel())));
                    }
                    break;
                case CUR_NODE:// 当前节点
                    // The current-node picker is a multi-select node-tree browser; both the
                    // browser and the item are set to multiple.
                    WeaBrowserBean curNodeIdBrowser =
                        new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser", true);
                    Map<String, Object> curNodeIdBrowserParams = new HashMap<>();
                    // showHistory true is the only entry placed in this params map.
                    curNodeIdBrowserParams.put("showHistory", true);
                    curNodeIdBrowser.setDataParams(curNodeIdBrowserParams);
                    curNodeIdBrowser.setMultiple(true);
                    // The same map instance is handed to data params, complete params and
                    // dest-data params. A later change through any one of them is seen by all
                    // three.
                    curNodeIdBrowser.setCompleteParams(curNodeIdBrowserParams);
                    curNodeIdBrowser.setDestDataParams(curNodeIdBrowserParams);
                    curNodeIdBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(curNodeIdBrowser);
                    searchConditionItem.setMultiple(true);
                    break;

                case UNOPERATOR: // 未操作者
                    //记录未操作者
                    WeaBrowserBean unoperatorBrowser = new WeaBrowserBean("hrm", "resource");
                    unoperatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(unoperatorBrowser);
                    break;

                // 相关文档
                case RELATE_DOC:
                    // The related-document, related-HR and related-customer browsers are
                    // single-select with advanced search. Only the related-project browser sets
                    // multi-select.
                    WeaBrowserBean relatedocBrowser = new WeaBrowserBean("doc", "document");
                    relatedocBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(relatedocBrowser);
                    break;
                // 相关人力资源
                case RELATE_HRM:
                    WeaBrowserBean relatehrmBrowser = new WeaBrowserBean("hrm", "resource");
                    relatehrmBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(relatehrmBrowser);
                    break;
                // 相关客户
                case RELATE_CRM:
                    WeaBrowserBean relatecrmBrowser = new WeaBrowserBean("crm", "customer");
                    relatecrmBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(relatecrmBrowser);
                    break;
                // 相关项目
                case RELATE_PRJ:
                    // The project browser uses the "project" module with type "mainlineBrowser";
                    // it is multi-select with advanced search.
                    WeaBrowserBean relateprjBrowser = new WeaBrowserBean("project", "mainlineBrowser");
                    relateprjBrowser.setMultiple(true);// 相关项目
                    relateprjBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(relateprjBrowser);
                    break;
                case WORKFLOW_STATUS: // 流程启用/停用状态
                    // Workflow status offers a blank entry, then the VALID and INVALID codes as
                    // strings with localized labels.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                    searchConditionItem.getOptions()
                        .add(new WeaSearchConditionOption(WfpBaseStatus.VALID.getCode() + "",
                            SystemEnv.getHtmlLabelName(107, user.getLanguageId(), user.getTenantKey(), "启用")));
                    searchConditionItem.getOptions()
                        .add(new WeaSearchConditionOption(WfpBaseStatus.INVALID.getCode() + "",
                            SystemEnv.getHtmlLabelName(56121, user.getLanguageId(), user.getTenantKey(), "停用")));
                    break;
                case JOIN_OPERATOR: // 我已操作
                    WeaBrowserBean joinOperatorBrowser = new WeaBrowserBean("workflow/list", "resource", true);
                    joinOperatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(joinOperatorBrowser);
                    break;
                case SMART_PROCESS_RESULT: // 智能流程走向-结果节点
                case SMART_PROCESS_NODE: // 智能流程走向-指定节点
                    // Both smart-process node enums share this node-tree browser. It excludes
                    // certain node types and node attributes through "nin" conditions.
                    WeaBrowserBean smartProcessNodeIdBrowser =
                        new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser", true);
                    Map<String, String> nodeParam = new HashMap<>();
                    // "nin" pairs with nodeTypes below: the browser is asked to leave out the
                    // listed types.
                    nodeParam.put("nodeTypesCondition", "nin");
                    List<WfpNodeType> spNotSupportNodeTypeList =
                        new ArrayList<>(Arrays.asList(WfpNodeType.START,WfpNodeType.END,WfpNodeType.ROBOT, WfpNodeType.WAIT));
                    // Collects the getType() values in the listed order START, END, ROBOT, WAIT.
                    // Example: codes a, b, c and d join to "a,b,c,d".
                    List<Integer> spNotSupportNodeType = spNotSupportNodeTypeList.stream().map(wfpNodeType -> wfpNodeType.getType())
                        .collect(Collectors.toList());
                    nodeParam.put("nodeTypes", StringUtils.join(spNotSupportNodeType, ","));
                    // A second "nin" condition, this time on node attributes, keyed separately
                    // from the type condition.
                    nodeParam.put("nodeAttrsCondition", "nin");
                    List<WfpNodeAttr> spNotSupportNodeAttrList =
                        new ArrayList<>(Arrays.asList(WfpNodeAttr.FORK_START, WfpNodeAttr.FORK_END));
                    List<Integer> spNotSupportNodeAttr =
                        spNotSupportNodeAttrList.stream().map(WfpNodeAttr1 -> WfpNodeAttr1.getCode()).collect(Collectors.toList());
                    // FORK_START and FORK_END codes are joined in that order with commas, like the
                    // types above.
                    nodeParam.put("nodeAttrs", StringUtils.join(spNotSupportNodeAttr, ","));
                    // All four string entries reach the browser through setCommonParams.
                    smartProcessNodeIdBrowser.setCommonParams(nodeParam);
                    smartProcessNodeIdBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(smartProcessNodeIdBrowser);
                    break;
                case SMART_PROCESS_TIME: // 智能流程走向-流程结束时间+操作时间
                    // The smart-process time item uses the same day-range keys as the other time
                    // items.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    if(ismobile) { // 智能流程走向时间 高级搜索
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case SDK_MODULE:
                    // This branch is reached only on mobile with showSdkData true, because
                    // SDK_MODULE was removed from the list otherwise. Options come in a fixed
                    // order: "-1" for all modules first, then the workflow module.
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.getOptions()
                        .add(new WeaSearchConditionOption("-1",
                                SystemEnv.getHtmlLabelName(153620, user.getLanguageId(), user.getTenantKey(), "全部模块")));
                    // The workflow module option uses SdkModuleEnum.WORKFLOW's id as text and its
                    // user-specific module name.
                    searchConditionItem.getOptions()
                            .add(new WeaSearchConditionOption(String.valueOf(SdkModuleEnum.WORKFLOW.getId()),
                                    SdkModuleEnum.WORKFLOW.getModuleName(user)));
                    // The default is written under the literal key "sdkModule" and preselects the
                    // all-modules option.
                    weaSearchCondition.getData().put("sdkModule", "-1");
                    // Every module in the SDK setting's range list is appended after the two fixed
                    // options, valued by its id as text.
                    sdkSetting.getRangeSdkModule().forEach(child -> {
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(child.getId()),  child.getModuleName(user)));
                    });
                    break;
                default:
                    break;
            }

            // On mobile getSearchLayout is called with 8, and each cell gets its own singleton
            // row.
            if(ismobile) {
                WeaSearchConditionLayout itemLayout =
                    RequestListSearchAdUtil.getSearchLayout(searchAdItemEnum, "commonGroup", 8, user);
                if(searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS) {// 设置隐藏状态
                    // Only the FLOW_STATUS cell gets its hide flag from the dimension, overriding
                    // what getSearchLayout set. The PC branch does the same.
                    itemLayout.setHide(RequestListSearchAdUtil.getWorkFlowStatusHide(dimension));
                }
                // singletonList rows are fixed-size, so nothing can later be appended to a mobile
                // row.
                layouts.add(Collections.singletonList(itemLayout));
            } else {
                // On PC getSearchLayout is called with 6, and every cell is appended to the single
                // row 0.
                WeaSearchConditionLayout itemLayout =
                    RequestListSearchAdUtil.getSearchLayout(searchAdItemEnum, "commonGroup", 6, user);
                if(searchAdItemEnum == RequestListSearchAdItemEnum.FLOW_STATUS) {// 设置隐藏状态
                    itemLayout.setHide(RequestListSearchAdUtil.getWorkFlowStatusHide(dimension));
                }
                // The first PC cell creates row 0, and later cells append to it. PC output
                // therefore has one row, or none if every enum was skipped.
                if(layouts.isEmpty()) {
                    layouts.add(new ArrayList<>());
                }
                layouts.get(0).add(itemLayout);
            }

        }
        // The layout is attached last, once items and data are complete.
        weaSearchCondition.setLayout(layouts);
        return weaSearchCondition;
    }

    /**
     * 获取PC端高级搜索项布局
     */
    private List<List<WeaSearchConditionLayout>> getPcSearchLayout() {
        // 获取itemId的WeaSearchConditionLayout
        List<List<WeaSearchConditionLayout>> pcLayouts = new ArrayList<>();
        // Builds a fixed PC layout of 21 cells in one row, all in commonGroup. Each cell's label
        // comes from SystemEnv, and its hide and quick-search flags come from its enum. No
        // purchase, dimension, workflow or sub-company filter is applied here.
        List<WeaSearchConditionLayout> layouts = new ArrayList<>();
        // Each cell is built from a layout id, a localized label, a group and item ids. Where an
        // operator exists, its id is listed before the main item id.
        WeaSearchConditionLayout workflowidLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW.getLayoutid(),
                SystemEnv.getHtmlLabelName(53771, user.getLanguageId(), user.getTenantKey(), "所属审批流"), "commonGroup",
                new String[] {RequestListSearchAdItemEnum.WORKFLOW.getOptItemid(), RequestListSearchAdItemEnum.WORKFLOW.getItemid()});
        // Quick search and hide are copied straight from the enum constants, not from the
        // dimension.
        workflowidLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW.isSupportQuickSearch());
        workflowidLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW.isHide());
        // The workflow cell is the only one flagged custom, and the mobile builder does the same.
        workflowidLayout.setCustom(true);
        layouts.add(workflowidLayout);

        WeaSearchConditionLayout requestnameLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTNAME.getLayoutid(),
                SystemEnv.getHtmlLabelName(57986, user.getLanguageId(), user.getTenantKey(), "标题"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.REQUESTNAME.getOptItemid(), RequestListSearchAdItemEnum.REQUESTNAME.getItemid()});
        requestnameLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTNAME.isSupportQuickSearch());
        requestnameLayout.setHide(RequestListSearchAdItemEnum.REQUESTNAME.isHide());
        layouts.add(requestnameLayout);

        WeaSearchConditionLayout requestmarkLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTMARK.getLayoutid(),
                SystemEnv.getHtmlLabelName(57987, user.getLanguageId(), user.getTenantKey(), "编号"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.REQUESTMARK.getOptItemid(), RequestListSearchAdItemEnum.REQUESTMARK.getItemid()});
        requestmarkLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTMARK.isSupportQuickSearch());
        requestmarkLayout.setHide(RequestListSearchAdItemEnum.REQUESTMARK.isHide());
        layouts.add(requestmarkLayout);

        WeaSearchConditionLayout creatorLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR.getLayoutid(),
                SystemEnv.getHtmlLabelName(1914, user.getLanguageId(), user.getTenantKey(), "发起人"), "commonGroup",
                new String[] {RequestListSearchAdItemEnum.CREATOR.getOptItemid(), RequestListSearchAdItemEnum.CREATOR.getItemid()});
        creatorLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR.isSupportQuickSearch());
        creatorLayout.setHide(RequestListSearchAdItemEnum.CREATOR.isHide());
        layouts.add(creatorLayout);

        // The status, creation-time, finish-time, flow-status and secret-level cells list only the
        // main item id, with no operator id.
        WeaSearchConditionLayout workflowStatusLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW_STATUS.getLayoutid(),
                SystemEnv.getHtmlLabelName(56125, user.getLanguageId(), user.getTenantKey(), "审批流状态"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.WORKFLOW_STATUS.getItemid()});
        workflowStatusLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isSupportQuickSearch());
        workflowStatusLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isHide());
        layouts.add(workflowStatusLayout);

        WeaSearchConditionLayout createdatetimeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATE_DATETIME.getLayoutid(),
                SystemEnv.getHtmlLabelName(91350, user.getLanguageId(), user.getTenantKey(), "发起时间"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATE_DATETIME.getItemid()});
        createdatetimeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATE_DATETIME.isSupportQuickSearch());
        createdatetimeLayout.setHide(RequestListSearchAdItemEnum.CREATE_DATETIME.isHide());
        layouts.add(createdatetimeLayout);

        // The receivedatetime cell is built entirely from FINISH_DATETIME's ids and flags.
        WeaSearchConditionLayout receivedatetimeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FINISH_DATETIME.getLayoutid(),
                SystemEnv.getHtmlLabelName(61433, user.getLanguageId(), user.getTenantKey(), "结束时间"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.FINISH_DATETIME.getItemid()});
        receivedatetimeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FINISH_DATETIME.isSupportQuickSearch());
        receivedatetimeLayout.setHide(RequestListSearchAdItemEnum.FINISH_DATETIME.isHide());
        layouts.add(receivedatetimeLayout);

        WeaSearchConditionLayout personaltagLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PERSONAL_TAG.getLayoutid(),
                SystemEnv.getHtmlLabelName(57992, user.getLanguageId(), user.getTenantKey(), "个人标签"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.PERSONAL_TAG.getOptItemid(), RequestListSearchAdItemEnum.PERSONAL_TAG.getItemid()});
        personaltagLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PERSONAL_TAG.isSupportQuickSearch());
        personaltagLayout.setHide(RequestListSearchAdItemEnum.PERSONAL_TAG.isHide());
        layouts.add(personaltagLayout);

        WeaSearchConditionLayout publictagLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PUBLIC_TAG.getLayoutid(),
                SystemEnv.getHtmlLabelName(57407, user.getLanguageId(), user.getTenantKey(), "公共标签"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.PUBLIC_TAG.getOptItemid(), RequestListSearchAdItemEnum.PUBLIC_TAG.getItemid()});
        publictagLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PUBLIC_TAG.isSupportQuickSearch());
        publictagLayout.setHide(RequestListSearchAdItemEnum.PUBLIC_TAG.isHide());
        layouts.add(publictagLayout);

        WeaSearchConditionLayout creatordeptLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_DEPT.getLayoutid(),
                SystemEnv.getHtmlLabelName(1916, user.getLanguageId(), user.getTenantKey(), "发起人部门"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_DEPT.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_DEPT.getItemid()});
        creatordeptLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_DEPT.isSupportQuickSearch());
        creatordeptLayout.setHide(RequestListSearchAdItemEnum.CREATOR_DEPT.isHide());
        layouts.add(creatordeptLayout);

        WeaSearchConditionLayout creatorsubcomLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_SUBCOM.getLayoutid(),
                SystemEnv.getHtmlLabelName(1917, user.getLanguageId(), user.getTenantKey(), "发起人分部"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_SUBCOM.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_SUBCOM.getItemid()});
        creatorsubcomLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isSupportQuickSearch());
        creatorsubcomLayout.setHide(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isHide());
        layouts.add(creatorsubcomLayout);

        WeaSearchConditionLayout workflowtypeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOWTYPE.getLayoutid(),
                SystemEnv.getHtmlLabelName(57993, user.getLanguageId(), user.getTenantKey(), "所属类型"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.WORKFLOWTYPE.getOptItemid(), RequestListSearchAdItemEnum.WORKFLOWTYPE.getItemid()});
        workflowtypeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOWTYPE.isSupportQuickSearch());
        workflowtypeLayout.setHide(RequestListSearchAdItemEnum.WORKFLOWTYPE.isHide());
        layouts.add(workflowtypeLayout);

        WeaSearchConditionLayout flowstatusLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_STATUS.getLayoutid(),
                SystemEnv.getHtmlLabelName(27783, user.getLanguageId(), user.getTenantKey(), "审批状态"),
                "commonGroup", new String[] { RequestListSearchAdItemEnum.FLOW_STATUS.getItemid()});
        flowstatusLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_STATUS.isSupportQuickSearch());
        flowstatusLayout.setHide(RequestListSearchAdItemEnum.FLOW_STATUS.isHide());
        layouts.add(flowstatusLayout);

        WeaSearchConditionLayout flowsecLevelLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_SECLEVEL.getLayoutid(),
                SystemEnv.getHtmlLabelName(95077, user.getLanguageId(), user.getTenantKey(), "密级"),
                "commonGroup", new String[] { RequestListSearchAdItemEnum.FLOW_SECLEVEL.getItemid()});
        flowsecLevelLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isSupportQuickSearch());
        flowsecLevelLayout.setHide(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isHide());
        layouts.add(flowsecLevelLayout);
        WeaSearchConditionLayout nodetypeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.NODETYPE.getLayoutid(),
                SystemEnv.getHtmlLabelName(57432, user.getLanguageId(), user.getTenantKey(), "节点类型"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.NODETYPE.getOptItemid(), RequestListSearchAdItemEnum.NODETYPE.getItemid()});
        nodetypeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.NODETYPE.isSupportQuickSearch());
        nodetypeLayout.setHide(RequestListSearchAdItemEnum.NODETYPE.isHide());
        layouts.add(nodetypeLayout);

        WeaSearchConditionLayout unoperatorLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.UNOPERATOR.getLayoutid(),
                SystemEnv.getHtmlLabelName(57638, user.getLanguageId(), user.getTenantKey(), "未操作者"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.UNOPERATOR.getOptItemid(), RequestListSearchAdItemEnum.UNOPERATOR.getItemid()});
        unoperatorLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.UNOPERATOR.isSupportQuickSearch());
        unoperatorLayout.setHide(RequestListSearchAdItemEnum.UNOPERATOR.isHide());
        layouts.add(unoperatorLayout);

        WeaSearchConditionLayout relatedocLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_DOC.getLayoutid(),
                SystemEnv.getHtmlLabelName(58916, user.getLanguageId(), user.getTenantKey(), "相关文档"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_DOC.getOptItemid(), RequestListSearchAdItemEnum.RELATE_DOC.getItemid()});
        relatedocLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_DOC.isSupportQuickSearch());
        relatedocLayout.setHide(RequestListSearchAdItemEnum.RELATE_DOC.isHide());
        layouts.add(relatedocLayout);

        WeaSearchConditionLayout relatehrmLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_HRM.getLayoutid(),
                SystemEnv.getHtmlLabelName(56330, user.getLanguageId(), user.getTenantKey(), "人力资源"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_HRM.getOptItemid(), RequestListSearchAdItemEnum.RELATE_HRM.getItemid()});
        relatehrmLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_HRM.isSupportQuickSearch());
        relatehrmLayout.setHide(RequestListSearchAdItemEnum.RELATE_HRM.isHide());
        layouts.add(relatehrmLayout);

        WeaSearchConditionLayout relatecrmLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_CRM.getLayoutid(),
                SystemEnv.getHtmlLabelName(58917, user.getLanguageId(), user.getTenantKey(), "相关客户"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_CRM.getOptItemid(), RequestListSearchAdItemEnum.RELATE_CRM.getItemid()});
        relatecrmLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_CRM.isSupportQuickSearch());
        relatecrmLayout.setHide(RequestListSearchAdItemEnum.RELATE_CRM.isHide());
        layouts.add(relatecrmLayout);

        WeaSearchConditionLayout relateprjLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_PRJ.getLayoutid(),
                SystemEnv.getHtmlLabelName(57994, user.getLanguageId(), user.getTenantKey(), "项目"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_PRJ.getOptItemid(), RequestListSearchAdItemEnum.RELATE_PRJ.getItemid()});
        relateprjLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_PRJ.isSupportQuickSearch());
        relateprjLayout.setHide(RequestListSearchAdItemEnum.RELATE_PRJ.isHide());
        layouts.add(relateprjLayout);

        WeaSearchConditionLayout creatorcodeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_CODE.getLayoutid(),
                SystemEnv.getHtmlLabelName(58918, user.getLanguageId(), user.getTenantKey(), "发起人编号"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_CODE.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_CODE.getItemid()});
        creatorcodeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_CODE.isSupportQuickSearch());
        creatorcodeLayout.setHide(RequestListSearchAdItemEnum.CREATOR_CODE.isHide());
        layouts.add(creatorcodeLayout);
        // All 21 cells go into the single row, so the result holds exactly one row.
        pcLayouts.add(layouts);


        // Label span 6 is set on every cell after construction, so no cell above needs its own
        // call.
        pcLayouts.forEach(itemList -> {
            itemList.forEach(item -> {
                item.setLabelSpan(6);
            });
        });
        return pcLayouts;
    }

    /**
     * 获取移动端布局
     */
    private List<List<WeaSearchConditionLayout>> getMobileSearchLayout() {
        // Builds a fixed mobile layout of 21 singleton rows, one per cell, with cells in the same
        // order as the PC builder. The workflow cell uses group "workflowGroup" instead of
        // "commonGroup", and every cell finally gets label span 8.
        List<List<WeaSearchConditionLayout>> mobileLayouts = new ArrayList<>();
        List<WeaSearchConditionLayout> layoutWorkflow = new ArrayList<>();
        WeaSearchConditionLayout workflowidLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW.getLayoutid(),
                SystemEnv.getHtmlLabelName(53771, user.getLanguageId(), user.getTenantKey(), "所属审批流"), "workflowGroup",
                new String[] { RequestListSearchAdItemEnum.WORKFLOW.getOptItemid(), RequestListSearchAdItemEnum.WORKFLOW.getItemid()});
        workflowidLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW.isSupportQuickSearch());
        workflowidLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW.isHide());
        workflowidLayout.setCustom(true);
        // The workflow cell is flagged custom and placed in its own row, like every other cell
        // here.
        layoutWorkflow.add(workflowidLayout);

        List<WeaSearchConditionLayout> requestnameLayouts = new ArrayList<>();
        WeaSearchConditionLayout requestnameLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTNAME.getLayoutid(),
                SystemEnv.getHtmlLabelName(57986, user.getLanguageId(), user.getTenantKey(), "标题"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.REQUESTNAME.getOptItemid(), RequestListSearchAdItemEnum.REQUESTNAME.getItemid()});
        requestnameLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTNAME.isSupportQuickSearch());
        requestnameLayout.setHide(RequestListSearchAdItemEnum.REQUESTNAME.isHide());
        requestnameLayouts.add(requestnameLayout);

        List<WeaSearchConditionLayout> requestmarkLayouts = new ArrayList<>();
        WeaSearchConditionLayout requestmarkLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.REQUESTMARK.getLayoutid(),
                SystemEnv.getHtmlLabelName(57987, user.getLanguageId(), user.getTenantKey(), "编号"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.REQUESTMARK.getOptItemid(), RequestListSearchAdItemEnum.REQUESTMARK.getItemid()});
        requestmarkLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.REQUESTMARK.isSupportQuickSearch());
        requestmarkLayout.setHide(RequestListSearchAdItemEnum.REQUESTMARK.isHide());
        requestmarkLayouts.add(requestmarkLayout);

        List<WeaSearchConditionLayout> creatorLayouts = new ArrayList<>();
        WeaSearchConditionLayout creatorLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR.getLayoutid(),
                SystemEnv.getHtmlLabelName(1914, user.getLanguageId(), user.getTenantKey(), "发起人"), "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR.getOptItemid(), RequestListSearchAdItemEnum.CREATOR.getItemid()});
        creatorLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR.isSupportQuickSearch());
        creatorLayout.setHide(RequestListSearchAdItemEnum.CREATOR.isHide());
        creatorLayouts.add(creatorLayout);

        List<WeaSearchConditionLayout> workflowStatusLayouts = new ArrayList<>();
        WeaSearchConditionLayout workflowStatusLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOW_STATUS.getLayoutid(),
                SystemEnv.getHtmlLabelName(56125, user.getLanguageId(), user.getTenantKey(), "审批流状态"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.WORKFLOW_STATUS.getItemid()});
        workflowStatusLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isSupportQuickSearch());
        workflowStatusLayout.setHide(RequestListSearchAdItemEnum.WORKFLOW_STATUS.isHide());
        workflowStatusLayouts.add(workflowStatusLayout);

        List<WeaSearchConditionLayout> createdatetimeLayouts = new ArrayList<>();
        WeaSearchConditionLayout createdatetimeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATE_DATETIME.getLayoutid(),
                SystemEnv.getHtmlLabelName(91350, user.getLanguageId(), user.getTenantKey(), "发起时间"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATE_DATETIME.getItemid()});
        createdatetimeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATE_DATETIME.isSupportQuickSearch());
        createdatetimeLayout.setHide(RequestListSearchAdItemEnum.CREATE_DATETIME.isHide());
        createdatetimeLayouts.add(createdatetimeLayout);

        List<WeaSearchConditionLayout> receivedatetimeLayouts = new ArrayList<>();
        WeaSearchConditionLayout receivedatetimeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FINISH_DATETIME.getLayoutid(),
                SystemEnv.getHtmlLabelName(61433, user.getLanguageId(), user.getTenantKey(), "结束时间"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.FINISH_DATETIME.getItemid()});
        receivedatetimeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FINISH_DATETIME.isSupportQuickSearch());
        receivedatetimeLayout.setHide(RequestListSearchAdItemEnum.FINISH_DATETIME.isHide());
        receivedatetimeLayouts.add(receivedatetimeLayout);

        List<WeaSearchConditionLayout> personaltagLayouts = new ArrayList<>();
        WeaSearchConditionLayout personaltagLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PERSONAL_TAG.getLayoutid(),
                SystemEnv.getHtmlLabelName(57992, user.getLanguageId(), user.getTenantKey(), "个人标签"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.PERSONAL_TAG.getOptItemid(), RequestListSearchAdItemEnum.PERSONAL_TAG.getItemid()});
        personaltagLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PERSONAL_TAG.isSupportQuickSearch());
        personaltagLayout.setHide(RequestListSearchAdItemEnum.PERSONAL_TAG.isHide());
        personaltagLayouts.add(personaltagLayout);

        List<WeaSearchConditionLayout> publictagLayouts = new ArrayList<>();
        WeaSearchConditionLayout publictagLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.PUBLIC_TAG.getLayoutid(),
                SystemEnv.getHtmlLabelName(57407, user.getLanguageId(), user.getTenantKey(), "公共标签"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.PUBLIC_TAG.getOptItemid(), RequestListSearchAdItemEnum.PUBLIC_TAG.getItemid()});
        publictagLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.PUBLIC_TAG.isSupportQuickSearch());
        publictagLayout.setHide(RequestListSearchAdItemEnum.PUBLIC_TAG.isHide());
        publictagLayouts.add(publictagLayout);

        List<WeaSearchConditionLayout> creatordeptLayouts = new ArrayList<>();
        WeaSearchConditionLayout creatordeptLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_DEPT.getLayoutid(),
                SystemEnv.getHtmlLabelName(1916, user.getLanguageId(), user.getTenantKey(), "发起人部门"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_DEPT.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_DEPT.getItemid()});
        creatordeptLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_DEPT.isSupportQuickSearch());
        creatordeptLayout.setHide(RequestListSearchAdItemEnum.CREATOR_DEPT.isHide());
        creatordeptLayouts.add(creatordeptLayout);

        List<WeaSearchConditionLayout> creatorsubcomLayouts = new ArrayList<>();
        WeaSearchConditionLayout creatorsubcomLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_SUBCOM.getLayoutid(),
                SystemEnv.getHtmlLabelName(1917, user.getLanguageId(), user.getTenantKey(), "发起人分部"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_SUBCOM.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_SUBCOM.getItemid()});
        creatorsubcomLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isSupportQuickSearch());
        creatorsubcomLayout.setHide(RequestListSearchAdItemEnum.CREATOR_SUBCOM.isHide());
        creatorsubcomLayouts.add(creatorsubcomLayout);

        List<WeaSearchConditionLayout> workflowtypeLayouts = new ArrayList<>();
        WeaSearchConditionLayout workflowtypeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.WORKFLOWTYPE.getLayoutid(),
                SystemEnv.getHtmlLabelName(57993, user.getLanguageId(), user.getTenantKey(), "所属类型"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.WORKFLOWTYPE.getOptItemid(), RequestListSearchAdItemEnum.WORKFLOWTYPE.getItemid()});
        workflowtypeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.WORKFLOWTYPE.isSupportQuickSearch());
        workflowtypeLayout.setHide(RequestListSearchAdItemEnum.WORKFLOWTYPE.isHide());
        workflowtypeLayouts.add(workflowtypeLayout);

        List<WeaSearchConditionLayout> flowstatusLayouts = new ArrayList<>();
        WeaSearchConditionLayout flowstatusLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_STATUS.getLayoutid(),
                SystemEnv.getHtmlLabelName(27783, user.getLanguageId(), user.getTenantKey(), "审批状态"),
                "commonGroup", new String[] { RequestListSearchAdItemEnum.FLOW_STATUS.getItemid()});
        flowstatusLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_STATUS.isSupportQuickSearch());
        flowstatusLayout.setHide(RequestListSearchAdItemEnum.FLOW_STATUS.isHide());
        flowstatusLayouts.add(flowstatusLayout);

        List<WeaSearchConditionLayout> flowsecLevelLayouts = new ArrayList<>();
        WeaSearchConditionLayout flowsecLevelLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.FLOW_SECLEVEL.getLayoutid(),
                SystemEnv.getHtmlLabelName(27783, user.getLanguageId(), user.getTenantKey(), "密级"),
                "commonGroup", new String[] { RequestListSearchAdItemEnum.FLOW_SECLEVEL.getItemid()});
        flowsecLevelLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isSupportQuickSearch());
        flowsecLevelLayout.setHide(RequestListSearchAdItemEnum.FLOW_SECLEVEL.isHide());
        flowsecLevelLayouts.add(flowsecLevelLayout);

        List<WeaSearchConditionLayout> nodetypeLayouts = new ArrayList<>();
        WeaSearchConditionLayout nodetypeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.NODETYPE.getLayoutid(),
                SystemEnv.getHtmlLabelName(57432, user.getLanguageId(), user.getTenantKey(), "节点类型"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.NODETYPE.getOptItemid(), RequestListSearchAdItemEnum.NODETYPE.getItemid()});
        nodetypeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.NODETYPE.isSupportQuickSearch());
        nodetypeLayout.setHide(RequestListSearchAdItemEnum.NODETYPE.isHide());
        nodetypeLayouts.add(nodetypeLayout);

        List<WeaSearchConditionLayout> unoperatorLayouts = new ArrayList<>();
        WeaSearchConditionLayout unoperatorLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.UNOPERATOR.getLayoutid(),
                SystemEnv.getHtmlLabelName(57638, user.getLanguageId(), user.getTenantKey(), "未操作者"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.UNOPERATOR.getOptItemid(), RequestListSearchAdItemEnum.UNOPERATOR.getItemid()});
        unoperatorLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.UNOPERATOR.isSupportQuickSearch());
        unoperatorLayout.setHide(RequestListSearchAdItemEnum.UNOPERATOR.isHide());
        unoperatorLayouts.add(unoperatorLayout);

        List<WeaSearchConditionLayout> relatedocLayouts = new ArrayList<>();
        WeaSearchConditionLayout relatedocLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_DOC.getLayoutid(),
                SystemEnv.getHtmlLabelName(58916, user.getLanguageId(), user.getTenantKey(), "相关文档"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_DOC.getOptItemid(), RequestListSearchAdItemEnum.RELATE_DOC.getItemid()});
        relatedocLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_DOC.isSupportQuickSearch());
        relatedocLayout.setHide(RequestListSearchAdItemEnum.RELATE_DOC.isHide());
        relatedocLayouts.add(relatedocLayout);

        List<WeaSearchConditionLayout> relatehrmLayouts = new ArrayList<>();
        WeaSearchConditionLayout relatehrmLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_HRM.getLayoutid(),
                SystemEnv.getHtmlLabelName(56330, user.getLanguageId(), user.getTenantKey(), "人力资源"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_HRM.getOptItemid(), RequestListSearchAdItemEnum.RELATE_HRM.getItemid()});
        relatehrmLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_HRM.isSupportQuickSearch());
        relatehrmLayout.setHide(RequestListSearchAdItemEnum.RELATE_HRM.isHide());
        relatehrmLayouts.add(relatehrmLayout);

        List<WeaSearchConditionLayout> relatecrmLayouts = new ArrayList<>();
        WeaSearchConditionLayout relatecrmLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_CRM.getLayoutid(),
                SystemEnv.getHtmlLabelName(58917, user.getLanguageId(), user.getTenantKey(), "相关客户"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_CRM.getOptItemid(), RequestListSearchAdItemEnum.RELATE_CRM.getItemid()});
        relatecrmLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_CRM.isSupportQuickSearch());
        relatecrmLayout.setHide(RequestListSearchAdItemEnum.RELATE_CRM.isHide());
        relatecrmLayouts.add(relatecrmLayout);

        List<WeaSearchConditionLayout> relateprjLayouts = new ArrayList<>();
        WeaSearchConditionLayout relateprjLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.RELATE_PRJ.getLayoutid(),
                SystemEnv.getHtmlLabelName(57994, user.getLanguageId(), user.getTenantKey(), "项目"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.RELATE_PRJ.getOptItemid(), RequestListSearchAdItemEnum.RELATE_PRJ.getItemid()});
        relateprjLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.RELATE_PRJ.isSupportQuickSearch());
        relateprjLayout.setHide(RequestListSearchAdItemEnum.RELATE_PRJ.isHide());
        relateprjLayouts.add(relateprjLayout);

        List<WeaSearchConditionLayout> creatorcodeLayouts = new ArrayList<>();
        WeaSearchConditionLayout creatorcodeLayout =
            new WeaSearchConditionLayout(RequestListSearchAdItemEnum.CREATOR_CODE.getLayoutid(),
                SystemEnv.getHtmlLabelName(58918, user.getLanguageId(), user.getTenantKey(), "发起人编号"),
                "commonGroup",
                new String[] { RequestListSearchAdItemEnum.CREATOR_CODE.getOptItemid(), RequestListSearchAdItemEnum.CREATOR_CODE.getItemid()});
        creatorcodeLayout.setNeedQuickSearch(RequestListSearchAdItemEnum.CREATOR_CODE.isSupportQuickSearch());
        creatorcodeLayout.setHide(RequestListSearchAdItemEnum.CREATOR_CODE.isHide());
        creatorcodeLayouts.add(creatorcodeLayout);


        // The add order below, not the order in which cells were built, decides row order.
        mobileLayouts.add(layoutWorkflow);
        mobileLayouts.add(requestnameLayouts);
        mobileLayouts.add(requestmarkLayouts);
        mobileLayouts.add(creatorLayouts);
        mobileLayouts.add(workflowStatusLayouts);
        mobileLayouts.add(createdatetimeLayouts);
        mobileLayouts.add(receivedatetimeLayouts);
        mobileLayouts.add(personaltagLayouts);
        mobileLayouts.add(publictagLayouts);
        mobileLayouts.add(creatordeptLayouts);
        mobileLayouts.add(creatorsubcomLayouts);
        mobileLayouts.add(workflowtypeLayouts);
        mobileLayouts.add(flowstatusLayouts);
        mobileLayouts.add(flowsecLevelLayouts);
        mobileLayouts.add(nodetypeLayouts);
        mobileLayouts.add(unoperatorLayouts);
        mobileLayouts.add(relatedocLayouts);
        mobileLayouts.add(relatehrmLayouts);
        mobileLayouts.add(relatecrmLayouts);
        mobileLayouts.add(relateprjLayouts);
        mobileLayouts.add(creatorcodeLayouts);

        // Label span 8 is applied to the single cell of every row.
        mobileLayouts.forEach(itemList -> {
            itemList.forEach(item -> {
                item.setLabelSpan(8);
            });
        });
        return mobileLayouts;
    }

}
