/*
 * Builds one page of a workflow agent request table for the "myAgent" or "agentOut" view, chosen
 * by the pageType request parameter. The constructor takes paging values and the user. execute
 * builds the columns, picks the matching query builder and DAO call by page type, then sends the
 * fetched rows through transferRequestListData before filling the table. Both query builders add a
 * tenant filter, the advanced-search conditions and nested filter groups. Each group falls back to
 * "1=1" when it has no entries, so an unused filter still matches every row.
 * transferRequestListData runs the shared row formatting and then resolves the beagentuser and
 * agentuser display names.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.center.RequestListDataAgentEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.requestlist.AgentRequestListDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command whose result is the filled WeaTable; it reads params and user, which the constructor
 * sets on the inherited fields.
 */
public class GetAgentRequestListCmd extends AbstractCommand<WeaTable> {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Request holder read by the constructor for params and paging, and by both query builders for
     * the advanced-search conditions.
     */
    private RequestListParamVoEntity listParamVoEntity;

    /**
     * One-based page number; it defaults to 1 when the request gives none.
     */
    private long current;

    /**
     * Rows per page; it defaults to 10 when the request gives none.
     */
    private long pageSize;

    private int languageid = 7;

    private String pageType;

    /**
     * getListColumns appends to this same list and returns it, so each call of execute adds the
     * full column set again to the existing entries.
     */
    private List<WeaTableColumnEntity> listColumns = new ArrayList<>();

    @Autowired
    AgentRequestListDao agentRequestListDao;

    /**
     * user must be non-null, because its id is read at once to look up the language id.
     */
    public GetAgentRequestListCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.languageid = I18nLanguageUtil.getLangId(this.user.getUserId());
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        // Any value other than "myAgent" or "agentOut" matches neither branch in execute, which
        // then returns a table with no rows.
        this.pageType = DataTransUtil.null2String(this.params.get("pageType"));
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable agentTable = new WeaTable();
        // The page uid includes pageType, so the two views are told apart on the client.
        agentTable.setPageUid("table_wfc_" + pageType);
        // Columns are built first because transferRequestListData receives them to format each
        // row.
        listColumns = getListColumns();
        setRemindListColumn(agentTable);
        // The total row count is read back from this same page object after the DAO call.
        Page<AgentLogEntity> page = new Page<>(current, pageSize);
        List<RequestListDataAgentEntity> requestListOriginData = new ArrayList<>();
        long t1 = System.currentTimeMillis();

        try {
             // "myAgent" puts the user id filter inside the wrapper, while "agentOut" passes the
             // ids to the DAO as a separate argument.
             if ("myAgent".equals(pageType)) {
                 QueryWrapper queryWrapper = getQuertWrapper();
                 requestListOriginData = agentRequestListDao.getMyAgentRequestListData(page, queryWrapper);
             }
             else if ("agentOut".equals(pageType)){
                 // The id list holds the user's part-time ids plus the user's own id, so requests
                 // under every one of the user's positions are included.
                 List<Long> allPartTimeJobs = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey());
                 allPartTimeJobs.add(user.getUserId());

                 QueryWrapper queryWrapper = getAgentOutQuertWrapper();
                 requestListOriginData = agentRequestListDao.getAgentOutRequestListData(page, queryWrapper, allPartTimeJobs, user.getTenantKey());

             }

        } catch (Exception e) {
            // A failed query is only logged; the table is still returned, with no rows and the
            // page's untouched total.
            logger.error("err",e);
        }

        Map<String, Object> customParameters = new HashMap<>();
        // Elapsed milliseconds cover the part-time lookup, the wrapper building and the query. The
        // value is returned to the caller as "sql-time".
        customParameters.put("sql-time", System.currentTimeMillis() - t1);
        agentTable.setCustomParameters(customParameters);

        // The transformation runs on copies, so the rows the DAO returned are not changed.
        List<RequestListDataAgentEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        List<RequestListDataAgentEntity> requestAgentListDisplayData = transferRequestListData(
                requestListDisplayData, listColumns, user, pageType);
        List<Map<String, Object>> displayDatas = RequestListUtil.entityToMap(requestAgentListDisplayData, true);

        agentTable.setDisplayData(displayDatas);
        // The same list of maps serves as both the display data and the raw data.
        agentTable.setData(displayDatas);
        long total = page.getTotal();
        agentTable.setCurrent(current);
        agentTable.setPageSize(pageSize);
        agentTable.setTotal(total);
        agentTable.setModule("workflow");
        return agentTable;
    }

    /**
     * Adds the built columns to the columns the table already holds.
     */
    private void setRemindListColumn(WeaTable agentTable) {
        agentTable.getColumns().addAll(listColumns);
    }

    /**
     * 我的代理
     * @return
     */
    private QueryWrapper getQuertWrapper() {

        // Builds the "myAgent" filter on table alias t1. Order matters: the tenant and
        // advanced-search conditions come first, then one nested group each for beagentuser and
        // agent type, then the user id filter.
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper();
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL,
                params, user, "t1", 0);

        // 搜索条件
        RequestListSearchConditionEntity conditionEntity =
                listParamVoEntity.getSearchParams();
        // Adds the generic advanced-search conditions straight onto queryWrapper.
        RequestListSearchAdUtil.parseSearchAdCondition(conditionEntity, queryWrapper, user,
                RequestListDimensionEnum.ALL, "t1");
        // When the search type is "or", child.or(true) joins the entries inside a group with OR.
        // With any other type, child.or(false) adds nothing, so the entries are ANDed.
        boolean anyMatch = "or".equals(conditionEntity.getType());
        // formDatas is used without a null check, so the search conditions must carry form data.
        RequestListSearchParams formDatas = conditionEntity.getFormDatas();

        // 被代理人
        queryWrapper.nested(child -> {
            if (!CollectionUtils.isEmpty(formDatas.getBeagentuser())) {
                for (RequestListSystemSearchParams beagentuserParams : formDatas.getBeagentuser()) {
                    child.or(anyMatch);
                    List<Long> beagentuserIds = new ArrayList<>();
                    // The "currentUser" option uses the logged-in user's id; otherwise the ids
                    // come from the entry's browser data.
                    if ("currentUser".equals(beagentuserParams.getBeAgentUserHrmOpt())) {
                        beagentuserIds = Collections.singletonList(user.getUserId());
                    } else {
                        beagentuserIds = RequestListSearchAdUtil.getBrowserDataIds(
                                beagentuserParams.getBrowserDatas());
                    }
                    String term = DataTransUtil.null2String(beagentuserParams.getTerm());
                    // An entry with no ids adds no condition. A term of "in" gives IN; any other
                    // term, even an empty one, gives NOT IN.
                    if (!CollectionUtils.isEmpty(beagentuserIds) && "myAgent".equals(pageType)) {
                        List<Long> finalBeagentuserIds = beagentuserIds;
                        // 查询是否为流程主管审批
                        child.nested(e -> {
                            RequestListSearchAdUtil.appendQueryCondition(e,
                                    "t1.beagentuserid", finalBeagentuserIds, "in".equals(term) ?
                                            RequestListSearchAdTermTypeEnum.IN : RequestListSearchAdTermTypeEnum.NOTIN);
                            e.or();
                            RequestListSearchAdUtil.appendQueryCondition(e,
                                    "woe.leader_id", finalBeagentuserIds, "in".equals(term) ?
                                            RequestListSearchAdTermTypeEnum.IN : RequestListSearchAdTermTypeEnum.NOTIN);
                        });
                    }
                }
            }
            // A group with no conditions gets "1=1", so it still matches every row.
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

        // 代理类型
        queryWrapper.nested(child -> {
            if (!CollectionUtils.isEmpty(formDatas.getAgenttype())) {
                for (RequestListSystemSearchParams agenttypeParams : formDatas.getAgenttype()) {
                    child.or(anyMatch);
                    // The subquery looks up user_source in wfc_operate for the row's operate id,
                    // using t1.cid on the myAgent page. If the entry's content equals the manual
                    // agent type as a string, user_source must equal "8"; any other content makes
                    // it "not equal".
                    String searchColumn = "(select user_source from wfc_operate where TENANT_KEY='" + user.getTenantKey() + "' and id = "
                            + ("myAgent".equals(pageType) ? "t1.cid" : "woa.agentcid") + ")";
                    RequestListSearchAdUtil.appendQueryCondition(child, searchColumn, "8",
                            ((AgentType.MANUAL_AGENT.getAgentType() + "").equals(agenttypeParams.getContent())
                                    ? RequestListSearchAdTermTypeEnum.EQ : RequestListSearchAdTermTypeEnum.NE));
                }
            }
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

        // The returned list is added to, so getPartTimeIds must return a list that can be changed.
        // Rows are then kept only when t1.userid is the user or one of the user's part-time ids.
        List<Long> allPartTimeJobs = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey());
        // 拼接user
        allPartTimeJobs.add(user.getUserId());
        RequestListSearchAdUtil.appendQueryCondition(queryWrapper,
                "t1.userid", allPartTimeJobs, RequestListSearchAdTermTypeEnum.IN);
        return queryWrapper;
    }


    /**
     * Builds the "agentOut" filter. It differs from the myAgent builder in four ways: the
     * beagentuser group tests only t1.beagentuserid, an extra agentuser group is added, agent type
     * is keyed on t1.agentcid, and no user id filter is added here.
     */
    private QueryWrapper getAgentOutQuertWrapper() {

        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper();
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL,
                params, user, "t1", 0);

        // 搜索条件
        RequestListSearchConditionEntity conditionEntity =
                listParamVoEntity.getSearchParams();
        RequestListSearchAdUtil.parseSearchAdCondition(conditionEntity, queryWrapper, user,
                RequestListDimensionEnum.ALL, "t1");
        boolean anyMatch = "or".equals(conditionEntity.getType());
        RequestListSearchParams formDatas = conditionEntity.getFormDatas();

        // 被代理人
        queryWrapper.nested(child -> {
            if (!CollectionUtils.isEmpty(formDatas.getBeagentuser())) {
                for (RequestListSystemSearchParams beagentuserParams : formDatas.getBeagentuser()) {
                    child.or(anyMatch);
                    List<Long> beagentuserIds = new ArrayList<>();
                    if ("currentUser".equals(beagentuserParams.getBeAgentUserHrmOpt())) {
                        beagentuserIds = Collections.singletonList(user.getUserId());
                    } else {
                        beagentuserIds = RequestListSearchAdUtil.getBrowserDataIds(
                                beagentuserParams.getBrowserDatas());
                    }
                    String term = DataTransUtil.null2String(beagentuserParams.getTerm());
                    if (!CollectionUtils.isEmpty(beagentuserIds) && "agentOut".equals(pageType)) {
                        List<Long> finalBeagentuserIds = beagentuserIds;
                        child.nested(e -> {
                            RequestListSearchAdUtil.appendQueryCondition(e,
                                    "t1.beagentuserid", finalBeagentuserIds, "in".equals(term) ?
                                            RequestListSearchAdTermTypeEnum.IN : RequestListSearchAdTermTypeEnum.NOTIN);
                        });
                    }
                }
            }
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

        // 代理人
        queryWrapper.nested(child -> {
            if (!CollectionUtils.isEmpty(formDatas.getAgentuser())) {
                for (RequestListSystemSearchParams agentuserParams : formDatas.getAgentuser()) {
                    child.or(anyMatch);
                    List<Long> agentuserIds = new ArrayList<>();
                    if ("currentUser".equals(agentuserParams.getAgentUserHrmOpt())) {
                        agentuserIds = Collections.singletonList(user.getUserId());
                    } else {
                        agentuserIds = RequestListSearchAdUtil.getBrowserDataIds(
                                agentuserParams.getBrowserDatas());
                    }
                    String term = DataTransUtil.null2String(agentuserParams.getTerm());
                    if (!CollectionUtils.isEmpty(agentuserIds) && "agentOut".equals(pageType)) {
                        List<Long> finalAgentuserIds = agentuserIds;
                        child.nested(e -> {
                            RequestListSearchAdUtil.appendQueryCondition(e,
                                    "agentuserid", finalAgentuserIds, "in".equals(term) ?
                                            RequestListSearchAdTermTypeEnum.IN : RequestListSearchAdTermTypeEnum.NOTIN);
                        });
                    }
                }
            }
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

        // 代理类型
        queryWrapper.nested(child -> {
            if (!CollectionUtils.isEmpty(formDatas.getAgenttype())) {
                for (RequestListSystemSearchParams agenttypeParams : formDatas.getAgenttype()) {
                    child.or(anyMatch);
                    // The operate row is found through t1.agentcid. The value "8" and the EQ/NE
                    // choice work as in the myAgent builder.
                    String searchColumn = "(select user_source from wfc_operate where TENANT_KEY='" + user.getTenantKey() + "' and id = "
                            + "t1.agentcid)";
                    RequestListSearchAdUtil.appendQueryCondition(child, searchColumn, "8",
                            ((AgentType.MANUAL_AGENT.getAgentType() + "").equals(agenttypeParams.getContent())
                                    ? RequestListSearchAdTermTypeEnum.EQ : RequestListSearchAdTermTypeEnum.NE));
                }
            }
            if (StringUtils.isEmpty(child.getSqlSegment())) {
                child.apply("1=1");
            }
        });

        return queryWrapper;
    }

    /**
     * Makes one system column for each enum returned by getAgentRequestListColumn. Each label is
     * looked up from the enum's label id in the user's language and tenant, with the enum's column
     * name also passed.
     */
    private List<WeaTableColumnEntity> getListColumns() {
        List<RequestListSystemColumnEnum> systemColumnEnumList =
                RequestListSystemColumnEnum.getAgentRequestListColumn();

        for (RequestListSystemColumnEnum systemColumnEnum : systemColumnEnumList) {
            WeaTableColumnEntity systemColumn = new WeaTableColumnEntity(
                    SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(),
                            user.getTenantKey(),
                            systemColumnEnum.getColumnName()),
                    systemColumnEnum.getDataIndex(),
                    systemColumnEnum.getWidth(),
                    "", systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN,
                    systemColumnEnum);

            // Only the request name column is marked must-show. Every column is set not to start a
            // new line.
            if (systemColumnEnum == RequestListSystemColumnEnum.REQUESTNAME) {
                systemColumn.setMustShow(true);
            }
            systemColumn.setNewLine(false);
            listColumns.add(systemColumn);
        }
        return listColumns;
    }

    /**
     * The rows are placed in a list of the parent type so the shared formatter can work on them.
     * It changes the same objects, which are then cast back to the agent type.
     */
    public static List<RequestListDataAgentEntity> transferRequestListData(
            List<RequestListDataAgentEntity> requestListDataAgentEntities,
            List<WeaTableColumnEntity> listColumns, WeaUser user, String pageType) {
        List<RequestListDataVoEntity> requestListDisplayData = new ArrayList<>();
        requestListDisplayData.addAll(requestListDataAgentEntities);
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns,
                user, new RequestListDataResolveTimeEntity(user), RequestListDimensionEnum.ALL);

        List<RequestListDataAgentEntity> requestAgentListDisplayData = new ArrayList<>();
        // requestIds is only checked for emptiness. With no rows both loops are skipped and an
        // empty list is returned.
        List<Long> requestIds = requestListDisplayData.stream().
                map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(requestIds)) {
            requestListDisplayData.forEach(item -> {
                RequestListDataAgentEntity agentItem =(RequestListDataAgentEntity) item;
                // On the agentOut page every row's agent flag is set to false.
                if ("agentOut".equals(pageType)){
                    agentItem.setAgent(false);
                }
                requestAgentListDisplayData.add(agentItem);
            });
        }

        // Names are looked up once per distinct kind of id. A row with leaderId above 0 uses
        // leaderId for beagentuser and userid for agentuser; otherwise it uses beagentuserid and
        // agentuserid. For example, leaderId 12 and userid 30 show the name of 12 as beagentuser
        // and the name of 30 as agentuser.
        Map<Long, String> beagentusernameMap = RequestListDataUtil.getUserNameMap(
                requestAgentListDisplayData.stream().map(e -> e.getLeaderId() > 0L ? e.getLeaderId() :
                        e.getBeagentuserid()).collect(Collectors.toList()));
        Map<Long, String> agentusernameMap = RequestListDataUtil.getUserNameMap(
                requestAgentListDisplayData.stream().map(e -> e.getLeaderId() > 0L ? e.getUserid() :
                        e.getAgentuserid()).collect(Collectors.toList()));
        if (!CollectionUtils.isEmpty(requestIds)) {
            requestAgentListDisplayData.forEach(item -> {
                // Each row picks its ids by the same leaderId test used to build the maps, so
                // every key it looks up was collected above.
                item.setBeagentuser(beagentusernameMap.get(item.getLeaderId() > 0L ? item.getLeaderId() : item.getBeagentuserid()));
                item.setAgentuser(item.getLeaderId() > 0L ? agentusernameMap.get(Long.valueOf(item.getUserid())) :
                        agentusernameMap.get(Long.valueOf(item.getAgentuserid())));
                if ("agentOut".equals(pageType)) {
                    // On the agentOut page the row id is replaced with agentCid.
                    item.setId(item.getAgentCid());
                }
            });
        }
        return requestAgentListDisplayData;
    }

}
