/*
 * Holds one work-experience entry of an applicant as a serializable bean documented for Swagger:
 * employer, entry time, work type, pre-tax monthly salary, position and job description. It is
 * read and written only through plain accessors.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.WorkTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitSxjlObj implements Serializable {

    private static final long serialVersionUID = -1971858435809274749L;

    @ApiModelProperty(value = "工作单位")
    private String sxCoName;

    /**
     * Only an entry time is recorded; the class has no end-time field.
     */
    @ApiModelProperty(value = "入职时间")
    private String entryTime;

    /**
     * Work type is limited to WorkTypeEnum constants, or null when not set.
     */
    @ApiModelProperty(value = "工作类型")
    private WorkTypeEnum sxWorkType;

    /**
     * The pre-tax monthly salary is a String, so no numeric value, currency or range is enforced.
     */
    @ApiModelProperty(value = "职位月薪(税前)")
    private String sxWorkSalary;

    @ApiModelProperty(value = "职务")
    private String positionJob;

    /**
     * Position and job description are free text, with no checks in this class.
     */
    @ApiModelProperty(value = "工作描述")
    private String jobDescription;

    public String getSxCoName() {
        return sxCoName;
    }

    public void setSxCoName(String sxCoName) {
        this.sxCoName = sxCoName;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public WorkTypeEnum getSxWorkType() {
        return sxWorkType;
    }

    public void setSxWorkType(WorkTypeEnum sxWorkType) {
        this.sxWorkType = sxWorkType;
    }

    public String getSxWorkSalary() {
        return sxWorkSalary;
    }

    public void setSxWorkSalary(String sxWorkSalary) {
        this.sxWorkSalary = sxWorkSalary;
    }

    public String getPositionJob() {
        return positionJob;
    }

    public void setPositionJob(String positionJob) {
        this.positionJob = positionJob;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }
}
