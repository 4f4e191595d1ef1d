/*
 * Holds one row of a report list as a serializable data object, with Lombok generating accessors,
 * equals, hashCode and toString, and Jackson writing its Long ids and enum fields as JSON strings
 * and the period as a date-only string.
 */
package com.zalmevel.teams.domain.hr.entity.report;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.teams.domain.hr.entity.enums.FlowStatusRpc;
import com.zalmevel.teams.domain.hr.entity.enums.SchemeDateTypeRpc;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * By Lombok's default, the generated equals and hashCode compare only the fields declared here,
 * not those inherited from BaseEntity.
 */
@Data
public class ReportListResRpc extends BaseEntity implements Serializable {

    /**
     * Serialized as a string so that clients whose numbers lose precision above 2^53 still get
     * every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetUser;
    //指标对象姓名
    private String targetName;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long kpiScheme;
    //指标名称
    private String schemeName;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long kpiFlow;

    /**
     * The time of day is dropped on output, so a period at 14:30 becomes only its date.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date period;

    //总得分
    private Float score;

    //最低分
    private Float minScore;

    //最高分
    private Float maxScore;

    //均分
    private Float avgScore;

    //分值填报数
    private Integer nums;

    //分值
    private Float total;

    //权限方案
    private String seeSetting;

    //被授权人
    private String seeTotal;

    //步骤负责人
    private String stepUser;

    //步骤负责人id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long stepUserId;

    //流程id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long flowId;

    //日期类型
    @JsonSerialize(using = ToStringSerializer.class)
    private SchemeDateTypeRpc dateType;
    //流程状态
    @JsonSerialize(using = ToStringSerializer.class)
    private FlowStatusRpc flowStatus;

    /**
     * A primitive, so it is false unless set, and Lombok names its getter isScoreSetting.
     */
    private boolean scoreSetting;

    private String level;
    /**
     * Nests further rows of this same type under integer keys, and stays null unless set.
     */
    private Map<Integer, ReportListResRpc> reportMap;

    private List<String> targetIds;
}
