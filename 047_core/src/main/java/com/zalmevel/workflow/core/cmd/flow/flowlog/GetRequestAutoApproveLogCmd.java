/*
 * Serves a paged, localized table of automatic-approval flow log entries for the current user's
 * tenant. execute defines the table columns, reads paging and the operateTime preset from params,
 * asks parseAdSearchParams for a MyBatis-Plus QueryWrapper, and passes both the page and the
 * wrapper to FlowLogDao. parseAdSearchParams combines an optional organisation restriction (when
 * detachable is "1"), the advanced and quick search conditions, and a preset date range from
 * getDate. Each returned row is then rewritten for display: names are resolved, status and type
 * codes become localized labels, and the detail code becomes a message through getDetail. params
 * and user come from the constructor and are read by every method.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.autoapprovelog.RequestAutoApproveLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flowlog.FlowLogDao;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns a WeaTable of auto-approve log rows; the query depends entirely on the
 * params map and user passed to the constructor.
 */
public class GetRequestAutoApproveLogCmd extends AbstractCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(GetRequestAutoApproveLogCmd.class);

    /**
     * Runs the paged log query for the tenant; injected, so the command only works when created
     * through the container.
     */
    @Autowired
    FlowLogDao flowLogDao;
    /**
     * Supplies the organisation ids the user may see when the detachable (split-authority) search
     * is on.
     */
    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * Stores the request parameters and user on the inherited fields; execute and
     * parseAdSearchParams read them later, so neither may be null.
     */
    public GetRequestAutoApproveLogCmd(Map<String, Object> queryParam, WeaUser user) {
        this.params = queryParam;
        this.user = user;
    }

    /**
     * 执行命令
     *
     * @param commandContext
     * @return
     */
    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Labels below are resolved with this user's language and tenant, so the same log renders
        // differently per user.
        String tenantKey = user.getTenantKey();
        int languageId = user.getLanguageId();
        WeaTable<RequestAutoApproveLogEntity> weaTable = new WeaTable();
        //视图定义
        weaTable.setPageUid("table_wfc_auto_approve_log");
        // Column keys such as requestId, status and operateTime must match entity property names,
        // because the table data is the entity list itself.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106094L, "审批ID"), "requestId", "45%"));
        WeaTableColumn requestNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(106095L, "审批标题"), "requestName", "45%");
        requestNameColumn.setMustShow(true);
        weaTable.getColumns().add(requestNameColumn);
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106096L, "期望自动流转节点"), "nextNodeName", "40%"));
        WeaTableColumn statusColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(106097L, "流转状态"), "status", "25%");
        statusColumn.setMustShow(true);
        weaTable.getColumns().add(statusColumn);
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106098L, "类型"), "type", "40%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106099L, "详情"), "detail", "40%"));
        WeaTableColumn nodeNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(106100L, "操作节点"), "nodeName", "25%");
        nodeNameColumn.setMustShow(true);
        weaTable.getColumns().add(nodeNameColumn);
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106101L, "操作者"), "operatorName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106102L, "操作时间"), "operateTime", "40%"));
        //基于当前用户的查询

        int currentPage = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        // Missing or non-numeric values fall back to page 1 and size 10.
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // 0 means no preset time filter; getDate only recognises 1 to 5.
        int operateTime = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("operateTime")), 0);

        //分页
        IPage<RequestAutoApproveLogEntity> page = new Page<>(currentPage, pageSize, false);

        //分页处理检索条件
        QueryWrapper<RequestAutoApproveLogEntity> queryWrapper = parseAdSearchParams(operateTime);

        //调用dao层方法，查询分页数据
        page = flowLogDao.getAutoApproveLog(page, queryWrapper, user.getTenantKey());
        //总条数
        long total = page.getTotal();

        // The false third argument to Page skips the count query, so total is whatever the DAO
        // puts on the page, and hasMore below is inferred from the page size instead.
        List<RequestAutoApproveLogEntity> autoApproveLogs = page.getRecords();

        // Rows are mutated in place; the same list becomes both data and displayData.
        for (RequestAutoApproveLogEntity autoApproveLog : autoApproveLogs) {

            autoApproveLog.setOperatorName(UserUtil.getUserName(autoApproveLog.getOperator()));
            // An empty or null agent id is normalised to "0" so the client always gets a value;
            // only a real id gets a resolved name.
            if (autoApproveLog.getBeAgentUserId() != null && !"".equals(autoApproveLog.getBeAgentUserId())) {
                autoApproveLog.setBeAgentUserName(UserUtil.getUserName(autoApproveLog.getBeAgentUserId()));
            } else {
                autoApproveLog.setBeAgentUserId("0");
            }

            // Status "0" maps to success and "1" to failure, with statusCode holding the boolean;
            // any other value is left as the raw code.
            if ("0".equals(autoApproveLog.getStatus())) {
                autoApproveLog.setStatusCode(true);
                autoApproveLog.setStatus(SystemEnv.getHtmlLabelName(117087L, languageId, tenantKey, "成功"));
            } else if ("1".equals(autoApproveLog.getStatus())) {
                autoApproveLog.setStatusCode(false);
                autoApproveLog.setStatus(SystemEnv.getHtmlLabelName(117088L, languageId, tenantKey, "失败"));
            }

            //详情依赖原始类型编码，需在类型转为显示文字前处理
            String detail = autoApproveLog.getDetail();
            // getDetail reads the raw type ("1" for later-node processing) to choose its wording,
            // so moving the type translation above this line would make failed rows show the
            // adjacent-node texts.
            autoApproveLog.setDetail(getDetail(detail, autoApproveLog));
            if ("0".equals(autoApproveLog.getType())) {
                autoApproveLog.setType(SystemEnv.getHtmlLabelName(117090L, languageId, tenantKey, "相邻节点自动处理"));
            } else if ("1".equals(autoApproveLog.getType())) {
                autoApproveLog.setType(SystemEnv.getHtmlLabelName(117089L, languageId, tenantKey, "后续节点自动处理"));
            }
            // Formats the entity's date as a fixed 24-hour timestamp for the operateTime column.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            autoApproveLog.setOperateTime(autoApproveLog.getDate().format(formatter));
        }

        // A full page is taken to mean more rows may exist: with pageSize 10, a page of 10 rows
        // sets hasMore even if no eleventh row exists, while 9 rows clear it.
        weaTable.setHasMore(autoApproveLogs != null && autoApproveLogs.size() == pageSize);
        weaTable.setCurrent(currentPage);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(autoApproveLogs);
        weaTable.setDisplayData(autoApproveLogs);
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setModule(ModuleUtil.getModuleName());
        //返回WeaTable对象
        return weaTable;
    }

    /**
     * 构造高级搜索条件
     * @return
     */
    public QueryWrapper<RequestAutoApproveLogEntity> parseAdSearchParams(int operateTime) {
        // Builds one wrapper from three independent sources (organisation scope, search form,
        // preset time range) and returns null when none of them added a condition, so the DAO gets
        // no where clause at all.
        QueryWrapper<RequestAutoApproveLogEntity> resultWrapper = new QueryWrapper<RequestAutoApproveLogEntity>();
        //设计分权的方式搜索
        boolean detachable = "1".equals(params.get("detachable"));
        // Only the string "1" turns on the organisation restriction; any other value skips the
        // whole block.
        if (detachable) {
            List<Long> detachDeptIds = authDetachManager.getDetachOrgByPermissionSetCode(ModuleUtil.getModuleType().getAuthorityModuleType(), RequestLogAuthEnum.AUTOFLOWLOG.getMenuCode(), RequestLogAuthEnum.AUTOFLOWLOG.getPermissionSetCode(), user.getTenantKey(), user.getUserId());
            logger.info("==GetViewDefineLogCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
            // A non-empty id list restricts a.departmentId to those ids unless it contains -1,
            // which leaves departments unrestricted.
            if (detachDeptIds.size() > 0) {
                if (!detachDeptIds.contains(-1L)) {
                    WorkflowPageUtil.wrapperIn(resultWrapper, "a.departmentId", detachDeptIds);
                }
            } else {
                // An empty list means the user has no permitted organisation, so the always-false
                // 1=2 makes the query return nothing.
                resultWrapper.apply("1=2");
            }
            // Explicit department and subcompany filters apply only with detachable on and only
            // for ids above 0, on top of the permitted-id list.
            long departmentId = DataTransUtil.getLongValue(params.get("departmentId"));
            if (departmentId > 0) {
                resultWrapper.eq("a.departmentId", departmentId);
            }
            long subCompanyId = DataTransUtil.getLongValue(params.get("subCompanyId"));
            if (subCompanyId > 0) {
                resultWrapper.eq("a.subCompanyId", subCompanyId);
            }
        }
        // searchParams is optional; its formDatas and quickSearchDatas feed the conditions built
        // in the consumer below.
        Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
        if (searchParams != null) {
            // With detachable on, the search conditions form one group that is AND-ed with the
            // organisation filter above.
            Consumer<QueryWrapper<RequestAutoApproveLogEntity>> searchConditions = queryWrapper -> {
            // type "or" makes each condition after the first join with OR; any other value leaves
            // MyBatis-Plus's default AND between them.
            String type = DataTransUtil.null2String(searchParams.get("type"));
            //1.快速搜索setQuickSearchValue
            //2.高级搜索
            Map<String, Object> formDatas = (Map<String, Object>) searchParams.get("formDatas");
            Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");

            // Each form field arrives as a list whose first element holds the actual values, such
            // as operateDate[0].dateContent or operator[0].operatorDatas.
            List<Map<String, Object>> operateDate = (List<Map<String, Object>>) formDatas.get("operateDate");
            List<Map<String, Object>> operator = (List<Map<String, Object>>) formDatas.get("operator");
            if (formDatas.get("requestId") != null) {
                // The request id value is round-tripped through JSON to reach the first list
                // element as a JSONObject, then read from its requestIdDatas key.
                JSONObject requestIdDatas = (JSONObject) JSON.parseObject(JSON.toJSONString(formDatas.get("requestId")), ArrayList.class).get(0);
                String requestId = DataTransUtil.null2String(requestIdDatas.get("requestIdDatas"));
                if (!"".equals(requestId)) {
                    // The OR join is added only when the wrapper already has a condition, so the
                    // first condition never starts with a dangling OR.
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    queryWrapper.eq("a.targetId", requestId.trim());
                }
            }
            if (formDatas.get("requestName") != null) {
                JSONObject requestNameDatas = (JSONObject) JSON.parseObject(JSON.toJSONString(formDatas.get("requestName")), ArrayList.class).get(0);
                String requestName = DataTransUtil.null2String(requestNameDatas.get("requestNameDatas"));
                // Trimmed copy captured by the nested lambda below, which needs an effectively
                // final variable.
                final String value = DataTransUtil.null2String(requestName.trim());//高级查询多值时

                // requestName is blank-checked untrimmed, so whitespace-only input reaches the
                // else branch and produces the always-false condition.
                if (!StringUtils.isEmpty(requestName)) {
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }

                    //非复合查询
                    if (!"".equals(requestName.trim()) && !"+".equals(requestName.trim())) {
                        // Whitespace separates OR alternatives and "+" joins AND terms; for "a+b
                        // c" this builds (requestName like a AND requestName like b) OR
                        // (requestName like c).
                        queryWrapper.nested(child -> {

                            String value1[] = value.split("\\s+");
                            int i = 0;
                            for (String val : value1) {
                                // A lone "+" token carries no term, so it is skipped rather than
                                // producing an empty LIKE.
                                if ("+".equals(val) || "".equals(val)) continue;

                                child.or();

                                // Splitting drops trailing empty strings, so a token like "++"
                                // yields an empty array, and "+a" yields an empty first part that
                                // the inner check skips.
                                String valArr[] = val.split("\\+");
                                // An empty split result adds a LIKE of the literal 1 against 2, a
                                // group that matches no row.
                                if (valArr.length == 0) {
                                    child.nested(child1 -> {
                                        child1.like("1", "2");
                                    });
                                } else {
                                    child.nested(child1 -> {
                                        for (String childVal : valArr) {
                                            if (!StringUtils.isEmpty(childVal)) {
                                                child1.like("b.requestName", childVal);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Input that is blank or only "+" after trimming gives an always-false
                        // equality, so such a search returns no rows instead of all rows.
                        queryWrapper.eq("1", "2");
                    }
                }
            }
            if (formDatas.get("nodeName") != null) {
                JSONObject nodeNameDatas = (JSONObject) JSON.parseObject(JSON.toJSONString(formDatas.get("nodeName")), ArrayList.class).get(0);
                String nodeName = DataTransUtil.null2String(nodeNameDatas.get("nodeNameDatas"));
                if (!"".equals(nodeName)) {
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    // The operating-node search matches a.old_content by substring.
                    queryWrapper.like("a.old_content", nodeName.trim());
                }
            }
            if (formDatas.get("nextNodeName") != null) {
                JSONObject nextNodeNameDatas = (JSONObject) JSON.parseObject(JSON.toJSONString(formDatas.get("nextNodeName")), ArrayList.class).get(0);
                String nextNodeName = DataTransUtil.null2String(nextNodeNameDatas.get("nextNodeNameDatas"));
                if (!"".equals(nextNodeName)) {
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    // The next-node search matches a.targetName by substring.
                    queryWrapper.like("a.targetName", nextNodeName.trim());
                }
            }
            //操作时间
            if (operateDate != null && operateDate.size() > 0) {
                List<String> dateContent = (List<String>) operateDate.get(0).get("dateContent");
                // A range needs at least two entries; fillDate2DateTime turns them into start and
                // end strings for the log_date column.
                if (dateContent != null && dateContent.size() > 1) {
                    List<String> logDateTime = RequestListTimeUtil.fillDate2DateTime(dateContent);//时间描述处理
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }
                    // Start is inclusive and end exclusive, and each bound is added only when its
                    // string is non-empty, so an open-ended range keeps just one side.
                    queryWrapper.nested(child -> {
                        //oracle单独处理
                        if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                            // On Oracle the strings must be converted with TO_DATE to compare
                            // against the date column; other databases compare the string
                            // directly.
                            child.apply(!StringUtils.isEmpty(logDateTime.get(0)), " a.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(0));
                            child.apply(!StringUtils.isEmpty(logDateTime.get(1)), " a.log_date <  TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(1));
                        } else {
                            child.ge(!StringUtils.isEmpty(logDateTime.get(0)), "a.log_date", logDateTime.get(0));
                            child.lt(!StringUtils.isEmpty(logDateTime.get(1)), "a.log_date", logDateTime.get(1));
                        }
                    });
                }
            }
            //操作者
            if (operator != null && operator.size() > 0) {
                Map<String, Object> operateReceiverItem = operator.get(0);
                if (operateReceiverItem != null) {
                    // operatorOpt "in" keeps logs by the chosen operators; any other value,
                    // including a missing one, excludes them with NOT IN.
                    String operatorOpt = DataTransUtil.null2String(operateReceiverItem.get("operatorOpt"));
                    List<Long> operatorIds = null;
                    // Ids are read from each item's id key; an empty or absent list adds no
                    // operator condition.
                    List<Map<String, Object>> operatorDatas = (List<Map<String, Object>>) operateReceiverItem.get("operatorDatas");
                    if (operatorDatas != null && operatorDatas.size() > 0) {
                        operatorIds = operatorDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
                    }
                    if (operatorIds != null && operatorIds.size() > 0) {
                        if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                            queryWrapper.or();
                        }
                        if ("in".equals(operatorOpt)) {
                            WorkflowPageUtil.wrapperIn(queryWrapper, "a.log_operator", operatorIds);
                        } else {
                            WorkflowPageUtil.wrapperNotIn(queryWrapper, "a.log_operator", operatorIds);
                        }
                    }
                }
            }
            //快速搜索setQuickSearchValue,现在用的快速搜索名称
            if (quickSearchDatas != null) {
                // The quick search only uses requestName and applies the same whitespace-OR /
                // plus-AND parsing as the advanced requestName field.
                String requestNameQuick = DataTransUtil.null2String(quickSearchDatas.get("requestName"));
                final String value = DataTransUtil.null2String(requestNameQuick.trim());

                if (!StringUtils.isEmpty(requestNameQuick)) {
                    if (!queryWrapper.isEmptyOfWhere() && "or".equals(type)) {
                        queryWrapper.or();
                    }

                    //非复合查询
                    if (!"".equals(requestNameQuick.trim()) && !"+".equals(requestNameQuick.trim())) {
                        queryWrapper.nested(child -> {

                            String value1[] = value.split("\\s+");
                            int i = 0;
                            for (String val : value1) {
                                if ("+".equals(val) || "".equals(val)) continue;

                                child.or();

                                String valArr[] = val.split("\\+");
                                if (valArr.length == 0) {
                                    child.nested(child1 -> {
                                        child1.like("1", "2");
                                    });
                                } else {
                                    child.nested(child1 -> {
                                        for (String childVal : valArr) {
                                            if (!StringUtils.isEmpty(childVal)) {
                                                child1.like("b.requestName", childVal);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Same always-false result as the advanced field for blank or "+" input.
                        queryWrapper.eq("1", "2");
                    }
                }
            }
            };
            // The conditions are run once on a throwaway wrapper to see whether they produce
            // anything; nesting an empty group would add empty parentheses to the SQL, so the
            // group is added only when the probe is non-empty.
            if (detachable) {
                QueryWrapper<RequestAutoApproveLogEntity> probe = new QueryWrapper<RequestAutoApproveLogEntity>();
                searchConditions.accept(probe);
                // Inside the nested group, isEmptyOfWhere is evaluated on the child wrapper, so an
                // "or" search cannot join with the organisation filter and cannot widen it.
                resultWrapper.nested(!probe.isEmptyOfWhere(), searchConditions);
            } else {
                // Without detachable the wrapper starts empty, so conditions go in directly with
                // no risk of OR-ing past another filter.
                searchConditions.accept(resultWrapper);
            }
        }
        //操作时间条件处理
        List<String> date = this.getDate(operateTime);
        // The preset range is always AND-ed as its own group, so it narrows even an OR-joined
        // search.
        if (date != null) {
            resultWrapper.nested(child -> {
                //oracle单独处理
                if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                    // Oracle needs TO_DATE around the string bounds, as in the form-date branch;
                    // both bounds are required here.
                    child.apply(" a.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", date.get(0));
                    child.apply(" a.log_date < TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", date.get(1));
                } else {
                    child.ge("a.log_date", date.get(0));
                    child.lt("a.log_date", date.get(1));
                }
            });
        }

        // Logs whether any condition was produced together with the generated SQL fragment.
        logger.info("~~~~~~~~~~~~~AutoApproveSearchAd~~~~~~~~~" + resultWrapper.isEmptyOfWhere() + "~~" + resultWrapper.getSqlSegment());
        // Returning null instead of an empty wrapper lets the DAO run without any condition.
        if (resultWrapper.isEmptyOfWhere()) {
            return null;
        }
        return resultWrapper;
    }


    /**
     * 操作时间过滤
     * @param operateTime
     * @return
     */
    private List<String> getDate(int operateTime) {
        // Maps the operateTime preset to a two-element start/end range: 1 today, 2 this week, 3
        // this month, 4 this season, 5 this year; every other value returns null, meaning no time
        // filter.
        List<String> date = null;
        if (operateTime == 1) date = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.TODAY);
        else if (operateTime == 2) date = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.THIS_WEEK);
        else if (operateTime == 3) date = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.THIS_MONTH);
        else if (operateTime == 4) date = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.THIS_SEASON);
        else if (operateTime == 5) date = RequestListTimeUtil.getEnumDateRange(true, DateKeyEnum.THIS_YEAR);
        return date;
    }

    /**
     * 自动处理记录详情：将错误码转换为多语言描述
     * @param detail
     * @param autoApproveLog
     */
    public String getDetail(String detail, RequestAutoApproveLogEntity autoApproveLog) {
        // type is still the raw code here (execute translates it afterwards); "1" selects the
        // later-node wording in two of the cases.
        String type = autoApproveLog.getType();
        int languageId = user.getLanguageId();
        String tenantKey = user.getTenantKey();
        //detail中文化
        int code = DataTransUtil.getIntValue(DataTransUtil.null2String(detail));
        // A detail that parses to no known failure code yields a null enum, and the original text
        // is returned unchanged.
        RequestAutoFlowFailedTypeEnum flowFailedType = RequestAutoFlowFailedTypeEnum.getRequestAutoFlowFailedTypeEnum(code);
        //非定义的错误码，直接返回原始信息
        if (flowFailedType == null) {
            return detail;
        }
        // Each known code is replaced by a localized message; several append a second label, after
        // a comma, naming the setting that blocked automatic processing.
        switch (flowFailedType) {
            // A successful auto flow has no detail to show, so the column is left empty.
            case AUTO_FLOW_SUCCESS:
                return "";
            case APPROVE_REJECT:
                return SystemEnv.getHtmlLabelName(117179L, languageId, tenantKey, "审批退回");
            case NOT_EXIST_NEXT_NODE:
                return SystemEnv.getHtmlLabelName(117180L, languageId, tenantKey, "不存在下一节点");
            case NOT_APPROVE_NODE:
                // Non-approval node: the second part names the later-node setting when type is "1"
                // and the confirm-node setting otherwise.
                String typeStr = SystemEnv.getHtmlLabelName(117181L, languageId, tenantKey, "非审批节点") + ",";
                if ("1".equals( type)) {
                    typeStr += SystemEnv.getHtmlLabelName(179637L, languageId, tenantKey, "不满足【后续节点自动批准】设置项");
                } else {
                    typeStr += SystemEnv.getHtmlLabelName(225684L, languageId, tenantKey, "不满足【允许“确认”类型节点自动处理】设置项");
                }
                return typeStr;
            case PERSONAL_APPROVE_CREATE_NOT_RESUBMIT:
                return SystemEnv.getHtmlLabelName(179638L, languageId, tenantKey, "自由流程首次提交第一个节点不支持自动处理");
            case HAS_EDIT_FILED:
                // The editable-field list, when present, goes in parentheses: editFieldInfo
                // "amount" gives the label, then "(amount)", a comma and the settings hint.
                StringBuffer tip = new StringBuffer(SystemEnv.getHtmlLabelName(117183L, languageId, tenantKey, "有可编辑字段"));
                String editFieldInfo = autoApproveLog.getEditFieldInfo();
                if(!StringUtils.isEmpty(editFieldInfo)){
                    tip.append("(");
                    tip.append(editFieldInfo);
                    tip.append(")");
                }
                tip.append(",");
                tip.append(SystemEnv.getHtmlLabelName(179639L, languageId, tenantKey, "请检查【节点可修改流程内容时关闭自动处理】设置项"));
                return tip.toString();
            case AUTO_APPROVE_SET_ERROR:
                return SystemEnv.getHtmlLabelName(117184L, languageId, tenantKey, "自动批准设置异常");
            case NOT_OPEN_AUTO_APPROVE:
                return SystemEnv.getHtmlLabelName(117185L, languageId, tenantKey, "未开启自动批准");
            case NEXT_NODE_OUT_OF_RANGE:
                // The adjacent-node range label is the default and is replaced by the non-adjacent
                // label when type is "1".
                String typeStr2 = SystemEnv.getHtmlLabelName(179640L, languageId, tenantKey, "不满足【相邻节点自动处理范围】设置项");
                if ("1".equals(type)) {
                    typeStr2 = SystemEnv.getHtmlLabelName(179641L, languageId, tenantKey, "不满足【非相邻节点自动处理范围】设置项");
                }
                return SystemEnv.getHtmlLabelName(117186L, languageId, tenantKey, "下一节点不在范围内") + "," + typeStr2;
            case NEXT_NODE_NO_SAME_OPERATOR:
                return SystemEnv.getHtmlLabelName(117187L, languageId, tenantKey, "下一节点无相同操作者");
            case NEXT_NODE_MULTI_OPERATOR:
                return SystemEnv.getHtmlLabelName(117188L, languageId, tenantKey, "下一节点操作者有多人") + "," + SystemEnv.getHtmlLabelName(179642L, languageId, tenantKey, "不满足【仅当后续节点操作者为本人一人时自动处理】设置项");
            case NEXT_NODE_NO_SET_OPERATOR:
                return SystemEnv.getHtmlLabelName(117189L, languageId, tenantKey, "下一节点无设置范围内的操作者") + "," + SystemEnv.getHtmlLabelName(179643L, languageId, tenantKey, "不满足【后续节点允许自动处理的人员】设置项'");
            case NEXT_NODE_TYPE_IS_END:
                return SystemEnv.getHtmlLabelName(117190L, languageId, tenantKey, "下一节点为归档节点");
            case FLOW_TYPE_NON_CONFORMITY:
                return SystemEnv.getHtmlLabelName(117191L, languageId, tenantKey, "流转方式不符合");
            case NODE_TYPE_NON_CONFORMITY:
                return SystemEnv.getHtmlLabelName(117192L, languageId, tenantKey, "节点类型不符合") + "," + SystemEnv.getHtmlLabelName(179644L, languageId, tenantKey, "不满足【发起过的、批准过的、确认过的】设置项");
            case NEED_AUTO_SELELCT_FLOW:
                return SystemEnv.getHtmlLabelName(237081L, languageId, tenantKey, "下一节点启用指定流转，并且需要自动弹出指定流转窗口");
            // Enum values without a case here also fall back to the raw detail text.
            default:
                return detail;
        }
    }


}
