/*
 * Turns a stored to-do reminder configuration into one or more RequestTodoRemindDto schedule
 * entries, and builds the task keys that group them. applySet2RemindDto parses the config's
 * frequency JSON and fills defaults into the config itself. It then branches on item1 to emit a
 * single daily entry, one weekly entry per listed weekday, or monthly entries that are either by
 * day or one per listed weekday. Every entry copies the same tenant, module, timing, channel,
 * content and workflow-scope fields. Every entry also gets its task key from getRemindTaskKey, so
 * all entries from one config share one key.
 */
package com.zalmevel.workflow.list.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestTodoRemindUtil {

    /**
     * Separator between the parts of a task key.
     */
    private final static String SPLIT = "_";

    private static RequestTodoRemindUtil remindUtil;

    /**
     * Reminder time used when a config has no timeSet; it is read with LocalTime.parse, so it must
     * stay in HH:mm:ss form.
     */
    private final static String DEFAUT_BEGINE_TIME = "02:00:00";

    private static Logger logger = LoggerFactory.getLogger(RequestTodoRemindUtil.class);

    /**
     * Runs once after Spring constructs the bean and stores that instance in the static remindUtil
     * field.
     */
    @PostConstruct
    private void init() {
        remindUtil = this;
    }

    /**
     * The key depends only on tenant and module, so tenant "t1" with module "wf" gives
     * "t1_wf_TODO_REMIND" whatever the frequency.
     */
    public static String getRemindTaskKey(RequestTodoRemindDto remindDto) {
        return remindDto.getTenantKey() + SPLIT + remindDto.getModule() + SPLIT + "TODO_REMIND";
    }

    /**
     * Same layout as the DTO overload, but the module comes from ModuleUtil's current module type;
     * keys built either way match only while both keep this format.
     */
    public static String getRemindTaskKey(String tenantKey) {
        return tenantKey + SPLIT + ModuleUtil.getModuleType().getType() + SPLIT + "TODO_REMIND";
    }

    /**
     * Returns an empty list when the frequency string fails to parse, or when item1 (or item3 for
     * monthly) matches no handled value. It changes the passed config: a null timeSet becomes
     * 02:00 and a null updateTime becomes the createTime.
     */
    public static List<RequestTodoRemindDto> applySet2RemindDto(WfpTodoRemindConfigEntity remindConfig) {
        List<RequestTodoRemindDto> remindTaskList = new ArrayList<>();
        JSONObject frequecyObject = null;
        try {
            frequecyObject = JSONObject.parseObject(remindConfig.getFrequency());
        } catch (Exception e) {
            logger.error("error", e);
            return remindTaskList;
        }
        // Each of the five items is read with toString, so the frequency JSON must contain all
        // five keys even when a branch does not use them.
        String item1 = frequecyObject.get("item1").toString();
        String item2 = frequecyObject.get("item2").toString();
        String item3 = frequecyObject.get("item3").toString();
        String item4 = frequecyObject.get("item4").toString();
        String item5 = frequecyObject.get("item5").toString();

        if (remindConfig.getTimeSet() == null) {
            remindConfig.setTimeSet(LocalTime.parse(DEFAUT_BEGINE_TIME));
        }

        // The fallback gives configs that were created but never updated a configUpdateTime on
        // every entry.
        remindConfig.setUpdateTime(Optional.ofNullable(remindConfig.getUpdateTime()).orElse(remindConfig.getCreateTime()));

        RequestTodoRemindDto remindDto;
        if ("1".equals(item1)) { //天
            remindDto = new RequestTodoRemindDto();
            remindDto.setConfigUpdateTime(remindConfig.getUpdateTime());
            remindDto.setTenantKey(remindConfig.getTenantKey());
            remindDto.setModule(remindConfig.getBelongModule());
            remindDto.setRemindStartDate(remindConfig.getBeginDate());
            remindDto.setRemindTime(remindConfig.getTimeSet());
            remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(remindConfig.getIsWeekdayOnly()));
            remindDto.setMsgRemind(BoolTransUtil.toBool(remindConfig.getSmsAlerts()));
            remindDto.setEmailRemind(BoolTransUtil.toBool(remindConfig.getEmailAlerts()));
            remindDto.setMsgRemindContent(remindConfig.getMsgContent());
            remindDto.setEmailRemindContent(getMultiLangBeanMap(remindConfig.getMailContentMultilangs()));
            remindDto.setRemindWorkflowType(remindConfig.getFlowScope());
            remindDto.setRemindWorkflowList(remindConfig.getWfidList());
            remindDto.setRemindFrequencyType(1);
            // item2 becomes the day value; item3 to item5 are not read in this branch.
            remindDto.setRemindDay(DataTransUtil.getIntValue(item2));

            remindDto.setTaskKey(RequestTodoRemindUtil.getRemindTaskKey(remindDto));
            remindTaskList.add(remindDto);
        } else if ("2".equals(item1)) { // 周
            // item3 holds a comma-separated weekday list: "1,3,5" yields three entries with
            // remindWeekDay 1, 3 and 5, each with item2 as remindWeek.
            for (String weekDay : item3.split(",")) {
                remindDto = new RequestTodoRemindDto();
                remindDto.setConfigUpdateTime(remindConfig.getUpdateTime());
                remindDto.setTenantKey(remindConfig.getTenantKey());
                remindDto.setModule(remindConfig.getBelongModule());
                remindDto.setRemindStartDate(remindConfig.getBeginDate());
                remindDto.setRemindTime(remindConfig.getTimeSet());
                remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(remindConfig.getIsWeekdayOnly()));
                remindDto.setMsgRemind(BoolTransUtil.toBool(remindConfig.getSmsAlerts()));
                remindDto.setEmailRemind(BoolTransUtil.toBool(remindConfig.getEmailAlerts()));
                remindDto.setMsgRemindContent(remindConfig.getMsgContent());
                // Called for each entry, so every entry gets its own map.
                remindDto.setEmailRemindContent(getMultiLangBeanMap(remindConfig.getMailContentMultilangs()));
                remindDto.setRemindWorkflowType(remindConfig.getFlowScope());
                remindDto.setRemindWorkflowList(remindConfig.getWfidList());
                remindDto.setRemindFrequencyType(2);
                remindDto.setRemindWeek(DataTransUtil.getIntValue(item2));
                remindDto.setRemindWeekDay(DataTransUtil.getIntValue(weekDay));

                remindDto.setTaskKey(RequestTodoRemindUtil.getRemindTaskKey(remindDto));
                remindTaskList.add(remindDto);
            }
        } else if ("3".equals(item1)) { // 月
            // item3 picks the monthly mode: "1" gives one by-day entry, "2" gives one entry per
            // weekday in item5, and any other value adds nothing.
            if ("1".equals(item3)) { // 按天
                remindDto = new RequestTodoRemindDto();
                remindDto.setConfigUpdateTime(remindConfig.getUpdateTime());
                remindDto.setTenantKey(remindConfig.getTenantKey());
                remindDto.setModule(remindConfig.getBelongModule());
                remindDto.setRemindStartDate(remindConfig.getBeginDate());
                remindDto.setRemindTime(remindConfig.getTimeSet());
                remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(remindConfig.getIsWeekdayOnly()));
                remindDto.setMsgRemind(BoolTransUtil.toBool(remindConfig.getSmsAlerts()));
                remindDto.setEmailRemind(BoolTransUtil.toBool(remindConfig.getEmailAlerts()));
                remindDto.setMsgRemindContent(remindConfig.getMsgContent());
                remindDto.setEmailRemindContent(getMultiLangBeanMap(remindConfig.getMailContentMultilangs()));
                remindDto.setRemindWorkflowType(remindConfig.getFlowScope());
                remindDto.setRemindWorkflowList(remindConfig.getWfidList());
                remindDto.setRemindFrequencyType(3);
                remindDto.setRemindMonth(DataTransUtil.getIntValue(item2));
                remindDto.setRemindMonthType(DataTransUtil.getIntValue(item3));
                // item4 sets the sign: item4 "1" with item5 "15" gives 15, while any other item4
                // with item5 "3" gives -3.
                remindDto.setRemindMonthDay("1".equals(item4) ? DataTransUtil.getIntValue(item5)
                        : -DataTransUtil.getIntValue(item5));

                remindDto.setTaskKey(RequestTodoRemindUtil.getRemindTaskKey(remindDto));
                remindTaskList.add(remindDto);
            } else if ("2".equals(item3)) {
                // Here item5 is the weekday list and item4 is stored as the week type, so item4
                // "2" with item5 "1,5" gives two entries with week type 2 and weekdays 1 and 5.
                for (String weekDay : item5.split(",")) {
                    remindDto = new RequestTodoRemindDto();
                    remindDto.setConfigUpdateTime(remindConfig.getUpdateTime());
                    remindDto.setTenantKey(remindConfig.getTenantKey());
                    remindDto.setModule(remindConfig.getBelongModule());
                    remindDto.setRemindStartDate(remindConfig.getBeginDate());
                    remindDto.setRemindTime(remindConfig.getTimeSet());
                    remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(remindConfig.getIsWeekdayOnly()));
                    remindDto.setMsgRemind(BoolTransUtil.toBool(remindConfig.getSmsAlerts()));
                    remindDto.setEmailRemind(BoolTransUtil.toBool(remindConfig.getEmailAlerts()));
                    remindDto.setMsgRemindContent(remindConfig.getMsgContent());
                    remindDto.setEmailRemindContent(getMultiLangBeanMap(remindConfig.getMailContentMultilangs()));
                    remindDto.setRemindWorkflowType(remindConfig.getFlowScope());
                    remindDto.setRemindWorkflowList(remindConfig.getWfidList());
                    remindDto.setRemindFrequencyType(3);
                    remindDto.setRemindMonth(DataTransUtil.getIntValue(item2));
                    remindDto.setRemindMonthType(DataTransUtil.getIntValue(item3));
                    remindDto.setRemindMonthWeekType(DataTransUtil.getIntValue(item4));
                    remindDto.setRemindMonthWeekDay(DataTransUtil.getIntValue(weekDay));

                    remindDto.setTaskKey(RequestTodoRemindUtil.getRemindTaskKey(remindDto));
                    remindTaskList.add(remindDto);
                }
            }
        }
        return remindTaskList;
    }

    /**
     * Indexes the multilingual mail contents by language id. A null list gives an empty map, and
     * when two entries share a language id the first one is kept.
     */
    private static Map<Integer, MultilangsetBean> getMultiLangBeanMap(List<WfpMultiLangSetDto> multiLangSetDtos) {
        return Optional.ofNullable(multiLangSetDtos).orElse(new ArrayList<>())
                .stream()
                .collect(
                        Collectors.toMap(MultilangsetBean::getLangid,
                                bean -> bean,
                                (bean1, bean2) -> bean1));

    }
}
