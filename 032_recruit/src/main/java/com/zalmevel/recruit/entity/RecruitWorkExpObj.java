/*
 * Holds one entry of a candidate's work history, as carried in the talent object's work-experience
 * list. Start and leave dates sit in two separate strings, with no check on format or order.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.WorkTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Lombok supplies the accessors, and every field starts null until set.
 */
@Getter
@Setter
public class RecruitWorkExpObj implements Serializable {

    /**
     * The fixed id keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -5683061033444439683L;

    /**
     * 公司名称
     */
    @ApiModelProperty("公司名称")
    private String coName;


    /**
     * 入职日期
     */
    @ApiModelProperty("入职日期")
    private String startEndDate0;


    /**
     * 离职日期
     */
    @ApiModelProperty("离职日期")
    private String startEndDate1;


    /**
     * 工作类型
     */
    @ApiModelProperty("工作类型")
    private WorkTypeEnum workType;


    /**
     * 部门
     */
    @ApiModelProperty("部门")
    private String workDept;


    /**
     * 职务
     */
    @ApiModelProperty("职务")
    private String workPosition;


    /**
     * 工作描述
     */
    @ApiModelProperty("工作描述")
    private String workDesc;


    /**
     * 主要工作业绩
     */
    @ApiModelProperty("主要工作业绩")
    private String mainPerformance;

}
