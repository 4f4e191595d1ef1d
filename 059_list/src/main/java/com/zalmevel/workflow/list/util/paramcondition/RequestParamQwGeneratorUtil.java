/*
 * Builds MyBatis-Plus QueryWrapper conditions for request-list queries from a loosely typed
 * parameter map. buildQwByParam starts a wrapper that excludes test and deleted rows and hands it
 * to fillQwByParam. fillQwByParam adds one condition group per recognised key and tracks whether
 * any real filter was added; when none was, it forces an always-false condition so an empty map
 * cannot query the whole table. The isIut flag switches to a second set of column names, and
 * isBaseData picks the creation-time column. hasCorrectRight reaches the Spring-injected auth
 * service through a static self-reference set during bean initialisation.
 */
package com.zalmevel.workflow.list.util.paramcondition;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Registered as a Spring bean so that authService is injected; the static methods then reach it
 * through paramQwUtil.
 */
@Component
public class RequestParamQwGeneratorUtil {

    @Autowired
    RequestListAuthService authService;

    /**
     * Starts as a plain instance whose authService is not injected; hasCorrectRight depends on
     * init having replaced it with the Spring bean.
     */
    private static RequestParamQwGeneratorUtil paramQwUtil=new RequestParamQwGeneratorUtil();

    @PostConstruct
    public void init() {
        // Publishes the container-managed instance to the static field, so static callers see the
        // injected authService.
        paramQwUtil = this;
    }

    private static Logger logger = LoggerFactory.getLogger(RequestParamQwGeneratorUtil.class);

    /**
     * tableAlias is concatenated directly in front of each column name, so it must include its
     * separator, e.g. "r." gives "r.istest"; an empty alias gives bare column names.
     */
    public static QueryWrapper buildQwByParam(String tableAlias, Map<String, Object> params, WeaUser user, boolean isIut, boolean isBaseData) {
        QueryWrapper queryWrapper = new QueryWrapper();
        // Test rows and deleted rows are always excluded before any caller-supplied condition is
        // added.
        queryWrapper.eq(tableAlias + "istest", 0);
        queryWrapper.eq(tableAlias + "delete_type", 0);
        fillQwByParam(queryWrapper, tableAlias, params, user, isIut, isBaseData);
        return queryWrapper;
    }

    /**
     * Adds conditions to the given wrapper in a fixed order, all joined with AND. Multi-column
     * alternatives are wrapped in nested() so their OR stays inside parentheses.
     */
    public static <T> void fillQwByParam(QueryWrapper<T> queryWrapper, String tableAlias, Map<String, Object> params, WeaUser user, boolean isIut, boolean isBaseData) {
        //判断是否有其它参数
        boolean hasFilter = false;

        // A tenantKey key counts as a filter even when its value converts to an empty string.
        if(params.containsKey("tenantKey")) {
            hasFilter = true;
            queryWrapper.eq(tableAlias + "tenant_key", DataTransUtil.null2String(params.get("tenantKey")));
        }

        if(params.containsKey("requestIds")) {
            // Values arrive as one comma-separated string, e.g. "101,102" becomes [101, 102]; each
            // piece is converted with DataTransUtil.getLongValue.
            List<Long> requestIdList = Stream.of(DataTransUtil.null2String(params.get("requestIds")).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(requestIdList)) {
                hasFilter = true;
                // In the default mode the ids match the requestid column. With isIut set, a row
                // matches if request_id is in the numeric list or request_code is in the same ids
                // as strings.
                if(!isIut) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, tableAlias + "requestid", requestIdList, true);
                } else {
                    List<String> requestIdStrList = requestIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                    queryWrapper.nested(child -> {
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "request_id", requestIdList, true);
                        child.or();
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "request_code", requestIdStrList, true);
                    });
                }
            } else {
                queryWrapper.apply("1=2");
            }
        }

        if(params.containsKey("minRequestId")) {
            long minRequestId = DataTransUtil.getLongValue(params.get("minRequestId"));
            // Only a positive minimum counts as a filter. Zero or a negative value forces 1=2
            // instead, so the query returns nothing.
            if(minRequestId > 0) {
                hasFilter = true;
                if(!isIut) {
                    queryWrapper.ge(tableAlias + "requestid", minRequestId);
                } else {
                    // In the isIut mode the bound is passed as a string, so request_id is compared
                    // against text rather than a number.
                    String minRequestIdStr = DataTransUtil.null2String(minRequestId);
                    queryWrapper.nested(child -> child.ge(tableAlias + "request_id", minRequestIdStr));
                }
            } else {
                queryWrapper.apply("1=2");
            }
        }

        // Follows the same pattern as requestIds: workflowid by default, or workflow_id OR
        // workflow_code when isIut is set.
        if(params.containsKey("workflowIds")) {
            List<Long> workflowIdList = Stream.of(DataTransUtil.null2String(params.get("workflowIds")).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(workflowIdList)) {
                hasFilter = true;
                if(!isIut) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, tableAlias + "workflowid", workflowIdList, true);
                } else {
                    List<String> workflowIdStrList = workflowIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                    queryWrapper.nested(child -> {
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "workflow_id", workflowIdList, true);
                        child.or();
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "workflow_code", workflowIdStrList, true);
                    });
                }
            } else {
                queryWrapper.apply("1=2");
            }
        }

        if(params.containsKey("workflowTypeIds")) {
            List<Long> workflowTypeIdList = Stream.of(DataTransUtil.null2String(params.get("workflowTypeIds")).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(workflowTypeIdList)) {
                hasFilter = true;
                if(!isIut) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, tableAlias + "workflowtype", workflowTypeIdList, true);
                } else {
                    // Both sys_id and sys_code are matched against the same numeric list, with no
                    // string conversion as in the request and workflow branches.
                    queryWrapper.nested(child -> {
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "sys_id", workflowTypeIdList, true);
                        child.or();
                        WorkflowPageUtil.wrapperIn(child, tableAlias + "sys_code", workflowTypeIdList, true);
                    });
                }
            } else {
                queryWrapper.apply("1=2");
            }
        }

        // Removes the listed workflows from the result through NOT IN, and still counts as a
        // filter.
        if(params.containsKey("excludeWorkflowIds")) {
            //排除流程
            List<Long> workflowIdList = Stream.of(DataTransUtil.null2String(params.get("excludeWorkflowIds")).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(workflowIdList)) {
                hasFilter = true;
                if(!isIut) {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, tableAlias + "workflowid", workflowIdList, true);
                } else {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, tableAlias + "workflow_id", workflowIdList, true);
                }
            } else {
                queryWrapper.apply("1=2");
            }
        }

        // Both bounds must be present; a startTime without an endTime, or the reverse, is ignored
        // and does not count as a filter.
        if(params.containsKey("startTime") && params.containsKey("endTime")) {
            hasFilter = true;
            String startTime = DataTransUtil.null2String(params.get("startTime"));
            String endTime = DataTransUtil.null2String(params.get("endTime"));

            // isBaseData selects the createdatetime column instead of create_time for the same
            // time range.
            if(isBaseData) {
                //基础数据的字段名不一样
                RequestListTimeUtil.buildTimeWrapperByStr(queryWrapper, startTime, endTime, tableAlias + "createdatetime");
            } else {
                RequestListTimeUtil.buildTimeWrapperByStr(queryWrapper, startTime, endTime, tableAlias + "create_time");
            }
        }

        // The update-time range uses update_time in every mode and likewise needs both keys.
        if(params.containsKey("startUpdateTime") && params.containsKey("endUpdateTime")) {
            hasFilter = true;
            String startUpdateTime = DataTransUtil.null2String(params.get("startUpdateTime"));
            String endUpdateTime = DataTransUtil.null2String(params.get("endUpdateTime"));

            RequestListTimeUtil.buildTimeWrapperByStr(queryWrapper, startUpdateTime, endUpdateTime, tableAlias + "update_time");
        }

        // A raw SQL fragment is applied only when the user passes the data-auth check. Without
        // that right the key is silently ignored.
        if(params.containsKey("customQw") && hasCorrectRight(user)) {
            //自定义组合条件
            if(!StringUtils.isEmpty(params.get("customQw")))
                hasFilter = true;
            // hasFilter above is decided from customQw alone, even though the isIut branch applies
            // the separate customQwIut value.
            if(!isIut) {
                queryWrapper.apply(DataTransUtil.null2String(params.get("customQw")));
            } else {
                queryWrapper.apply(DataTransUtil.null2String(params.get("customQwIut")));
            }
        }
        // Any key skipped for being absent or unauthorised leaves hasFilter false. The 1=2
        // condition then makes the query return no rows instead of scanning everything.
        if(!hasFilter) {
            //如果没有其它参数，不能查全量，加条件过滤成查0条
            queryWrapper.apply("1=2");
        }
    }

    /**
     * Delegates to RequestListAuthService through the static instance, so it requires the bean's
     * init to have run.
     */
    public static boolean hasCorrectRight(WeaUser user) {
        WeaResult weaResult = paramQwUtil.authService.hasCorrectDataAuth(user);
        // Only a result code equal to SUCCESS grants the right; any other code denies it.
        return weaResult.getCode() == WeaResultCodeEnum.SUCCESS.getCode();
    }
}
