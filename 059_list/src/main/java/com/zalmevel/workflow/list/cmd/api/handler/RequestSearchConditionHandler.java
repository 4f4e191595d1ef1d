/*
 * Turns the filled fields of a request-list API condition entity into MyBatis-Plus WHERE clauses
 * on table alias t1, adding them to the QueryWrapper the caller passes in. handleSearchCondition
 * walks the fields one by one and skips each one left empty or non-positive. Every date field goes
 * through handleDatetime, which asks getDatetimeRange for an inclusive start and end string, then
 * writes them as converted expressions on Oracle or as bound ge/le parameters elsewhere. Before
 * the workflow id list is filtered on, the entity's list may be replaced in place by all-version
 * ids fetched from the remote path service.
 */
package com.zalmevel.workflow.list.cmd.api.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.api.DateTimeConditionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestSearchConditionHandler {

    /**
     * Remote path-definition service from the workflow_engine group; it is called only when the
     * workflow id list has to be widened to every version.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 提供给请求Rest接口
     */
    public <T> void handleSearchCondition(QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity, RequestListDimensionEnum dimension, WeaUser user){
        //标题
        String requestname = conditionEntity.getRequestname();
        // Each clause below takes a leading boolean and is added only when it is true, so a null
        // or empty string, or an id of zero or less, leaves that column unfiltered; like matches
        // the title anywhere in the text.
        queryWrapper.like(StringUtils.isNotEmpty(requestname), "t1.requestname", requestname);

        // 紧急程度
        int requestLevel = conditionEntity.getRequestlevel();
        queryWrapper.eq(requestLevel > 0, "t1.requestlevel", requestLevel);

        //创建人部门
        long ownerdepartmentid = conditionEntity.getCreatorDepartment();
        queryWrapper.eq(ownerdepartmentid > 0, "t1.creatordept", ownerdepartmentid);

        //创建人分部
        long ownersubcompanyid = conditionEntity.getCreatorSubCompany();
        queryWrapper.eq(ownersubcompanyid > 0, "t1.creatorsubcom", ownersubcompanyid);

        //创建日期
        if(conditionEntity.getCreatedate() != null){
            // Each date filter runs only when its period enum is set; the custom start and end
            // values are read only by the CUSTOM_DATE period.
            handleDatetime(conditionEntity.getCreatedate(), "t1.createdatetime", queryWrapper, conditionEntity.getCusCreateDateStart(), conditionEntity.getCusCreateDateEnd());
        }

        //操作日期
        if(conditionEntity.getOperatedate() != null){
            handleDatetime(conditionEntity.getOperatedate(), "t1.operatedatetime", queryWrapper, conditionEntity.getCusOperateDateStart(), conditionEntity.getCusOperateDateEnd());
        }

        //收到日期
        if(conditionEntity.getReceivedate() != null){
            handleDatetime(conditionEntity.getReceivedate(), "t1.receivedatetime", queryWrapper, conditionEntity.getCusReceiveDateStart(), conditionEntity.getCusReceiveDateEnd());
        }

        //工号
        String workcode = conditionEntity.getCreatorcode();
        queryWrapper.eq(StringUtils.isNotEmpty(workcode), "t1.creatorcode", workcode);

        //文号
        String requestmark = conditionEntity.getRequestmark();
        queryWrapper.eq(StringUtils.isNotEmpty(requestmark), "t1.requestmark", requestmark);

        //创建人
        long creater = conditionEntity.getCreater();
        queryWrapper.eq(creater > 0, "t1.creater", creater);

        // 流程id列表
        if (!CollectionUtils.isEmpty(conditionEntity.getWorkflowIdList())) {
            // 不需要指定流程版本时，扩展为流程的所有版本id
            if (conditionEntity.getResultDataDto() != null && !conditionEntity.getResultDataDto().isNeedSpecificWfIds()) {
                // The entity's own list is overwritten, so the caller sees the widened ids
                // afterwards; when ResultDataDto is null the ids are kept as given.
                conditionEntity.setWorkflowIdList(wfpPathRest.getAllVersionWfId(conditionEntity.getWorkflowIdList(), user.getUserId()));
            }
            // The ids are filtered through WorkflowPageUtil rather than queryWrapper.in, and only
            // after the optional widening, so the clause holds the final ids.
            WorkflowPageUtil.wrapperIn(queryWrapper, "t1.workflowid", conditionEntity.getWorkflowIdList(), true);
        }

        // 流程类型列表
        List<Long> workflowTypeList = conditionEntity.getWorkflowTypeList();
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(workflowTypeList), queryWrapper, "t1.workflowtype", workflowTypeList, true);

        //流程状态
        List<Integer> flowStatusList = conditionEntity.getFlowStatusList();
        // Status codes use the plain in clause; each exclusion list below adds a not-in clause
        // only when it is non-empty.
        queryWrapper.in(!CollectionUtils.isEmpty(flowStatusList), "t1.flowstatus", flowStatusList);

        // 不包含请求id
        List<Long> excludeRequestIdList = conditionEntity.getExcludeRequestIdList();
        WorkflowPageUtil.wrapperNotIn(!CollectionUtils.isEmpty(excludeRequestIdList), queryWrapper, "t1.requestid", excludeRequestIdList, true);

        // 不包含流程id
        List<Long> excludeWorkflowIdList = conditionEntity.getExcludeWorkflowIdList();
        WorkflowPageUtil.wrapperNotIn(!CollectionUtils.isEmpty(excludeWorkflowIdList), queryWrapper, "t1.workflowid", excludeWorkflowIdList, true);

        // 不包含流程类型
        List<Long> excludeWorkflowTypeList = conditionEntity.getExcludeWorkflowTypeList();
        WorkflowPageUtil.wrapperNotIn(!CollectionUtils.isEmpty(excludeWorkflowTypeList), queryWrapper, "t1.workflowtype", excludeWorkflowTypeList, true);

        // 完结日期
        if(conditionEntity.getFinishDate() != null){
            handleDatetime(conditionEntity.getFinishDate(), "t1.finishdatetime", queryWrapper, conditionEntity.getCusFinishDateStart(), conditionEntity.getCusFinishDateEnd());
        }

        // 当前节点列表
        if (!CollectionUtils.isEmpty(conditionEntity.getCurrentNodeIdList())) {
            // Current-node filtering is delegated with the in operator, the current user and the
            // t1 alias.
            RequestListSearchAdUtil.handleCurrentNodeQuery(conditionEntity.getCurrentNodeIdList(), "in", queryWrapper, user, "t1");
        }

        // 兜底
        if (StringUtils.isEmpty(queryWrapper.getSqlSegment())) {
            // If no field added anything, a neutral 1=1 is applied so that the wrapper's SQL
            // segment is never empty when this method returns.
            queryWrapper.apply("1=1");
        }
    }

    public <T> void handleSearchCondition4AnyOne(QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity, RequestListDimensionEnum dimension, WeaUser user){

    }

    /**
     * 获取时间列表
     * @param dateTimeCondition 时间条件枚举
     * @param pattern 格式
     * @param cusDateTimeStart 自定义日期开始
     * @param cusDateTimeEnd 自定义日期结束
     * @return 开始时间与结束时间
     */
    public static List<String> getDatetimeRange(DateTimeConditionEnum dateTimeCondition, String pattern,
                                                LocalDateTime cusDateTimeStart, LocalDateTime cusDateTimeEnd) {

        // now is read once here for the week and quarter cases, while the other cases call now
        // again; any enum value without a case leaves both ends null before formatting.
        LocalDate now = LocalDate.now();
        LocalDateTime startTime = null;
        LocalDateTime endTime = null;

        switch (dateTimeCondition){
            case TODAY:
                // The day spans 00:00:00 to 23:59:59 of today's date.
                startTime = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0);
                endTime = LocalDateTime.now().withHour(23).withMinute(59).withSecond(59);
                break;
            case CURRENT_WEEK:
                // Weeks run Monday to Sunday because getValue is 1 for Monday and 7 for Sunday: on
                // a Wednesday (3) the start is today minus 2 days at LocalTime.MIN and the end is
                // today plus 4 days at LocalTime.MAX.
                startTime = LocalDateTime.of(now.minusDays(now.getDayOfWeek().getValue() - 1), LocalTime.MIN);
                endTime = LocalDateTime.of(now.plusDays(7L - now.getDayOfWeek().getValue()), LocalTime.MAX);
                break;
            case CURRENT_MONTH:
                startTime = LocalDateTime.of(LocalDate.now().with(TemporalAdjusters.firstDayOfMonth()), LocalTime.MIN);
                endTime = LocalDateTime.of(LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()), LocalTime.MAX);
                break;
            case CURRENT_SEASON:
                // The quarter starts on the first day of its first month and ends two months later
                // on that month's last day; for a date in May, April 1 is the start, month becomes
                // June, and its length of 30 gives June 30 as the end.
                Month month = Month.of(now.getMonth().firstMonthOfQuarter().getValue());
                startTime = LocalDateTime.of(LocalDate.of(now.getYear(), month, 1), LocalTime.MIN);
                month = month.plus(2);
                endTime = LocalDateTime.of(LocalDate.of(now.getYear(), month, month.length(now.isLeapYear())), LocalTime.MAX);
                break;
            case CURRENT_YEAR:
                startTime = LocalDateTime.of(LocalDate.now().with(TemporalAdjusters.firstDayOfYear()), LocalTime.MIN);
                endTime = LocalDateTime.of(LocalDate.now().with(TemporalAdjusters.lastDayOfYear()), LocalTime.MAX);
                break;
            case CUSTOM_DATE:
                // Custom bounds are taken exactly as the caller passed them.
                startTime = cusDateTimeStart;
                endTime = cusDateTimeEnd;
                break;
            case PRE_MONTH:
                // One month is subtracted before taking the first and last day, so on March 31 the
                // range covers all of February, ending on day 28 or 29 as that year has.
                startTime = LocalDateTime.of(LocalDate.now().minus(1, ChronoUnit.MONTHS).with(TemporalAdjusters.firstDayOfMonth()), LocalTime.MIN);
                endTime = LocalDateTime.of(LocalDate.now().minus(1, ChronoUnit.MONTHS).with(TemporalAdjusters.lastDayOfMonth()), LocalTime.MAX);
                break;
            case PRE_YEAR:
                startTime = LocalDateTime.of(LocalDate.now().minus(1, ChronoUnit.YEARS).with(TemporalAdjusters.firstDayOfYear()), LocalTime.MIN);
                endTime = LocalDateTime.of(LocalDate.now().minus(1, ChronoUnit.YEARS).with(TemporalAdjusters.lastDayOfYear()), LocalTime.MAX);
                break;

        }

        // The list always holds two entries, the start at index 0 and the end at index 1, and
        // handleDatetime reads them by position.
        List<String> dateRangeStr = new ArrayList<>();
        dateRangeStr.add(DateTimeUtil.format(startTime, pattern));
        dateRangeStr.add(DateTimeUtil.format(endTime, pattern));
        return dateRangeStr;
    }

    /**
     * 时间条件处理
     * @param dateTimeCondition 时间条件枚举
     * @param columnKey 字段名
     * @param queryWrapper
     * @param cusDateTimeStart 自定义日期开始
     * @param cusDateTimeEnd 自定义日期结束
     */
    public static <T> void handleDatetime(DateTimeConditionEnum dateTimeCondition, String columnKey, QueryWrapper<T> queryWrapper, LocalDateTime cusDateTimeStart, LocalDateTime cusDateTimeEnd){
        // Both bounds are formatted as yyyy-MM-dd HH:mm:ss strings and both are inclusive, giving
        // column >= start and column <= end.
        List<String> datetimeRange = getDatetimeRange(dateTimeCondition, "yyyy-MM-dd HH:mm:ss", cusDateTimeStart, cusDateTimeEnd);

        // On Oracle each bound is written into the SQL text as the expression
        // RequestListUtil.convertTimeStr returns rather than as a bound parameter; on both paths a
        // bound is added only when its formatted string is non-empty.
        if("oracle".equals(DatabaseUtil.getDatabaseId())){
            // oracle下使用转换后的日期表达式进行比较
            queryWrapper.apply(!StringUtils.isEmpty(datetimeRange.get(0)), columnKey + " >= " + RequestListUtil.convertTimeStr(datetimeRange.get(0)));
            queryWrapper.apply(!StringUtils.isEmpty(datetimeRange.get(1)), columnKey + " <= " + RequestListUtil.convertTimeStr(datetimeRange.get(1)));
        }else{
            // Other databases compare the column with the plain formatted strings, passed as bound
            // parameters.
            queryWrapper.ge(!StringUtils.isEmpty(datetimeRange.get(0)), columnKey, datetimeRange.get(0));
            queryWrapper.le(!StringUtils.isEmpty(datetimeRange.get(1)), columnKey,datetimeRange.get(1));
        }
    }

}
