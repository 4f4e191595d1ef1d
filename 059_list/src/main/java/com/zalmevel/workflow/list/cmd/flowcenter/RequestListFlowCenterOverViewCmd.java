/*
 * Builds the flow center home overview: four count cards (created, handled, to-do, overtime), each
 * compared with the same period one year earlier, plus an average to-do stay time. The constructor
 * fills in default time and user scopes. execute resolves the date range and the user IDs in
 * scope, then runs each DAO count twice, once for the current range and once for the range shifted
 * back a year. It times every query into a map. buildCountRes then turns the results into
 * localized cards together with the scope option lists, and returns them with the chosen scopes
 * and that timing map.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.PersonKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterUserScopeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterViewTypeEnum;
import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.dao.flow.OperateTodoDao;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 流程中心-首页总览统计
 */
public class RequestListFlowCenterOverViewCmd extends AbstractCommand<OverViewCountRes> {

    private static final Logger logger = LoggerFactory.getLogger(RequestListFlowCenterOverViewCmd.class);

    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @Resource
    private RequestListOperateDao operateDao;
    @Resource
    private OperateTodoDao todoDao;
    @Resource
    private RequestListCenterUtil requestListCenterUtil;

    /**
     * This is the caller's own request object, so the defaults set in the constructor also change
     * it for the caller. Its scopes are echoed back in the response.
     */
    private OverViewCountReq countReq;

    /**
     * An empty timeScope becomes the near-one-month key and an empty userScope becomes "self". The
     * user field is inherited from AbstractCommand and is read by every query below.
     */
    public RequestListFlowCenterOverViewCmd(OverViewCountReq countReq, WeaUser user) {
        this.countReq = countReq;
        if (StringUtils.isEmpty(countReq.getTimeScope())) {
            this.countReq.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        if (StringUtils.isEmpty(countReq.getUserScope())) {
            this.countReq.setUserScope("self");
        }
        this.user = user;
    }

    @Override
    public OverViewCountRes execute(CommandContext commandContext) {
        // 默认取【近一个月】，若没有默认此时间范围
        List<String> timeCondition = RequestListTimeUtil.getEnumDateRange(true,
                Optional.ofNullable(DateKeyEnum.getDateKeyEnumByKey(countReq.getTimeScope())).orElse(DateKeyEnum.NEAR_ONE_MONTH));

        // Index 0 is the range start and index 1 the end, so getEnumDateRange must return at least
        // two entries.
        String startTime = timeCondition.get(0);
        String endTime = timeCondition.get(1);

        // The *LastYear counts take the same range one year earlier.
        String startTimeLastYear = oneYearEarlier(startTime);
        String endTimeLastYear = oneYearEarlier(endTime);

        // The values are elapsed milliseconds per query, keyed by the matching count name, not the
        // counts themselves. The map is returned to the client with the response.
        Map<String, Long> countMap = new HashMap<>();

        // 获取统计范围的所有人列表
        List<Long> userIds = getUserIds(countReq.getUserScope());

        // 我发起的
        long start = System.currentTimeMillis();
        // Every count in this method passes the same userIds, tenant key and range. Only the
        // last-year variants swap in the shifted range.
        Integer createByMeCount = baseInfoDao.countCreateByMe(userIds, user.getTenantKey(), startTime, endTime);
        countMap.put("createByMeCount", System.currentTimeMillis() - start);
        start = System.currentTimeMillis();
        Integer createByMeCountLastYear = baseInfoDao.countCreateByMe(userIds, user.getTenantKey(), startTimeLastYear, endTimeLastYear);
        countMap.put("createByMeCountLastYear", System.currentTimeMillis() - start);

        // 我处理的
        start = System.currentTimeMillis();
        Integer handleByMeCount = operateDao.countHandleByMe(userIds, user.getTenantKey(), startTime, endTime);
        countMap.put("handleByMeCount", System.currentTimeMillis() - start);
        start = System.currentTimeMillis();
        Integer handleByMeCountLastYear = operateDao.countHandleByMe(userIds, user.getTenantKey(), startTimeLastYear, endTimeLastYear);
        countMap.put("handleByMeCountLastYear", System.currentTimeMillis() - start);

        // 待办（平均停留时长）被查询的人员此时间段的待办停留时长的平均值
        start = System.currentTimeMillis();
        // The sum of the minutes each to-do has stayed, measured from its receive time to now.
        long allMinutes = 0L;
        List<String> receiveTimes = todoDao.selectReceiveTimes(userIds, user.getTenantKey(), startTime, endTime);
        for (String receiveTime : receiveTimes) {
            if (StringUtils.isEmpty(receiveTime)) {
                continue;
            }
            try {
                Date parse = RequestListTimeUtil.YYYY_MM_DD_H_M_S.get().parse(receiveTime);
                // Hutool's between returns the absolute gap in whole minutes, so argument order
                // does not change the sign.
                long minutes = DateUtil.between(new Date(), parse, DateUnit.MINUTE);
                allMinutes += minutes;
            } catch (ParseException e) {
                // An unparsable time is logged and adds no minutes, but the divisor below still
                // comes from countTodo.
                logger.error("时间解析失败，{}", receiveTime);
            }
        }
        Integer todoCount = todoDao.countTodo(userIds, user.getTenantKey(), startTime, endTime);
        // The divisor is the to-do count from a separate query, not the size of receiveTimes. A
        // count of 0 is replaced by 1 only to avoid dividing by zero.
        long avgMinutes = allMinutes / (todoCount == 0 ? 1 : todoCount);
        // Worked example: avgMinutes 1530 gives day 1530/24/60 = 1, hour (1530 % 1440)/60 = 1,
        // minute 90 % 60 = 30.
        long day = avgMinutes / 24 / 60;
        long hour = (avgMinutes % (24 * 60)) / 60;
        long minute = (avgMinutes % (24 * 60)) % 60;
        logger.info("平均停留时长{}天，{}小时，{}分钟", day, hour, minute);
        // Days appear only when above 0, hours whenever days or hours are above 0 (so 1 day 0
        // hours still shows "0 hours"), and minutes always. For 45 minutes only the minute part is
        // built. Each unit comes from a label lookup with a Chinese fallback.
        String avgStayTime = (day > 0 ? day + SystemEnv.getHtmlLabelName(61590, user.getLanguageId(), user.getTenantKey(), "天") : "")
                + ((day + hour) > 0 ? hour + SystemEnv.getHtmlLabelName(61591, user.getLanguageId(), user.getTenantKey(), "小时") : "")
                + minute + SystemEnv.getHtmlLabelName(61592, user.getLanguageId(), user.getTenantKey(), "分钟");
        // This timing entry covers the receive-time loop and the countTodo query together.
        countMap.put("todoCount", System.currentTimeMillis() - start);

        start = System.currentTimeMillis();
        Integer todoCountLastYear = todoDao.countTodo(userIds, user.getTenantKey(), startTimeLastYear, endTimeLastYear);
        countMap.put("todoCountLastYear", System.currentTimeMillis() - start);

        // 超时
        start = System.currentTimeMillis();
        Integer overTimeCount = operateDao.countOverTime(userIds, user.getTenantKey(), startTime, endTime);
        countMap.put("overTimeCount", System.currentTimeMillis() - start);
        start = System.currentTimeMillis();
        Integer overTimeCountLastYear = operateDao.countOverTime(userIds, user.getTenantKey(), startTimeLastYear, endTimeLastYear);
        countMap.put("overTimeCountLastYear", System.currentTimeMillis() - start);

        return buildCountRes(createByMeCount, createByMeCountLastYear, handleByMeCount, handleByMeCountLastYear, todoCount, todoCountLastYear, overTimeCount, overTimeCountLastYear, countMap, avgStayTime);
    }

    /**
     * Builds four cards in a fixed order: created, handled, to-do, overtime. Each card holds the
     * enum's icon, colour, localized title, current count, ratio to last year, comparison caption,
     * key and page URL.
     */
    private OverViewCountRes buildCountRes(Integer createByMeCount, Integer createByMeCountLastYear, Integer handleByMeCount, Integer handleByMeCountLastYear, Integer todoCount, Integer todoCountLastYear, Integer overTimeCount, Integer overTimeCountLastYear, Map<String, Long> countMap, String avgStayTime) {
        List<ScopeOptions> userOptions = buildUserOptions();
        List<ScopeOptions> timeOptions = RequestListCenterUtil.buildTimeOptions(user);
        List<OverViewCountRes.CountData> dataList = new ArrayList<>();
        // The ratio uses integer division and falls back to 0 when last year's count is not
        // positive. For example, 7 now against 3 last year gives "2", and 2 against 5 gives "0".
        dataList.add(new OverViewCountRes.CountData(RequestListCenterViewTypeEnum.CREATE_BY_ME.getIconName(), RequestListCenterViewTypeEnum.CREATE_BY_ME.getIconBgcolor(), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.CREATE_BY_ME.getTitle(), user.getLanguageId(), user.getTenantKey(), "总共发起流程"), String.valueOf(createByMeCount), String.valueOf(createByMeCountLastYear > 0 ? createByMeCount / createByMeCountLastYear : 0), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.CREATE_BY_ME.getCompToContent(), user.getLanguageId(), user.getTenantKey(), "对比上一年同期"), RequestListCenterViewTypeEnum.CREATE_BY_ME.getKey(), RequestListCenterViewTypeEnum.CREATE_BY_ME.getOpenPageUrl()));
        dataList.add(new OverViewCountRes.CountData(RequestListCenterViewTypeEnum.HANDLE_BY_ME.getIconName(), RequestListCenterViewTypeEnum.HANDLE_BY_ME.getIconBgcolor(), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.HANDLE_BY_ME.getTitle(), user.getLanguageId(), user.getTenantKey(), "总共处理审批"), String.valueOf(handleByMeCount), String.valueOf(handleByMeCountLastYear > 0 ? handleByMeCount / handleByMeCountLastYear : 0), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.HANDLE_BY_ME.getCompToContent(), user.getLanguageId(), user.getTenantKey(), "对比上一年同期"), RequestListCenterViewTypeEnum.HANDLE_BY_ME.getKey(), RequestListCenterViewTypeEnum.HANDLE_BY_ME.getOpenPageUrl()));
        OverViewCountRes.CountData todoData = new OverViewCountRes.CountData(RequestListCenterViewTypeEnum.TODO.getIconName(), RequestListCenterViewTypeEnum.TODO.getIconBgcolor(), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.TODO.getTitle(), user.getLanguageId(), user.getTenantKey(), "待办数量"), String.valueOf(todoCount), String.valueOf(todoCountLastYear > 0 ? todoCount / todoCountLastYear : 0), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.TODO.getCompToContent(), user.getLanguageId(), user.getTenantKey(), "对比上一年同期"), RequestListCenterViewTypeEnum.TODO.getKey(), RequestListCenterViewTypeEnum.TODO.getOpenPageUrl());
        // Only the to-do card carries the average stay time string.
        todoData.setAvgStayTime(avgStayTime);
        dataList.add(todoData);
        dataList.add(new OverViewCountRes.CountData(RequestListCenterViewTypeEnum.OVER_TIME.getIconName(), RequestListCenterViewTypeEnum.OVER_TIME.getIconBgcolor(), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.OVER_TIME.getTitle(), user.getLanguageId(), user.getTenantKey(), "超时数量"), String.valueOf(overTimeCount), String.valueOf(overTimeCountLastYear > 0 ? overTimeCount / overTimeCountLastYear : 0), SystemEnv.getHtmlLabelName(RequestListCenterViewTypeEnum.OVER_TIME.getCompToContent(), user.getLanguageId(), user.getTenantKey(), "对比上一年同期"), RequestListCenterViewTypeEnum.OVER_TIME.getKey(), RequestListCenterViewTypeEnum.OVER_TIME.getOpenPageUrl()));

        return new OverViewCountRes(userOptions, timeOptions, dataList, countReq.getUserScope(), countReq.getTimeScope(), countMap);
    }

    /**
     * Offers exactly two user scopes, self and own department, with localized labels.
     */
    private List<ScopeOptions> buildUserOptions() {
        ScopeOptions selfOption = new ScopeOptions();
        selfOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterUserScopeEnum.SELF.getDescId(), user.getLanguageId(), user.getTenantKey(), "本人"));
        selfOption.setId(RequestListCenterUserScopeEnum.SELF.getId());

        ScopeOptions deptOption = new ScopeOptions();
        deptOption.setContent(SystemEnv.getHtmlLabelName(RequestListCenterUserScopeEnum.DEPT.getDescId(), user.getLanguageId(), user.getTenantKey(), "本部门"));
        deptOption.setId(RequestListCenterUserScopeEnum.DEPT.getId());

        return Arrays.asList(selfOption, deptOption);
    }

    /**
     * Returns the same point in time one year earlier, keeping a date-only or date-time layout.
     */
    private static String oneYearEarlier(String time) {
        Date date = DateUtil.offset(DateUtil.parse(time), DateField.YEAR, -1);
        // Output longer than 10 characters is treated as date-time and shorter as date-only. So a
        // "yyyy-MM-dd" input keeps that layout, and an input with a time part is formatted as a
        // full date-time.
        return time.length() > 10 ? DateUtil.formatDateTime(date) : DateUtil.formatDate(date);
    }

    /**
     * 获取人员范围ID
     */
    private List<Long> getUserIds(String key) {
        // Switching on a null enum throws NullPointerException, so the default branch only catches
        // non-null constants other than SELF and MY_DEPT.
        PersonKeyEnum enumByKey = PersonKeyEnum.getEnumByKey(key);
        switch (enumByKey) {
            case SELF:
                return Collections.singletonList(user.getUserId());
            case MY_DEPT:
                // Department scope takes every user ID that the department service lists for the
                // user's department in this tenant.
                return OrgConfig.getDepService().getDepUserIdList(user.getDepartMentId(), user.getTenantKey());
            // 缺省按本人处理
            default:
                return Collections.singletonList(user.getUserId());
        }
    }
}
