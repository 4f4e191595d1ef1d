/*
 * Holds one approval to-do reminder setting: whether reminders are on, how often and at what time
 * they fire, from which start date, through which channels, with what SMS and mail text, and for
 * which approval flows. Lombok generates the getters and setters, Jackson annotations fix the JSON
 * form of ids and time values, and each field's ElogTransform annotation gives its display name
 * and label. Several settings appear twice, once as a raw value marked ignore = true and once as a
 * string without that mark.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

@Getter
@Setter
@ElogTransform(tablename = "wfp_global_todoremind", name = "待办审批定时提醒表")
public class WfpTodoRemindConfigEntity implements Serializable {
    /**
     * 主键id
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * The value map lists only keys 0 and 1, so this flag and the four alert flags below are
     * expected to hold 0 or 1; as a primitive it reads 0 when the JSON omits it.
     */
    @ElogTransform(name = "开启待办定时提醒", labelId = 104739, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int isOpen;

    /**
     * Shares its display name and label with frequencyStr, but only frequencyStr lacks ignore =
     * true, so the two carry the same setting in raw and string form.
     */
    @ElogTransform(name = "提醒频率", labelId = 104740, ignore = true)
    private String frequency;
    @ElogTransform(name = "提醒频率", labelId = 104740)
    private String frequencyStr;

    /**
     * Jackson and Spring request binding both use HH:mm, so a value like 08:30 is accepted and
     * produced, and a string with seconds does not match the pattern.
     */
    @ElogTransform(name = "时间设置")
    @JsonFormat(pattern = "HH:mm")
    @DateTimeFormat(pattern = "HH:mm")
    private LocalTime timeSet;
    @ElogTransform(name = "开始日期", labelId = 65833)
    @JsonFormat(pattern = "yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private LocalDate beginDate;

    @ElogTransform(name = "仅工作日提醒", labelId = 104743, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int weekdayOnly;
    @ElogTransform(name = "短信提醒", labelId = 1064, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int smsAlerts;
    @ElogTransform(name = "邮件提醒", labelId = 1065, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int emailAlerts;
    @ElogTransform(name = "系统消息提醒", labelId = 107911, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
    private int messageAlerts;

    @ElogTransform(name = "短信内容", labelId = 104761)
    @ApiModelProperty(value = "短信内容")
    private String msgContent;
    /**
     * Has no annotations, unlike msgContent, so it carries no log name or API description;
     * mailContentMultilangs pairs with mailContent the same way.
     */
    private List<WfpMultiLangSetDto> msgContentMultilangs;
    @ElogTransform(name = "邮件内容", labelId = 93643)
    @ApiModelProperty(value = "邮件内容")
    private String mailContent;
    private List<WfpMultiLangSetDto> mailContentMultilangs;

    @ElogTransform(name = "审批流范围", labelId = 91472, valuesKVPairs = "{\"0\":\"102833\",\"1\":\"56327\",\"2\":\"58121\"}")
    @ApiModelProperty(value = "审批流范围")
    private int flowScope;

    /**
     * ToStringSerializer writes the id as a JSON string, so values beyond 2^53 keep their
     * precision in JavaScript clients; of this field, wfidList and wfidStr, only wfidStr lacks
     * ignore = true.
     */
    @ElogTransform(name = "审批流", labelId = 56199, ignore = true)
    @ApiModelProperty(value = "审批流")
    @JsonSerialize(using = ToStringSerializer.class)
    private long foreignKey;
    @ElogTransform(name = "审批流", labelId = 56199, ignore = true)
    @ApiModelProperty(value = "审批流")
    private List<Long> wfidList;
    @ElogTransform(name = "审批流", labelId = 56199)
    private String wfidStr;

    /**
     * 所属模块
     */
    @ApiModelProperty(value = "所属模块")
    private int belongModule;

    /**
     * 旧名称的访问方法，等同于 getWeekdayOnly
     */
    @Deprecated
    public int getIsWeekdayOnly() {
        // Jackson sees this pair as a property named isWeekdayOnly, so JSON carrying either
        // isWeekdayOnly or weekdayOnly fills the same field, and serialized output contains both
        // names with one value.
        return weekdayOnly;
    }

    /**
     * 旧名称的访问方法，等同于 setWeekdayOnly
     */
    @Deprecated
    public void setIsWeekdayOnly(int weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }
}
