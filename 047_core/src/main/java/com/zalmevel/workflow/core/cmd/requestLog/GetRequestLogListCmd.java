/*
 * Builds one page of a workflow operation-log table for the current user, returned as a WeaTable
 * inside a WeaResult. execute defines the columns and the row operate, builds a MyBatis-Plus
 * filter in getQuertWrapper, fetches log entities through RequestLogDao and turns each one into a
 * display map in setListDatas. The filter always keeps non-deleted, non-test logs of the user's
 * tenant. It can narrow by detach-authorized departments, then adds quick-search, advanced-search
 * and tab-period conditions. Rows are fetched only when the caller passes hasMenuAuth as "1";
 * otherwise the table comes back empty.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程日志列表
 *
 */
public class GetRequestLogListCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(GetRequestLogListCmd.class);

    // 分页-页码
    private int current;

    // 分页-页尺寸
    private int pageSize;

    private int module = 0;

    // 用户语言id
    private int languageid = 7;

    /**
     * Receives the Page and the wrapper built by getQuertWrapper; the wrapper uses the t1 and t2
     * column aliases, so the DAO query must expose them.
     */
    @Autowired
    RequestLogDao requestLogDao;

    /**
     * Remote node service, called once for every returned row in setListDatas to resolve the node
     * name.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Remote path service, used only to turn the advanced-search workflow ids into the id list
     * that goes into the IN condition.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Supplies the organisation ids the user may see, consulted only when params carries
     * detachable as "1".
     */
    @Autowired
    private AuthDetachManager authDetachManager;

    /**
     * params and user are kept in the fields inherited from AbstractCommand, and every later
     * method reads them from there. The user must be non-null, because its id is read right away.
     */
    public GetRequestLogListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // Replaces the default of 7 with the user's own language, which every SystemEnv label
        // lookup below uses.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        // The numbers 10, 1 and 0 are passed as fallbacks for pageSize, current and module when
        // the request leaves them out or sends an empty value.
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.module = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("module")), 0);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        WeaTable weaTable = new WeaTable();
        // Fixed page uid that ties this table to its front-end page definition.
        weaTable.setPageUid("table_wfc_flow_detail_log");

        // Columns are added before any data. Their field keys (requestid, operator, node and so
        // on) must stay equal to the map keys written in setListDatas, or those cells render
        // blank.
        setRemindListColumn(weaTable);
        setRemindListOperates(weaTable);

        QueryWrapper queryWrapper = getQuertWrapper();
        // The third argument turns off the count query, so only one window of rows is read.
        Page<RequestLogEntity> page = new Page<>(current, pageSize, false);
        List<RequestLogEntity> requestLogList = new ArrayList<>();
        // params must hold a non-null hasMenuAuth, since equals is called on it directly. Any
        // value other than "1" leaves the list empty.
        boolean hasMenuAuth = params.get("hasMenuAuth").equals("1");
        //有菜单权限时才查询
        if (hasMenuAuth) {
            //只查询数据，不统计总数
            requestLogList = requestLogDao.getRequestLogList(page, queryWrapper);
        }
        // With counting off, this is whatever the page holds after the query; paging relies on
        // hasMore instead.
        long total = page.getTotal();
        // 是否还有更多
        weaTable.setHasMore((requestLogList != null && requestLogList.size() == pageSize));
        // Must run after the query so that rows and the permission lists below have the same
        // length.
        setListDatas(weaTable, requestLogList);

        List<List<Permission>> operatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();

        // Builds one permission entry per row. Each row's inner list has a single entry, matching
        // the single "detail" operate from setRemindListOperates. Every row may use that operate,
        // and row checkboxes are turned off.
        if (requestLogList != null) {
            requestLogList.forEach(item ->{
                List<Permission> list = new ArrayList<>();
                list.add(new Permission(Boolean.TRUE, Boolean.TRUE));
                operatesPermission.add(list);
                checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
            });
        }

        weaTable.setOperatesPermission(operatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        // The page position is echoed back from the request values, not from the Page object.
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setModule("workflow");
        return WeaResult.success(weaTable);
    }

    /**
     * Maps each log entity to a string-valued row map, resolving the operator name, node name and
     * localized labels. A null list yields an empty data list, and displayData is then left unset.
     */
    private void setListDatas(WeaTable weaTable, List<RequestLogEntity> requestLogList) {
        if (requestLogList == null) {
            weaTable.setData(new ArrayList<>());
            return;
        }
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (RequestLogEntity logEntity : requestLogList) {
            Map<String, Object> data = new HashMap<>();

            // getId is stored in a primitive long, so a null id fails here.
            long id = logEntity.getId();
            data.put("id", DataTransUtil.null2String(id));

            data.put("requestid", DataTransUtil.null2String(logEntity.getTargetid()));
            data.put("requestname", DataTransUtil.null2String(logEntity.getTargetname()));
            long operator = logEntity.getOperator();
            if(operator == 0L && logEntity.getFlowOperateSource() == FlowOperateSourceEnum.EMAIL_APPROVE){
                //邮件操作
                String userName = UserUtil.getUserName(operator);
                //邮箱地址
                String operatorName = logEntity.getOperatorName();
                if(StringUtils.isNotEmpty(operatorName) && operatorName.contains("@")){
                    data.put("operator", userName+"("+operatorName+")");
                }else{
                    data.put("operator", userName);
                }
            }else{
                data.put("operator", UserUtil.getUserName(operator));
            }
            data.put("operatorId", DataTransUtil.null2String(operator));
            // One remote lookup per row. A page of 10 rows makes 10 calls.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(logEntity.getNodeid(), user);
            // When the node is not found, the row has no node or nodeId key at all, rather than an
            // empty value.
            if (wfpNodeBaseEntity != null) {
                data.put("node", wfpNodeBaseEntity.getNodeName());
                data.put("nodeId", DataTransUtil.null2String(logEntity.getNodeid()));
            }
            // A new RequestFlowLogUtil is created for each row to turn the operate type code into
            // a localized name.
            data.put("operatetypename",
                    new RequestFlowLogUtil().getRequestOperateTypeName(DataTransUtil.null2String(logEntity.getOperatetype()), user, languageid));
            //操作来源
            data.put("operateSource", SystemEnv.getHtmlLabelName(logEntity.getFlowOperateSource().getLabelId(), languageid, user.getTenantKey(), logEntity.getFlowOperateSource().getName()));
            //执行结果
            data.put("result", "1".equals(DataTransUtil.null2String(logEntity.getResult())) ? SystemEnv.getHtmlLabelName(59843L, languageid, user.getTenantKey(), "成功") : SystemEnv.getHtmlLabelName(59842L, languageid, user.getTenantKey(), "失败"));
            // result compares "1" against the raw value to choose the success or failure label;
            // resultType keeps that raw value for the front end.
            data.put("resultType", DataTransUtil.null2String(logEntity.getResult()));
            // Dates use the yyyy-MM-dd HH:mm:ss pattern, and a null date becomes an empty string.
            data.put("date", DataTransUtil.null2String(format(logEntity.getDate())));
            String clientIp = DataTransUtil.null2String(logEntity.getClientip());
            data.put("clientip", StringUtils.isEmpty(clientIp) ? "127.0.0.1" : clientIp);
            data.put("serverip", DataTransUtil.null2String(logEntity.getServerip()));
            dataList.add(data);
        }
        weaTable.setData(dataList);
        // The same list instance serves as both data and displayData.
        weaTable.setDisplayData(dataList);
    }

    /**
     * 查询SQL构造
     */
    private QueryWrapper getQuertWrapper() {
        // Builds the WHERE clause: fixed tenant and flag filters, an optional detach restriction,
        // one nested block for the search conditions and an optional tab period. Column names
        // carry the t1 and t2 aliases.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper();

        // 高级搜索参数
        Map<String, Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));
        // type "or" joins the advanced conditions with OR; any other value, including empty, joins
        // them with AND.
        String type = DataTransUtil.null2String(searchParams.get("type"));
        String requestid = DataTransUtil.null2String(searchParams.get("requestid"));
        String requestname = DataTransUtil.null2String(searchParams.get("requestname"));
        // workflowid, nodeid, operator and date stay untyped here and are cast to List later, so
        // when present they must be lists.
        Object workflowIds = searchParams.get("workflowid");
        Object nodeIds = searchParams.get("nodeid");
        Object operators = searchParams.get("operator");
        Object date = searchParams.get("date");
        String result = DataTransUtil.null2String(searchParams.get("result"));

        //快速搜索条件
        Map<String, Object> quickSearchDatas = new HashMap<>();
        // A present quickSearchDatas must be a HashMap, because the cast fails otherwise.
        Map<String, Object> _searchParams = (Map<String, Object>) params.get("searchParams");
        // Quick-search data is read from the raw searchParams map, not the parsed copy, so it must
        // arrive there as a map.
        if (_searchParams != null && _searchParams.get("quickSearchDatas") != null) {
            quickSearchDatas.putAll((HashMap) _searchParams.get("quickSearchDatas"));
        }

        // These three conditions are always ANDed, whatever the search type, so OR searches never
        // reach deleted logs, test requests or other tenants.
        queryWrapper.eq("t1.delete_type", "0");
        queryWrapper.eq("t2.istest", "0");
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());

        //开启分权时
        boolean detachable = params.get("detachable").equals("1");
        // params must hold a non-null detachable, since equals is called on it directly.
        if (detachable) {
            //分权权限管控
            List<Long> detachDeptIds = authDetachManager.getDetachOrgByPermissionSetCode(ModuleUtil.getModuleType().getAuthorityModuleType(), RequestLogAuthEnum.FLOWDETAILLOG.getMenuCode(), RequestLogAuthEnum.FLOWDETAILLOG.getPermissionSetCode(), user.getTenantKey(), user.getUserId());
            logger.info("==GetRequestLogListCmd==开启分权时，获取的机构id：" + detachDeptIds + "==userid:" + user.getUserId());
            // An empty id list matches nothing through 1=2. A list containing -1 adds no
            // department limit. Any other list becomes an IN on t1.departmentId.
            if (detachDeptIds.size() > 0) {
                if (!detachDeptIds.contains(-1L)) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, "t1.departmentId", detachDeptIds);
                }
            } else {
                queryWrapper.apply("1=2");
            }
            // The department and subcompany filters are read only in detach mode; a value of 0 or
            // less is ignored.
            long departmentId = DataTransUtil.getLongValue(params.get("departmentId"));
            if (departmentId > 0) {
                queryWrapper.eq("t1.departmentId", departmentId);
            }
            long subCompanyId = DataTransUtil.getLongValue(params.get("subCompanyId"));
            if (subCompanyId > 0) {
                queryWrapper.eq("t1.subCompanyId", subCompanyId);
            }
        }
        //根据快速搜索与高级搜索条件组装查询条件
        queryWrapper.nested(root -> {
            // The seed chooses the identity for the joins that follow. For OR it starts false
            // (1!=1), so each ORed condition widens the result. Otherwise it starts true (1=1), so
            // each condition narrows it. If searchParams holds only type, its size is 1, so an OR
            // search still seeds 1=1 and keeps all rows.
            if ("or".equals(type) && searchParams.size() > 1) {
                root.apply("1!=1");
            } else {
                root.apply("1=1");
            }

            // The quick-search title is parsed like the advanced requestname below. Whitespace
            // separates alternative groups, and "+" inside a group requires every part. For
            // example, "a+b c" matches titles containing both a and b, or containing c.
            if (quickSearchDatas != null && quickSearchDatas.size() > 0) {
                String quickRequestName = DataTransUtil.null2String(quickSearchDatas.get("requestNameLaypout"));
                queryWrapper.nested(child -> {
                    if (!"".equals(quickRequestName)) {
                        String value = DataTransUtil.null2String(quickRequestName.trim());
                        //如果为空
                        if (StringUtils.isEmpty(value)) {
                            // A value that is empty after trimming adds no condition.
                            return;
                        }
                        //如果只输入空格或+,特殊处理
                        if ("".equals(value) || "+".equals(value)) {
                            // A lone "+" becomes a comparison of the constant 1 with 2, which
                            // matches no row.
                            child.eq("1", "2");
                        } else {
                            child.nested(childItem -> {
                                String[] orVal = value.split("\\s+");
                                for (String val : orVal) {
                                    //跳过空值和单独的+
                                    if ("+".equals(val) || "".equals(val)) {
                                        // Groups that are just "+" are skipped rather than
                                        // matching nothing.
                                        continue;
                                    }

                                    childItem.or();
                                    String[] childValArr = val.split("\\+");
                                    // A group made only of plus signs, such as "++", splits into
                                    // an empty array. It becomes a LIKE of 1 against 2, which
                                    // matches no row.
                                    if (childValArr.length == 0) {
                                        childItem.nested(child1 -> child1.like("1", "2"));
                                    } else {
                                        childItem.nested(child1 -> {
                                            for (String childVal : childValArr) {
                                                if (!StringUtils.isEmpty(childVal)) {
                                                    // Empty pieces, such as the leading one in "+a", are
                                                    // skipped, so "+a" acts like "a".
                                                    child1.like("t2.requestname", childVal);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });

            }

            // Each advanced condition below first adds or() when type is "or". It is then wrapped
            // in its own nested block, so its parts stay grouped under either join.
            if (requestid != null && requestid.length() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> child.eq("t1.targetid", requestid));
            }

            if (requestname != null && requestname.length() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }

                // Same whitespace and plus parsing as the quick search, applied to the advanced
                // requestname value.
                root.nested(child -> {
                    if (!"".equals(requestname)) {
                        String value = DataTransUtil.null2String(requestname.trim());
                        //如果为空
                        if (StringUtils.isEmpty(value)) {
                            return;
                        }
                        //如果只输入空格或+,特殊处理
                        if ("".equals(value) || "+".equals(value)) {
                            child.eq("1", "2");
                        } else {
                            child.nested(childItem -> {
                                String[] orVal = value.split("\\s+");
                                for (String val : orVal) {
                                    //跳过空值和单独的+
                                    if ("+".equals(val) || "".equals(val)) {
                                        continue;
                                    }

                                    childItem.or();
                                    String[] childValArr = val.split("\\+");
                                    if (childValArr.length == 0) {
                                        childItem.nested(child1 -> child1.like("1", "2"));
                                    } else {
                                        childItem.nested(child1 -> {
                                            for (String childVal : childValArr) {
                                                if (!StringUtils.isEmpty(childVal)) {
                                                    child1.like("t2.requestname", childVal);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });

            }

            if (workflowIds != null && ((List<String>) workflowIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                List<Long> _workflowIds = new ArrayList<>();
                // Each id string is turned into a long before the remote expansion.
                for (String workflowId : (List<String>) workflowIds) {
                    _workflowIds.add(DataTransUtil.getLongValue(workflowId));
                }
                // The remote result, not the ids as entered, becomes the IN list on t1.workflowid.
                List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(_workflowIds, user.getUserId().longValue());
                root.nested(child -> WorkflowPageUtil.wrapperIn(child, "t1.workflowid", workflowIdList));
            }

            if (nodeIds != null && ((List<String>) nodeIds).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }

                // Node ids go into the IN condition as raw strings, without conversion.
                root.nested(child -> WorkflowPageUtil.wrapperIn(child, "t1.nodeid", (List) nodeIds));
            }

            if (operators != null && ((List<String>) operators).size() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }

                root.nested(child -> WorkflowPageUtil.wrapperIn(child, "t1.log_operator", (List) operators));
            }

            // A date range needs at least two list entries. After fillDate2DateTime, entry 0 is
            // the lower bound and entry 1 the upper, and an empty bound is skipped.
            if (date != null && ((List) date).size() > 1) {
                List<String> logDateTime = RequestListTimeUtil.fillDate2DateTime((List<String>) date);
                if ("or".equals(type)) {
                    root.or();
                }

                root.nested(child -> {
                    // Oracle needs TO_DATE with an explicit pattern to compare the text bound with
                    // the column. Other databases are given the string directly.
                    if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                        child.apply(!StringUtils.isEmpty(logDateTime.get(0)), " t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(0));
                        child.apply(!StringUtils.isEmpty(logDateTime.get(1)), " t1.log_date <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(1));
                    } else {
                        child.ge(!StringUtils.isEmpty(logDateTime.get(0)), "t1.log_date", logDateTime.get(0));
                        child.le(!StringUtils.isEmpty(logDateTime.get(1)), "t1.log_date", logDateTime.get(1));
                    }
                });
            }

            // result is compared exactly against t1.log_result; "1" is the value the row mapping
            // shows as success.
            if (result != null && result.length() > 0) {
                if ("or".equals(type)) {
                    root.or();
                }
                root.nested(child -> child.eq("t1.log_result", result));
            }
        });

        // The tab period is ANDed outside the search block, so it applies even to OR searches.
        String timeSql = handCreateDateCondition();
        if (!"".equals(timeSql)) {
            queryWrapper.nested(child -> {
                if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                    child.apply(" t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", timeSql);
                } else {
                    child.ge("t1.log_date", timeSql);
                }
            });
        }
        return queryWrapper;
    }

    /**
     * Widths are percentages, and their total is below 100%. requestname is marked must-show.
     */
    private void setRemindListColumn(WeaTable weaTable) {
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106094L, languageid, user.getTenantKey(), "审批ID"), "requestid", "10%"));
        WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(106095L, languageid, user.getTenantKey(), "审批标题"), "requestname", "12%");
        requestname.setMustShow(true);
        weaTable.getColumns().add(requestname);
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106101L, languageid, user.getTenantKey(), "操作者"), "operator", "8%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106100L, languageid, user.getTenantKey(), "操作节点"), "node", "8%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64900L, languageid, user.getTenantKey(), "操作类型"), "operatetypename", "6%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(189693L, languageid, user.getTenantKey(), "操作来源"), "operateSource", "6%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106167L, languageid, user.getTenantKey(), "执行结果"), "result", "6%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106102L, languageid, user.getTenantKey(), "操作时间"), "date", "12%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57645L, languageid, user.getTenantKey(), "客户端IP"), "clientip", "8%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106168L, languageid, user.getTenantKey(), "服务器IP"), "serverip", "8%"));
    }

    /**
     * Adds the single "detail" operate that the per-row permission lists in execute mirror.
     */
    private void setRemindListOperates(WeaTable weaTable) {
        weaTable.getOperates()
                .add(new WeaTableOperate("detail", SystemEnv.getHtmlLabelName(61439L, languageid, user.getTenantKey(), "查看详情"), 0,
                        Boolean.TRUE, Boolean.TRUE));
    }

    private static String format(LocalDateTime localDateTime) {
        if (localDateTime == null) {
            return "";
        }
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return df.format(localDateTime);
    }

    /**
     * Maps tabId to the start of the current year, season, month, week or day, as given by
     * RequestListTimeUtil. "all", a missing tabId or any unknown value returns an empty string,
     * and getQuertWrapper then adds no time condition.
     */
    public String handCreateDateCondition() {
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        String timeCondition = "";
        // A null tabId becomes an empty string first, so the switch cannot throw on it and falls
        // to default.
        switch (tabId) {
            case "year":
                //今年
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_YEAR);
                break;
            case "season":
                //本季度
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_SEASON);
                break;
            case "month":
                //本月
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_MONTH);
                break;
            case "week":
                //本周
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_WEEK);
                break;
            case "day":
                //今天
                timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.TODAY);
                break;
            case "all":
            default:
                break;
        }
        return timeCondition;
    }
}
