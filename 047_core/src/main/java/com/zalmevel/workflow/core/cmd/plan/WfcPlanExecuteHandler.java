package com.zalmevel.workflow.core.cmd.plan;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.plan.WfPlanJobTriggerSrc;
import com.zalmevel.workflow.common.constant.pathdef.path.plan.WfpPlanConfigEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.plan.WfpPlanLogDao;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.plan.WfpPlanConfigRest;

import java.sql.Time;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * One run of the workflow plans (定时触发审批) at a minute of the day. The plans the trigger covers
 * ("3" all of the module, "2" the tenant's, otherwise the workflow's) are read from the plan
 * settings; an open plan whose time (timeSet, HH:mm) is this minute, whose begin / valid dates and
 * weekday-only flag allow today and whose frequency falls on today creates a request (saved as a
 * draft, trigger source PLAN_TRIGGER) for each person of its range (rangeType 0 everyone of the
 * tenant, 1 the ids of rangeValue, 2 everyone but them). A trigger by hand runs the covered open
 * plans at once, without the time and frequency checks. Each creation is written to the plan log
 * (flag 1 done, 0 failed); the failed ones are retried by WorkflowPlanJobRepairThread.
 */
public class WfcPlanExecuteHandler extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(WfcPlanExecuteHandler.class);

    /** Plan log flags, as WorkflowPlanJobRepairThread reads them. */
    private static final int SUCCESS_FLAG = 1;
    private static final int FAIL_FLAG = 0;

    @RpcReference(group = "workflow_engine")
    private WfpPlanConfigRest wfpPlanConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private WfcWeaFormUtil wfcFormUtil;

    @Autowired
    private RequestCommonService requestCommonService;

    @Autowired
    private WfpPlanLogDao wfpPlanLogDao;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    private final Date currentDate;
    private final Time currentTime;
    /** "2" the plans of one tenant, "3" all plans, otherwise the plans of one workflow */
    private final String triggerType;
    private final String tenantKey;
    /** the workflow whose plans run, or -1 */
    private final long workflowId;
    private final WfPlanJobTriggerSrc src;
    private final ModuleType module;

    public WfcPlanExecuteHandler(Date currentDate, Time currentTime, String triggerType, String tenantKey, long workflowId,
                                 WfPlanJobTriggerSrc src, ModuleType module) {
        this.currentDate = currentDate;
        this.currentTime = currentTime;
        this.triggerType = triggerType;
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.src = src;
        this.module = module;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("wfplan trigger: date={}, time={}, triggerType={}, tenantKey={}, workflowId={}, src={}, module={}",
                currentDate, currentTime, triggerType, tenantKey, workflowId, src, module);
        List<WfpPlanConfigEntity> plans = wfpPlanConfigRest.getPlanConfigEntity(triggerType, tenantKey, workflowId, module);
        if (plans == null || plans.isEmpty()) {
            return true;
        }
        LocalDate today = currentDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalTime now = currentTime.toLocalTime();
        boolean byHand = src == WfPlanJobTriggerSrc.BY_HAND;
        for (WfpPlanConfigEntity plan : plans) {
            try {
                if (plan.getIsOpen() != 1 || plan.getDeleteType() != 0) {
                    continue;
                }
                if (!byHand && !isDue(plan, today, now)) {
                    continue;
                }
                for (Long creatorId : getCreators(plan)) {
                    createRequest(plan, creatorId);
                }
            } catch (Exception e) {
                logger.error("wfplan: plan {} of workflow {} failed", plan.getId(), plan.getWorkflowId(), e);
            }
        }
        return true;
    }

    /** Whether the plan runs at this minute of today. */
    boolean isDue(WfpPlanConfigEntity plan, LocalDate today, LocalTime now) {
        String timeSet = DataTransUtil.null2String(plan.getTimeSet()).trim();
        LocalTime planTime = LocalTime.parse(timeSet.isEmpty() ? "02:00" : (timeSet.length() == 5 ? timeSet : timeSet.substring(0, 5)));
        if (planTime.getHour() != now.getHour() || planTime.getMinute() != now.getMinute()) {
            return false;
        }
        LocalDate begin = toDate(plan.getBeginDate());
        if (begin != null && today.isBefore(begin)) {
            return false;
        }
        LocalDate validStart = toDate(plan.getValidStartDate());
        LocalDate validEnd = toDate(plan.getValidEndDate());
        if ((validStart != null && today.isBefore(validStart)) || (validEnd != null && today.isAfter(validEnd))) {
            return false;
        }
        if (plan.getWeekdayOnly() == 1 && (today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY)) {
            return false;
        }
        return frequencyFallsOn(plan.getFrequency(), begin == null ? today : begin, today);
    }

    /**
     * The frequency (JSON item1..item6, as the plan setting page writes it): item1 1 daily every
     * item2 days; 2 weekly every item2 weeks on the weekdays item3 (1 Monday .. 7 Sunday); 3 monthly
     * every item2 months, item3 1 on a day (item4 1 counted from the start, else from the end; day
     * item5) or else on a weekday (item4 1..5 the nth, 6 the last; weekdays item5); 4 quarterly every
     * item2 quarters on a day (item3 from start / end, day item4); 5 yearly every item2 years in month
     * item3, day or weekday as for months (item4, item5, item6).
     */
    boolean frequencyFallsOn(String frequency, LocalDate start, LocalDate today) {
        if (frequency == null || frequency.trim().isEmpty()) {
            return true;
        }
        JSONObject f = JSONObject.parseObject(frequency);
        String type = DataTransUtil.null2String(f.get("item1"));
        int interval = Math.max(1, DataTransUtil.getIntValue(f.get("item2"), 1));
        switch (type) {
            case "1":
                return ChronoUnit.DAYS.between(start, today) % interval == 0;
            case "2": {
                LocalDate startWeek = start.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                LocalDate thisWeek = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                return ChronoUnit.WEEKS.between(startWeek, thisWeek) % interval == 0
                        && weekdays(DataTransUtil.null2String(f.get("item3"))).contains(today.getDayOfWeek().getValue());
            }
            case "3":
                return ChronoUnit.MONTHS.between(start.withDayOfMonth(1), today.withDayOfMonth(1)) % interval == 0
                        && dayInMonthMatches(today, DataTransUtil.null2String(f.get("item3")), DataTransUtil.null2String(f.get("item4")),
                        DataTransUtil.null2String(f.get("item5")));
            case "4": {
                LocalDate startQuarter = start.with(IsoFields.DAY_OF_QUARTER, 1);
                LocalDate thisQuarter = today.with(IsoFields.DAY_OF_QUARTER, 1);
                if (ChronoUnit.MONTHS.between(startQuarter, thisQuarter) / 3 % interval != 0) {
                    return false;
                }
                int day = DataTransUtil.getIntValue(f.get("item4"), 1);
                if ("1".equals(DataTransUtil.null2String(f.get("item3")))) {
                    return today.get(IsoFields.DAY_OF_QUARTER) == day;
                }
                LocalDate lastOfQuarter = thisQuarter.plusMonths(3).minusDays(1);
                return ChronoUnit.DAYS.between(today, lastOfQuarter) + 1 == day;
            }
            case "5":
                return (today.getYear() - start.getYear()) % interval == 0
                        && today.getMonthValue() == DataTransUtil.getIntValue(f.get("item3"), 1)
                        && dayInMonthMatches(today, DataTransUtil.null2String(f.get("item4")), DataTransUtil.null2String(f.get("item5")),
                        DataTransUtil.null2String(f.get("item6")));
            default:
                return false;
        }
    }

    private static boolean dayInMonthMatches(LocalDate today, String type, String flag, String value) {
        if ("1".equals(type)) {
            int day = DataTransUtil.getIntValue(value, 1);
            if ("1".equals(flag)) {
                return today.getDayOfMonth() == day;
            }
            return today.lengthOfMonth() - today.getDayOfMonth() + 1 == day;
        }
        if (!weekdays(value).contains(today.getDayOfWeek().getValue())) {
            return false;
        }
        if ("6".equals(flag)) {
            return today.plusWeeks(1).getMonthValue() != today.getMonthValue();
        }
        return (today.getDayOfMonth() - 1) / 7 + 1 == DataTransUtil.getIntValue(flag, 1);
    }

    private static Set<Integer> weekdays(String list) {
        Set<Integer> days = new LinkedHashSet<>();
        for (String s : list.split(",")) {
            int day = DataTransUtil.getIntValue(s.trim(), 0);
            if (day >= 1 && day <= 7) {
                days.add(day);
            }
        }
        return days;
    }

    private static LocalDate toDate(String text) {
        String value = DataTransUtil.null2String(text).trim();
        return value.length() < 10 ? null : LocalDate.parse(value.substring(0, 10));
    }

    /** The people the plan creates requests for. */
    private List<Long> getCreators(WfpPlanConfigEntity plan) {
        List<Long> listed = Arrays.stream(DataTransUtil.null2String(plan.getRangeValue()).split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).map(DataTransUtil::getLongValue).filter(id -> id > 0)
                .distinct().collect(Collectors.toList());
        WfpPlanConfigEnum range = WfpPlanConfigEnum.getType(plan.getRangeType());
        if (range == WfpPlanConfigEnum.INCLUDE) {
            return listed;
        }
        List<Long> everyone = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(plan.getTenantKey()), null);
        List<Long> creators = new ArrayList<>(everyone == null ? new ArrayList<>() : everyone);
        if (range == WfpPlanConfigEnum.EXCLUDE) {
            creators.removeAll(listed);
        }
        return creators;
    }

    /** Creates the plan's request for the person (as WorkflowPlanJobRepairThread does) and logs it. */
    private void createRequest(WfpPlanConfigEntity plan, long creatorId) {
        long requestId = -1;
        boolean success = false;
        WeaUser creator = OrgUtil.getUser(creatorId);
        try {
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(plan.getWorkflowId(), creator);
            long dataId = wfcFormUtil.createDefultFormDataByFormId(firstRelateForm.getRelateKey(), creator);
            if (dataId <= 0) {
                throw new IllegalStateException("no form data for the plan's request");
            }
            RequestCreateParamEntity param = new RequestCreateParamEntity();
            param.setWorkflowId(plan.getWorkflowId());
            param.setModuleType(module);
            param.setFormDataId(dataId);
            param.setTriggerSource(TriggerSourceEnum.PLAN_TRIGGER);
            param.setEmailRemind(BoolTransUtil.toBool(plan.getEmailAlerts()));
            param.setSmsRemind(BoolTransUtil.toBool(plan.getSmsAlerts()));
            param.setImRemind(BoolTransUtil.toBool(plan.getMessageAlerts()));
            param.setSaveDraft(true);
            RequestOperationResultEntity result = requestCommonService.createRequest(param, creatorId);
            requestId = result.getRequestId();
            success = true;
        } catch (Exception e) {
            logger.error("wfplan: creating the request of plan {} for user {} failed", plan.getId(), creatorId, e);
        }
        WfpPlanLogEntity log = new WfpPlanLogEntity();
        log.setId(IdGenerator.generate());
        log.setConfigId(plan.getId());
        log.setWorkflowId(plan.getWorkflowId());
        log.setCreator(creatorId);
        log.setRequestId(requestId);
        log.setFlag(success ? SUCCESS_FLAG : FAIL_FLAG);
        log.setTotal(0);
        log.setDeleteType(0);
        log.setTenantKey(plan.getTenantKey());
        log.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpPlanLogDao.insertWfpPlanLog(log);
    }
}
