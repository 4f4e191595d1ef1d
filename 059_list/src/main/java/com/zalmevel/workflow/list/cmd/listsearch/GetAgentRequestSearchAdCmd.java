package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 获取代理列表高级查询条件
 */
public class GetAgentRequestSearchAdCmd extends AbstractCommand<WeaSearchCondition> {
    /**
     * True only when the "isFrom" parameter equals "mobile"; it selects the mobile item form, the
     * layout column value and the row shape.
     */
    private boolean ismobile;
    /**
     * The constructor replaces the default 7 with the language id looked up for the user's id.
     */
    private int languageid = 7;
    private String tenantKey;
    /**
     * Empty when the parameter is absent; it prefixes the condition key, and the values "agentOut"
     * and "myAgent" change which agent-user items appear.
     */
    private String pageType;

    public GetAgentRequestSearchAdCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        // Calls longValue on the user id, so both the user and its id must be non-null.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId().longValue());
        this.user = user;
        this.ismobile = "mobile".equals(DataTransUtil.null2String(params.get("isFrom")));
        this.pageType = DataTransUtil.null2String(this.params.get("pageType"));
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // For example, pageType "agentOut" gives the key "agentOutRequestListCondition", and an
        // empty pageType gives "RequestListCondition".
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition(pageType + "RequestListCondition");
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        // 不支持和被代理流程相关的，高级查询项
        List<RequestListSearchAdItemEnum> unsupportSearchAd = new ArrayList<>(Arrays.asList(RequestListSearchAdItemEnum.RELATE_DOC, RequestListSearchAdItemEnum.RELATE_HRM, RequestListSearchAdItemEnum.RELATE_CRM, RequestListSearchAdItemEnum.TODO_STATUS));
        // 判断模块是否付费
        unsupportSearchAd.addAll(RequestListPurchaseModuleUtil.getUnPurchaseSearchAd(RequestListDimensionEnum.AGENT, user));

        // One item instance is registered under several keys, and each key defaults to
        // "targetUser"; these keys are the ones the layout cascade rules below refer to.
        WeaSearchConditionItem hrmOptItem = RequestListSearchAdUtil.getHrmOptSearchAdItem(user);
        weaSearchCondition.getItems().put("hrmOpt", hrmOptItem);
        weaSearchCondition.getData().put("hrmOpt", "targetUser");

        weaSearchCondition.getItems().put("beAgentUserHrmOpt", hrmOptItem);
        weaSearchCondition.getData().put("beAgentUserHrmOpt", "targetUser");
        // The agent-user operator item is registered only on the "agentOut" page.
        if ("agentOut".equals(pageType)) {
            weaSearchCondition.getItems().put("agentUserHrmOpt", hrmOptItem);
            weaSearchCondition.getData().put("agentUserHrmOpt", "targetUser");
        }

        // 高级查询项分组信息，设置分组
        List<WeaSearchConditionGroup> groupList = new ArrayList<>();
        // Each label is looked up by id for the user's language and tenant, and the Chinese text
        // is the fallback.
        groupList.add(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(57937L, user.getLanguageId(), user.getTenantKey(), "常用条件")));
        WeaSearchConditionGroup weaSearchOtherGroup = new WeaSearchConditionGroup("otherGroup", SystemEnv.getHtmlLabelName(57940L, user.getLanguageId(), user.getTenantKey(), "其他条件"));
        // Only the "otherGroup" group is marked custom; "commonGroup" is not.
        weaSearchOtherGroup.setCustom(true);
        groupList.add(weaSearchOtherGroup);
        weaSearchCondition.setGroups(groupList);

        // 获取流程紧急程度
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
        List<RequestListSearchAdItemEnum> searchAdItemList = RequestListSearchAdUtil.getSearchItemEnumListByDimension(RequestListDimensionEnum.AGENT);

        // Subcompany support is checked for the tenant of OrgUtil's current user, not for this
        // command's user field.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
        if (!subCompanySupport) {
            // 不支持该高级查询项
            unsupportSearchAd.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);
        }

        for (RequestListSearchAdItemEnum searchAdItemEnum : searchAdItemList) {
            // 我的代理场景下，禁用代理人筛选条件
            if (unsupportSearchAd.contains(searchAdItemEnum)
                    || ("myAgent".equals(pageType) && RequestListSearchAdItemEnum.AGENT_USER == searchAdItemEnum)) {
                // Skipped items get no entry in items, data or layout.
                continue;
            }
            WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil
                    .getSearchAdItem(searchAdItemEnum, ismobile, user);
            WeaSearchConditionItem optItem = RequestListSearchAdUtil
                    .getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(), searchAdItemEnum, user);

            weaSearchCondition.getItems().put(searchAdItemEnum.getItemid(), searchConditionItem);

            // The operator item is stored only when the enum declares an operator item id.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                weaSearchCondition.getItems().put(searchAdItemEnum.getOptItemid(), optItem);
            }
            // The default value is the first option's id, and it is set only when the operator
            // item exists and has options.
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && optItem != null && !optItem.getOptions().isEmpty()) {
                weaSearchCondition.getData().put(searchAdItemEnum.getOptItemid(), optItem.getOptions().get(0).getId());
            }
            // Each case configures the item just created; enum values without a case keep what
            // getSearchAdItem returned.
            switch (searchAdItemEnum) {
                case WORKFLOW:
                    WeaBrowserBean workflowidBrowser =
                            new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathBrowser",true);
                    workflowidBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(workflowidBrowser);
                    break;
                case FLOW_SECLEVEL:
                    // Options are rebuilt from the user's security levels; the select-all option
                    // goes in other params with id "0".
                    searchConditionItem.setOptions(new ArrayList<>());
                    searchConditionItem.setMultiple(true);
                    // 设置全选
                    HashMap<String, Object> selectAll = new HashMap<>();
                    selectAll.put("allowSelectAll", new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(57813L, user.getLanguageId(), user.getTenantKey(), "全选")));
                    searchConditionItem.setOtherParams(selectAll);
                    // 获取密级信息
                    List<WfDSFormOption> userSecLevelCondition = new ArrayList<>();
                    // The presence of the key, not its value, picks the overload; a null value is
                    // passed on as a string through null2String.
                    if (params.containsKey("secretLevel")) {
                        userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user, DataTransUtil.null2String(params.get("secretLevel")));
                    } else {
                        userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user);
                    }
                    for (WfDSFormOption flowSecretLevelItem : userSecLevelCondition) {
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowSecretLevelItem.getId()), flowSecretLevelItem.getContent()));
                    }
                    break;
                case CREATOR:
                case BE_AGENT_USER:
                case AGENT_USER:
                    // Creator, be-agent user and agent user share this multi-select resource
                    // browser, which includes part-time staff.
                    WeaBrowserBean creatorBrowser = new WeaBrowserBean("workflow/list", "resource");
                    creatorBrowser.setMultiple(true);
                    creatorBrowser.setHasAdvanceSearch(true);
                    creatorBrowser.setCommonParams(Collections.singletonMap("showPartTime", true));
                    searchConditionItem.setBrowserBean(creatorBrowser);
                    break;
                case RECEIVE_DATETIME:
                    // Configures a day-granularity date range; on mobile it is also flagged as
                    // shown inside the advanced search.
                    searchConditionItem.setOtherParams(new HashMap<>());
                    searchConditionItem.getOtherParams().put("type", "day");
                    searchConditionItem.getOtherParams().put("isRange", true);
                    searchConditionItem.getOtherParams().put("realDateValue", true);
                    if (ismobile) {
                        searchConditionItem.getOtherParams().put("inSearchAdvanced", true);
                    }
                    break;
                case REQUESTLEVEL:
                    searchConditionItem.setOptions(new ArrayList<>());
                    // The blank first option stands for no level filter. Each level then adds one
                    // option, named by its custom name or, when that is empty, its default name.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                    Set<Integer> requestLevelSet = wfpCustomLevelMap.keySet();
                    for (Integer requestLevel : requestLevelSet) {
                        WfpCustomLevelRpcDto wfpCustomLevel = wfpCustomLevelMap.get(requestLevel);
                        // Levels whose map value is null are left out.
                        if (wfpCustomLevel != null) {
                            String levelName = wfpCustomLevel.getCustomName();
                            if (StringUtils.isEmpty(levelName)) {
                                levelName = wfpCustomLevel.getDefaultName();
                            }
                            searchConditionItem.getOptions().add(new WeaSearchConditionOption(DataTransUtil.null2String(requestLevel), levelName));
                        }
                    }
                    break;
                case CREATOR_DEPT:
                    WeaBrowserBean creatordeptBrowser = new WeaBrowserBean("hrm", "department");
                    creatordeptBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(creatordeptBrowser);
                    // The browser is already attached, so setting it to multiple here still
                    // affects the item.
                    creatordeptBrowser.setMultiple(true);
                    break;
                case CREATOR_SUBCOM:
                    WeaBrowserBean creatorsubcomBrowser = new WeaBrowserBean("hrm", "subcompany");
                    creatorsubcomBrowser.setHasAdvanceSearch(true);
                    creatorsubcomBrowser.setMultiple(true);
                    searchConditionItem.setBrowserBean(creatorsubcomBrowser);
                    break;
                case WORKFLOWTYPE:
                    WeaBrowserBean workflowtypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
                    workflowtypeBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(workflowtypeBrowser);
                    break;
                case FLOW_STATUS:
                	// Offers the NORMAL_FLOWSTATUS states as a multi-select, each option's value
                	// being the status code and its label localized.
                	searchConditionItem.setOptions(new ArrayList<>());
                	searchConditionItem.setMultiple(true);
                    for (RequestListFlowStatusSearchAdItemEnum flowStatusItem : RequestListFlowStatusSearchAdItemEnum.NORMAL_FLOWSTATUS) {
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowStatusItem.getStatusCode()), SystemEnv.getHtmlLabelName(flowStatusItem.getLabelid(), user.getLanguageId(), user.getTenantKey(), flowStatusItem.getDesc())));
                    }
                    break;
                case WORKFLOW_STATUS:
                    searchConditionItem.setOptions(new ArrayList<>());
                    // Option "0" means all, and it is also written to data as this item's default
                    // value.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), user.getTenantKey(), "全部")));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(WfpBaseStatus.VALID.getCode() + "", SystemEnv.getHtmlLabelName(107L, user.getLanguageId(), user.getTenantKey(), "启用")));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(WfpBaseStatus.INVALID.getCode() + "", SystemEnv.getHtmlLabelName(56121L, user.getLanguageId(), user.getTenantKey(), "停用")));
                    weaSearchCondition.getData().put(searchAdItemEnum.getItemid(), "0");
                    break;
                case AGENT_TYPE:
                    searchConditionItem.setOptions(new ArrayList<>());
                    // A blank option followed by manual and automatic delegation, whose values are
                    // their agent type codes.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("",""));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(AgentType.MANUAL_AGENT.getAgentType() + "", SystemEnv.getHtmlLabelName(13707L, user.getLanguageId(), user.getTenantKey(), "手动委托")));
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(AgentType.AUTO_AGENT.getAgentType() + "", SystemEnv.getHtmlLabelName(31707L, user.getLanguageId(), user.getTenantKey(), "自动委托")));
                    break;
                case NODETYPE:
                    searchConditionItem.setOptions(new ArrayList<>());
                    // A blank option followed by one option per node type in
                    // WfpNodeType.searchAdNodeType.
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption("",""));
                    List<WfpNodeType> searchAdNodeType = WfpNodeType.searchAdNodeType;
                    for (WfpNodeType nodeTypeEnum : searchAdNodeType) {
                        // This label lookup passes the language id and the fallback text but no
                        // tenant key.
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(nodeTypeEnum.getType()), SystemEnv.getHtmlLabelName(nodeTypeEnum.getLabelId(), user.getLanguageId(), nodeTypeEnum.getLabel())));
                    }
                    break;
                case UNOPERATOR:
                    WeaBrowserBean unoperatorBrowser = new WeaBrowserBean("hrm", "resource");
                    unoperatorBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(unoperatorBrowser);
                    break;
                case RELATE_PRJ:
                    WeaBrowserBean relateprjBrowser = new WeaBrowserBean("project", "mainlineBrowser");
                    relateprjBrowser.setMultiple(true);
                    relateprjBrowser.setHasAdvanceSearch(true);
                    searchConditionItem.setBrowserBean(relateprjBrowser);
                    break;
                default:
                    break;
            }

            // 分组类型
            WeaSearchConditionLayout itemLayout = RequestListSearchAdUtil.getSearchLayout(searchAdItemEnum, "commonGroup", ismobile ? 8 : 6, user);
            // 流程状态查询项默认显示
            if (RequestListSearchAdItemEnum.FLOW_STATUS == searchAdItemEnum) {
            	// Forces the flow status item to be visible whatever getSearchLayout chose.
            	itemLayout.setHide(false);
            }
            // Maps the "targetUser" choice to this item's own id and "currentUser" to no item ids.
            // The rule is built for every item but attached only for the two agent-user items.
            Map<String, String[]> cascadeRule = new HashMap<>();
            cascadeRule.put("targetUser", new String[]{searchAdItemEnum.getItemid()});
            cascadeRule.put("currentUser", new String[0]);
            if (RequestListSearchAdItemEnum.BE_AGENT_USER == searchAdItemEnum) {
                // Layout order is the operator item, the shared hrm operator, then the value item;
                // the cascade is keyed by the hrm operator item.
                itemLayout.setItems(new String[]{searchAdItemEnum.getOptItemid(), "beAgentUserHrmOpt", searchAdItemEnum.getItemid()});
                itemLayout.setCascadeRules(Collections.singletonMap("beAgentUserHrmOpt", cascadeRule));
            }
            if (RequestListSearchAdItemEnum.AGENT_USER == searchAdItemEnum) {
                itemLayout.setItems(new String[]{searchAdItemEnum.getOptItemid(), "agentUserHrmOpt", searchAdItemEnum.getItemid()});
                itemLayout.setCascadeRules(Collections.singletonMap("agentUserHrmOpt", cascadeRule));
            }
            // On mobile each item gets its own single-item row, and the loop moves on before the
            // desktop row is touched.
            if (ismobile) {
                layouts.add(Collections.singletonList(itemLayout));
                continue;
            }
            // On desktop the first item creates the single row, and every later item is appended
            // to it.
            if (layouts.isEmpty()) {
                layouts.add(new ArrayList<>());
            }
            layouts.get(0).add(itemLayout);
        }

        // If every item was skipped, the layout is an empty list.
        weaSearchCondition.setLayout(layouts);
        return weaSearchCondition;
    }
}
