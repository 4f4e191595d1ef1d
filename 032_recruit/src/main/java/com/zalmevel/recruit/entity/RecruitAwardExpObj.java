/*
 * Holds one applicant's student-cadre, award, certificate and campus-activity record as a plain
 * serializable bean, with Swagger descriptions documenting each field for the API docs. Fields are
 * read and written only through getter/setter pairs that do no validation and set no defaults, so
 * every field stays null until set.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.BooleanEnum;
import com.zalmevel.recruit.enums.CadreNameEnum;
import com.zalmevel.recruit.enums.CadreRankEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitAwardExpObj implements Serializable {

    /**
     * A fixed serial version keeps serialized instances compatible across rebuilds; changing it
     * makes Java deserialization reject existing data with InvalidClassException.
     */
    private static final long serialVersionUID = 8086695384387011716L;

    /**
     * Yes/no flag described as whether the applicant is a student cadre; it uses the project's
     * BooleanEnum instead of boolean, so it can also be null.
     */
    @ApiModelProperty(value = "是否学生干部")
    private BooleanEnum studentLeader;

    @ApiModelProperty(value = "干部级别")
    private CadreRankEnum cadreRank;

    @ApiModelProperty(value = "干部名称")
    private CadreNameEnum cadreName;

    /**
     * Start and end are free-form strings: no date format is parsed and nothing checks that
     * startDate comes before endDate.
     */
    @ApiModelProperty(value = "开始时间")
    private String startDate;

    @ApiModelProperty(value = "结束时间")
    private String endDate;

    /**
     * Awards received, professional certificates and campus activities are each one free-text
     * String rather than a collection.
     */
    @ApiModelProperty(value = "受到奖励")
    private String awarded;

    @ApiModelProperty(value = "专业资格证书")
    private String credentials;

    @ApiModelProperty(value = "校内活动")
    private String schoolActivities;

    public BooleanEnum getStudentLeader() {
        return studentLeader;
    }

    public void setStudentLeader(BooleanEnum studentLeader) {
        this.studentLeader = studentLeader;
    }

    public CadreRankEnum getCadreRank() {
        return cadreRank;
    }

    public void setCadreRank(CadreRankEnum cadreRank) {
        this.cadreRank = cadreRank;
    }

    public CadreNameEnum getCadreName() {
        return cadreName;
    }

    public void setCadreName(CadreNameEnum cadreName) {
        this.cadreName = cadreName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAwarded() {
        return awarded;
    }

    public void setAwarded(String awarded) {
        this.awarded = awarded;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getSchoolActivities() {
        return schoolActivities;
    }

    public void setSchoolActivities(String schoolActivities) {
        this.schoolActivities = schoolActivities;
    }
}
