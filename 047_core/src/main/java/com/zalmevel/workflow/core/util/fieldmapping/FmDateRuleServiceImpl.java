/*
 * Computes date-field values and turns stored member, scope and attachment values into id lists.
 * The date methods parse yyyy-MM-dd text and leave the calendar to the attendance RPC services,
 * using the given user's day types. The rule string is scanned for the characters 1 and 2. Member
 * and scope JSON becomes employee ids through form services or the sub-request helper, and
 * attachment ids become document ids through the file service.
 */
package com.zalmevel.workflow.core.util.fieldmapping;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.enums.AttendDayType;
import com.zalmevel.teams.attend.remote.RemoteAttend4WorkflowService;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.interfaces.FmDateRuleService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
class FmDateRuleServiceImpl implements FmDateRuleService {
    private static Logger log = LoggerFactory.getLogger(FmDateRuleServiceImpl.class);
    @Autowired
    EmployeeShareService employeeShareService;
    @Autowired
    SubRequestUtil subRequestUtil;
    @RpcReference
    private RemoteAttendService remoteAttendService;
    @RpcReference
    private RemoteAttend4WorkflowService remoteAttend4WorkflowService;
    @RpcReference
    private FileClientService fileClientService;

    @Autowired
    BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * 计算两个日期的间隔
     *
     * @param endDate       yyyy-MM-dd
     * @param startDate     yyyy-MM-dd
     * @param rule          包含1:跳过周六日，包含2:跳过节假日
     */
    public String dateAndDateDiff(String endDate, String startDate, String rule, long calculateUser) {
        try {
            // Each call builds its own formatter. Text that cannot be parsed drops to the catch,
            // and the method then returns the string err instead of throwing.
            Date end = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
            Date begin = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            // The attendance service returns, per user id, a map from day to day type over the
            // begin..end range. Only calculateUser's entry is read, so the result is a count over
            // the days in that map.
            Map<Long, Map<String, AttendDayType>> map = remoteAttendService.queryDayType(Arrays.asList(calculateUser), begin, end, OrgUtil.getUser(calculateUser).getTenantKey());
            Map<String, AttendDayType> day2typeMap = map.get(calculateUser);
            // Rule matching is by substring, so "1", "12" and "21" all turn on skipWeekend. A null
            // or empty rule skips nothing.
            boolean skipWeekend = StringUtils.isNotEmpty(rule) && rule.contains("1");
            boolean skipHolidays = StringUtils.isNotEmpty(rule) && rule.contains("2");
            int count = 0;
            for (AttendDayType value : day2typeMap.values()) {
                // Example: a map of five WORKDAY and two PLAYDAY days gives 5 with rule "1" and 7
                // with an empty rule. HOLIDAY days are dropped only when the rule contains 2.
                if ((skipWeekend && value == AttendDayType.PLAYDAY) || (skipHolidays && value == AttendDayType.HOLIDAY)) {
                    continue;
                }
                count ++;
            }
            return String.valueOf(count);
        } catch (ParseException e) {
            log.error("err", e);
        }
        return "err";
    }

    /**
     * 计算日期跟一个整数的加减计算
     *
     * @param date         yyyy-MM-dd
     * @param isAdd        true: add, else subtract
     * @param rule         包含1:跳过周六日，包含2:跳过节假日
     */
    public String dateAndDaysOperation(String date, int days, boolean isAdd, String rule, long calculateUser) {
        try {
            Date newDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            // restFilter is passed to calDateWithDay. A rule with only 1 sends "0", a rule with
            // only 2 sends "1", and a rule with both or neither leaves it null.
            String restFilter = null;
            rule = StringUtils.defaultString(rule);
            if (rule.contains("1") && rule.contains("2")) {
                restFilter = null;
            }else if (rule.contains("1")) {
                restFilter = "0";
            }else if(rule.contains("2")) {
                restFilter = "1";
            }
            // The direction flag is "0" for adding and "1" for subtracting. The returned epoch
            // milliseconds are formatted back to yyyy-MM-dd in the JVM default time zone.
            Long timestamp = remoteAttend4WorkflowService.calDateWithDay(OrgUtil.getSimpleEmployeeById(calculateUser), newDate, days, isAdd ? "0" : "1", restFilter);
            Date dateResult = new Date(timestamp);
            String result = new SimpleDateFormat("yyyy-MM-dd").format(dateResult);
            log.info("计算日期入参newDate:{}, days:{}, isAdd:{}, resetFilter:{}，计算结果:{}", newDate, days, isAdd ? "0" : "1",restFilter, result);
            return result;
        } catch (ParseException e) {
            log.error("err", e);
        }
        return "err";
    }

    /**
     * 将成员字段JSON转化为用户id列表
     */
    public List<Long> employeeShare2UserIds(RelateFormTypeCondition relateFormTypeCondition, String jsonStr, long userId) {
        if (StringUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        List<FormDataOption> formDataOptions = JSON.parseArray(jsonStr, FormDataOption.class);
        // The bridge factory picks the form service from the relate-form condition and the user.
        // The two-argument overload below always uses employeeShareService instead.
        return bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, OrgUtil.getUser(userId)).getEmployeeIdsByFormData(formDataOptions, OrgUtil.getSimpleEmployeeById(userId));
    }

    /**
     * 将成员字段JSON转化为用户id列表
     */
    public List<Long> employeeShare2UserIds(String jsonStr, long userId) {
        if (StringUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        List<FormDataOption> formDataOptions = JSON.parseArray(jsonStr, FormDataOption.class);
        return employeeShareService.getEmployeeIdsByFormData(formDataOptions, OrgUtil.getSimpleEmployeeById(userId));
    }

    public List<Long> employeeScope2UserIds(String jsonStr, long userId) {
        if (StringUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        // The sub-request helper resolves the scope JSON for the user. distinct then removes
        // repeated ids but keeps first-seen order, so [3, 5, 3] becomes [3, 5].
        List<Long> employeeScopeFieldValue = subRequestUtil.getEmployeeScopeFieldValue(jsonStr,OrgUtil.getUser(userId) );
        return employeeScopeFieldValue.stream().distinct().collect(Collectors.toList());
    }

    @Override
    public String annex2DocId(String annexIds, long userId) {
        if(StringUtils.isEmpty(annexIds)) {
            return "";
        }
        // annexIds is a comma-separated id list converted piece by piece to Long. Empty input
        // returns an empty string, not null, and so does each later step that finds nothing.
        List<Long> ids = Convert.toList(Long.class, annexIds.split(","));
        if(CollectionUtils.isEmpty(ids)) {
            return "";
        }
        WeaUser user = OrgUtil.getUser(userId);
        List<FileObj> fileObjs = fileClientService.getFileObjs(user.getTenantKey(), ids, user.getUserId());
        if(CollectionUtils.isEmpty(fileObjs)) {
            return "";
        }

        // Only non-null, positive document ids are kept and joined by commas in the order the file
        // service returned them. For example, doc ids 7, null and 9 give "7,9".
        return fileObjs.stream().filter(v -> v.getDocId() != null && v.getDocId() > 0L).map(v -> String.valueOf(v.getDocId())).collect(Collectors.joining(","));
    }
}
