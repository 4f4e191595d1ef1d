/*
 * Builds MyBatis-Plus QueryWrapper filter conditions for request list queries: base tenant,
 * module, delete-state and tab conditions per list dimension; user or subordinate restrictions on
 * top of those; recycle-bin, upcoming-arrival and intervention-log filters; and a paged lookup of
 * rejected request ids. All public methods are static, but getComingListQueryWrapper and
 * handleRejectCondition reach injected beans through a static self-reference that init sets after
 * Spring builds the component, so those two need the bean to be initialized before they run.
 * getUserListQueryWrapper and getRecycleListQueryWrapper start from getBaseQueryWrapper and add
 * conditions to its result. handleSubordinate and handleTargetSubordinate append to a wrapper the
 * caller passes in.
 */
package com.zalmevel.workflow.list.util.factory;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListComingDateEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListPermissionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListQueryWrapperFactory {
    private static RequestListQueryWrapperFactory listQueryWrapperFactory;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Remote service queried in getComingListQueryWrapper for the workflow ids that have smart
     * prediction enabled; a failed call there is caught and leads to an empty result.
     */
    @RpcReference(group = "workflow_engine")
    WfpFlowAnalysisRest wfpFlowAnalysisRest;

    /**
     * DAO that handleRejectCondition pages through to collect rejected request ids.
     */
    @Autowired
    RequestListDataDao listDataDao;

    @Autowired
    WfDeployUtil deployUtil;

    @Autowired
    RequestListAuthService requestListAuthService;


    @PostConstruct
    public void init() {
        // Publishes this instance to the static field so static callers can use the RPC and
        // autowired fields.
        listQueryWrapperFactory = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestListQueryWrapperFactory.class);

    /**
     * Delegates with isNeedDimension set to true, so the non-global tab condition is applied
     * whenever the tab calls for it.
     */
    public static <T> QueryWrapper<T> getBaseQueryWrapper(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, String tableAlias, int deleteType) {
        return getBaseQueryWrapper(dimension, params, user, tableAlias, deleteType, true);

    }

    public static <T> QueryWrapper<T> getBaseQueryWrapper(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, String tableAlias, int deleteType, boolean isNeedDimension) {
        QueryWrapper<T> baseQueryWrapper = new QueryWrapper<>();
        // Normalizes the alias into a column prefix: "t" becomes "t.", and a null or empty alias
        // gives "", leaving column names unqualified.
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        int tabid = DataTransUtil.getIntValue((params.get("tabid") + ""));
        String tabids = DataTransUtil.null2String(params.get("tabids"));
        // Global tabs are included unless the parameter is exactly the string "false"; a missing
        // parameter counts as true.
        boolean needGlobalTab = !("false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
        //获取维度的SQL语句
        String dimensionSql = RequestListDimensionUtil.getDimensionSql(dimension, user);
        // 草稿箱是否放入待办
        if(RequestListDimensionEnum.TODO == dimension){
            Map<String, Object> customSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.DRAFT_IN_TODO.getCode()), RequestListDimensionEnum.PERSONSET.getDimension(), ""));
            if(!CollectionUtils.isEmpty(customSetMap) &&  "true".equals(DataTransUtil.null2String(customSetMap.get(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())))){
                dimensionSql = "";
            }
        }
		// The condition flag makes the wrapper skip the fragment entirely when the dimension SQL
		// is empty.
		baseQueryWrapper.apply(!StringUtils.isEmpty(dimensionSql), dimensionSql);
        // Only when withGlobalTab is the string "1" is the tab SQL for tab id 0 of this dimension
        // added; otherwise the empty string makes the next apply a no-op.
        String globalTabSql = "1".equals(params.get("withGlobalTab")) ? RequestListDimensionUtil.getRequestDimensionTabSqlByTabid(dimension, 0, user) : "";
        baseQueryWrapper.apply(!StringUtils.isEmpty(globalTabSql), globalTabSql);

        // The auto tab combines every tab of the dimension: each tab's SQL is OR-ed inside one
        // parenthesized group, which starts with a 1=1 term so each or() call has a preceding
        // term.
        if (tabid == RequestListDimensionUtil.getAutoTabid(dimension.getGlobalTabid())) {
            List<RequestListDimensionEntity> dimensionTabList = RequestListDimensionUtil.getDimensionTabList(dimension, user, tabids, needGlobalTab);
            baseQueryWrapper.nested(child -> {
                child.apply(" 1=1 ");
                for (RequestListDimensionEntity dimensionTab : dimensionTabList) {
                    String dimensionTabSql = RequestListDimensionUtil.getRequestDimensionTabSqlByTabEntity(dimensionTab, user);
                    child.or().apply(!StringUtils.isEmpty(dimensionTabSql), dimensionTabSql);
                }
            });
        ////获取页签的SQL语句
        } else if (tabid != dimension.getGlobalTabid() && isNeedDimension) {
            String currentTabSql = "";
            // The two overtime tabs take their SQL from the user's overtime rule instead of the
            // stored tab definition.
            if (RequestListInitDimensionTabEnum.TODO_OVERTIME == RequestListInitDimensionTabEnum.getTabByTabId(tabid) || RequestListInitDimensionTabEnum.PORTAL_OVERTIME == RequestListInitDimensionTabEnum.getTabByTabId(tabid)) {
                currentTabSql = RequestListDimensionUtil.getOverTimeSql(user);
            } else {
                currentTabSql = RequestListDimensionUtil.getRequestDimensionTabSqlByTabid(dimension, tabid, user);
            }
            String newSqlwhere = RequestListDataUtil.convertSqlWhere(currentTabSql, user);
            // The flag checks the raw tab SQL, while the applied text is the version passed
            // through convertSqlWhere for this user.
            baseQueryWrapper.apply(!StringUtils.isEmpty(currentTabSql), newSqlwhere);
        }
        // Tenant, module and delete-state filters are added on every path, after the dimension and
        // tab conditions.
        baseQueryWrapper.eq(tableAlias + "tenant_key", user.getTenantKey());
        baseQueryWrapper.eq(tableAlias + "module", ModuleUtil.getModule());
        baseQueryWrapper.eq(tableAlias + "delete_type", deleteType);
        //历史流程密级拼装
        RequestListSecLevelUtil.secLevelFlagQW(baseQueryWrapper, tableAlias, user);
        return baseQueryWrapper;
    }

    /**
     * 即将相关SQL
     *
     * @param params
     * @param user
     * @param isNeedDimension 是否需要数量统计
     */
    public static <T> QueryWrapper<T> getComingListQueryWrapper(Map<String, Object> params, WeaUser user, boolean isNeedDimension) {
        // Column names use the fixed aliases wfo, wrb and wfdt, so the SQL that consumes this
        // wrapper must join its tables under exactly those aliases.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("wfo.delete_type", 0);
        queryWrapper.eq("wrb.delete_type", 0);
        queryWrapper.eq("wfdt.delete_type", 0);
        // Only rows with a recorded arrival time and at least one remaining node qualify as
        // upcoming.
        queryWrapper.isNotNull("wfdt.arrive_time");
        queryWrapper.gt("wfdt.remaining_node", 0);
        queryWrapper.eq("wfo.tenant_key", user.getTenantKey());
        queryWrapper.eq("wrb.tenant_key", user.getTenantKey());
        queryWrapper.eq("wfdt.tenant_key", user.getTenantKey());

        // When the org service returns no ids, the filter falls back to the user's own id;
        // otherwise the operator must be one of the returned ids.
        List<Long> allUserIds = OrgConfig.getUserService().getAllUserIds(user.getUserId(), true, user.getTenantKey());
        queryWrapper.eq(CollectionUtils.isEmpty(allUserIds), "wfo.operatorid", user.getUserId());
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(allUserIds), queryWrapper, "wfo.operatorid", allUserIds, true);
        queryWrapper.eq("wrb.module", 0);
        queryWrapper.eq("wrb.istest", 0);
        queryWrapper.ne("wrb.flowstatus", 0);
        // Rows whose sign order is either carbon-copy value are excluded.
        queryWrapper.notIn("wfo.sign_order", new ArrayList(Arrays.asList(SignOrder.CC_NO_SUBMIT.getValue(), SignOrder.CC_SUBMIT.getValue())));
        List<Long> allFlowAnalysisWorkflowId = new ArrayList<>();
        try {
            // If the remote call throws, the error is logged and the list stays empty; a null
            // result is also treated as empty by the checks below.
            allFlowAnalysisWorkflowId = listQueryWrapperFactory.wfpFlowAnalysisRest.getAllFlowAnalysisWorkflowId(user.getUserId());
        } catch (Exception e) {
            logger.info("获取开启智能预测的workflowid异常：err", e);
        }
        queryWrapper.in(!CollectionUtils.isEmpty(allFlowAnalysisWorkflowId), "wrb.workflowid", allFlowAnalysisWorkflowId);
        // With no enabled workflows the always-false 1=2 is applied instead of an IN filter, so
        // the query returns no rows.
        queryWrapper.apply(CollectionUtils.isEmpty(allFlowAnalysisWorkflowId), " 1= 2 ");

        // The date window is added only when params is non-empty and isNeedDimension is true; an
        // unknown countKey returns before any date filter is added.
        if (!CollectionUtils.isEmpty(params) && isNeedDimension) {
            RequestListComingDateEnum dateEnum = RequestListComingDateEnum.getDateEnumByKey(DataTransUtil.getIntValue(params.get("countKey")));
            List<String> dateList = null;
            if (dateEnum == null) {
                return queryWrapper;
            }
            // Only TODAY and TOMORROW produce a range; any other enum value leaves dateList null,
            // so no date filter is added.
            switch (dateEnum) {
                case TODAY:
                    dateList = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.TODAY);
                    break;
                case TOMORROW:
                    dateList = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.TOMORROW);
                    break;
                default:
            }
            if (!CollectionUtils.isEmpty(dateList)) {
                // On Oracle the bounds are passed as bound parameters ({0}) into TO_DATE; other
                // databases compare the column directly, with index 0 as the inclusive start and
                // index 1 as the inclusive end.
                if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                    queryWrapper.apply("arrive_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                    queryWrapper.apply("arrive_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                } else {
                    queryWrapper.ge("arrive_time", dateList.get(0));
                    queryWrapper.le("arrive_time", dateList.get(1));
                }
            }
        }
        return queryWrapper;
    }

    /**
     * 用户相关SQL
     *
     * @param dimension
     * @param params
     * @param user
     * @param tableAlias
     * @param deleteType
     */
    public static <T> QueryWrapper<T> getUserListQueryWrapper(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, String tableAlias, int deleteType) {
        // Delegates with isNeedDimension set to true.
        return getUserListQueryWrapper(dimension, params, user, tableAlias, deleteType, true);
    }

    /**
     * 用户相关SQL
     *
     * @param dimension
     * @param params
     * @param user
     * @param tableAlias
     * @param deleteType
     * @param isNeedDimension
     */
    public static <T> QueryWrapper<T> getUserListQueryWrapper(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, String tableAlias, int deleteType, boolean isNeedDimension) {
        // Base conditions come first; the subordinate or owner filters below narrow that result
        // further.
        QueryWrapper<T> userListQueryWrapper = getBaseQueryWrapper(dimension, params, user, tableAlias, deleteType, isNeedDimension);
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // Subordinate list: a positive selectedSubId restricts to that one person; otherwise, with
        // dimension filtering, the current tab picks direct, indirect or all subordinates; without
        // it, the all-flows tab id is passed so the subordinate type is chosen from that tab.
        if (RequestListDimensionEnum.SUBORDINATE == dimension) {
            long subordinateId = 0L;
            subordinateId = DataTransUtil.getLongValue(params.get("selectedSubId"));
            if (subordinateId > 0L) {
                handleTargetSubordinate(userListQueryWrapper, user, tableAlias, DataTransUtil.null2String(params.get("tabid")), subordinateId);
            } else if (isNeedDimension) {
                handleSubordinate(userListQueryWrapper, user, tableAlias, DataTransUtil.null2String(params.get("tabid")));
            } else {
                handleSubordinate(userListQueryWrapper, user, tableAlias, RequestListInitDimensionTabEnum.ALL_FLOWALL.getTabid() + "");
            }
        } else if (!RequestListDimensionEnum.ALL.equals(dimension) && !RequestListDimensionEnum.BATCH_PRINT.equals(dimension)) {
            // Exactly one of these two conditions applies, because the flags are complementary.
            // With user id 100: subordinateId 100 adds userid = 100; subordinateId 7 adds
            // user_master_id = 100. The ALL and BATCH_PRINT dimensions get neither.
            userListQueryWrapper.eq(DataTransUtil.getLongValue(params.get("subordinateId")) != user.getUserId(), tableAlias + "user_master_id", user.getUserId());
            userListQueryWrapper.eq(DataTransUtil.getLongValue(params.get("subordinateId")) == user.getUserId(), tableAlias + "userid", user.getUserId());
        }
        //来自sdk
        if (DataTransUtil.getIntValue(params.get("sdkModule")) > 0) {
            // A positive sdkModule forces an always-false condition, so such requests return no
            // rows from this list.
            userListQueryWrapper.apply(" 1=2 ");
        }
        return userListQueryWrapper;
    }

    /**
     * 回收站相关SQL
     *
     * @param params
     * @param user
     * @param tableAlias
     * @return
     */
    public static <T> QueryWrapper<T> getRecycleListQueryWrapper(Map<String, Object> params, WeaUser user, String tableAlias) {
        // Delete type 1 is passed so the base conditions select recycled rows rather than live
        // ones.
        QueryWrapper<T> recycleListQueryWrapper = getBaseQueryWrapper(RequestListDimensionEnum.RECYCLE, params, user, tableAlias, 1);
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        // Without the recycle-view permission, the user sees only rows where they are the last
        // operator or the creator, grouped so the OR stays inside one parenthesized group.
        if (!RequestListPermissionUtil.getUserPermission(user, WorkflowPermissionCode.APPROVE_RECYCLE_VIEW)) {
            String operatorColumn = tableAlias + "lastoperator";
            String creatorColumn = tableAlias + "creator";
            recycleListQueryWrapper.nested(child -> child.nested(thrChild -> {
                thrChild.eq(operatorColumn, user.getUserId()).or().eq(creatorColumn, user.getUserId());
            }));
        }
        recycleListQueryWrapper.eq(tableAlias + "delete_type", 1);
        // Rows need both a last operator and a last-operation time to appear in the recycle list.
        recycleListQueryWrapper.isNotNull("lastoperator");
        recycleListQueryWrapper.isNotNull("lastoperatedatetime");
        recycleListQueryWrapper.eq(tableAlias + "istest", 0);

        // 历史流程密级拼装
        RequestListSecLevelUtil.secLevelFlagQW(recycleListQueryWrapper, tableAlias, user);
        return recycleListQueryWrapper;
    }

    /**
     * 拼装下级拼装SQL-公用
     *
     * @param queryWrapper
     * @param user
     * @param tableAlias
     * @param tabid
     */
    public static <T> void handleSubordinate(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias, String tabid) {
        // A tab id that maps to no known tab, or to any tab other than the direct and indirect
        // ones, keeps the default of all subordinates.
        RequestListInitDimensionTabEnum curTab = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(tabid));
        SubordinateTypeEnum subType = SubordinateTypeEnum.ALL_SUBORDINATES;
        if (curTab != null) {
            switch (curTab) {
                case SUBORDINATE_DIRECT:
                    subType = SubordinateTypeEnum.DIRECT_SUBORDINATES;
                    break;
                case SUBORDINATE_INDIRECT:
                    subType = SubordinateTypeEnum.INDIRECT_SUBORDINATES;
                    break;
                default:
            }
        }
        // Subordinate ids are fetched for the chosen type, using the flag value false.
        List<Long> subordinate = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, subType, false);
        int size = (subordinate.isEmpty()) ? 0 : subordinate.size();
        if (size > 0) {
            queryWrapper.in(tableAlias + "userid", subordinate);
        } else {
            // With no subordinates, an always-false condition is used, so the query returns no
            // rows instead of building an empty IN list.
            queryWrapper.apply("1=2");
        }
    }

    /**
     * 指定下属
     *
     * @param queryWrapper
     * @param user
     * @param tableAlias
     * @param subordinateId
     */
    public static <T> void handleTargetSubordinate(QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias, String tabid, long subordinateId) {
        // The requested id is accepted only if it is among all of the user's subordinates. With
        // subordinates [5, 8], id 8 adds userid = 8, while id 9 adds 1=2 and returns no rows.
        List<Long> subordinate = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
        if (subordinate != null && subordinate.contains(subordinateId)) {
            queryWrapper.eq(tableAlias + "userid", subordinateId);
        } else {
            queryWrapper.apply("1=2");
        }
    }

    /**
     * 干预日志QueryWrapper 封装
     *
     * @param dimension
     * @param params
     * @param user
     * @param t1
     */
    public static QueryWrapper<RequestListInterveLogVoEntity> getInterveLogQueryWrapper(RequestListDimensionEnum dimension, RequestListInterveLogSearchEntity params, WeaUser user, String t1, List<Long> requestIds) {
        // t1 is prepended with no separator, so callers pass it with its trailing dot (for example
        // "t1."); the module column always uses the fixed alias rb.
        QueryWrapper<RequestListInterveLogVoEntity> wrapper = new QueryWrapper();
        wrapper.eq(t1 + "tenant_key", user.getTenantKey());
        wrapper.eq("rb.module", ModuleUtil.getModule());

        List<String> operatedatetime = params.getoperatedatetime();
        if (!CollectionUtils.isEmpty(operatedatetime)) {
            // The selected dates are widened to date-times by fillDate2DateTime; element 0 becomes
            // the inclusive lower bound and element 1 the inclusive upper bound on CREATE_TIME.
            List<String> dateTime = RequestListTimeUtil.fillDate2DateTime(operatedatetime);
            RequestListSearchAdUtil.appendQueryCondition(wrapper, t1 + "CREATE_TIME", dateTime.get(0), RequestListSearchAdTermTypeEnum.GE, true);
            RequestListSearchAdUtil.appendQueryCondition(wrapper, t1 + "CREATE_TIME", dateTime.get(1), RequestListSearchAdTermTypeEnum.LE, true);
        }
        // An empty or null id list adds no request restriction at all, rather than matching
        // nothing.
        if (!CollectionUtils.isEmpty(requestIds)) {
            wrapper.in(t1 + "FLOW_REQUEST", requestIds);
        }
        return wrapper;
    }

    /**
     * 处理被驳回通用，返回requestId
     *
     * @param rejectEnum
     * @param rejectDateRangeEnum
     * @param user
     */
    public static List<Long> handleRejectCondition(RequestListCenterRejectEnum rejectEnum, DateKeyEnum rejectDateRangeEnum, WeaUser user) {
        // Columns use the aliases t1 and t2, which must match the DAO's join; the request-level
        // filters exclude test requests, the stopped and cancelled statuses, and other modules.
        QueryWrapper queryWrapper = new QueryWrapper();
        String rejectDateColumn = "";
        queryWrapper.eq("t1.userid", user.getUserId());
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        queryWrapper.eq("t2.tenant_key", user.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);
        queryWrapper.eq("t2.delete_type", 0);
        queryWrapper.eq("isbereject", 1);
        queryWrapper.eq("istest", 0);
        queryWrapper.notIn("flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode()));
        queryWrapper.eq("module", ModuleUtil.getModule());
        // Each mode picks its own date column and set of operation types; any other enum value
        // returns an empty list without querying.
        if (RequestListCenterRejectEnum.REJECTED == rejectEnum) { // 【驳回】
            rejectDateColumn = "operatedatetime";
            queryWrapper.in("operatetype", new ArrayList(Arrays.asList(4, 5, 18)));
        } else if (RequestListCenterRejectEnum.BEREJECTED == rejectEnum) { // 【被驳回】
            rejectDateColumn = "receivedatetime";
            queryWrapper.in("operatetype", new ArrayList(Arrays.asList(0, 11)));
        } else {
            return new ArrayList<>();
        }
        // A missing date range defaults to the current month.
        if (rejectDateRangeEnum == null) {
            rejectDateRangeEnum = DateKeyEnum.THIS_MONTH;
        }
        List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, rejectDateRangeEnum);
        // On Oracle the range bounds are written into TO_DATE expressions in the SQL text; other
        // databases use ge/le on the chosen column.
        if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            queryWrapper.apply(rejectDateColumn + " >= TO_DATE('" + dateList.get(0) + "', 'YYYY-MM-DD HH24:MI:SS')");
            queryWrapper.apply(rejectDateColumn + " <= TO_DATE('" + dateList.get(1) + "', 'YYYY-MM-DD HH24:MI:SS')");
        } else {
            queryWrapper.ge(rejectDateColumn, dateList.get(0));
            queryWrapper.le(rejectDateColumn, dateList.get(1));
        }
        List<Long> reqIds = new ArrayList<>();
        // Pages of 200 are fetched until a page comes back empty; a short page does not stop the
        // loop. For 450 matching ids, pages 1 to 3 return 200, 200 and 50 ids, page 4 is empty,
        // and the loop ends after four calls.
        int pageSize = 200;
        int curPage = 1;
        while (true) {
            List<Long> rejectReqIds = listQueryWrapperFactory.listDataDao.selRejectedReqIds(queryWrapper, new Page(curPage, pageSize));
            if (CollectionUtils.isEmpty(rejectReqIds)) {
                // Duplicates across rows are removed, and the first-seen order is kept.
                return reqIds.stream().distinct().collect(Collectors.toList());
            }
            reqIds.addAll(rejectReqIds);
            curPage++;
        }
    }
}
