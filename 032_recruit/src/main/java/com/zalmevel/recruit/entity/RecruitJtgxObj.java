/*
 * Records one family member of an applicant as a serializable bean described for Swagger: name,
 * kinship, employer, position, age, phone and political status. Accessors read and store fields
 * directly without validation.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.PoliticsStatusEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitJtgxObj implements Serializable {

    /**
     * A negative serialVersionUID is valid; deserialization only checks that it equals the value
     * in the stream.
     */
    private static final long serialVersionUID = -7947025861540179649L;

    @ApiModelProperty(value = "亲属姓名")
    private String relativesName;

    /**
     * Kinship is free text, not an enum, so any wording for the relation is accepted.
     */
    @ApiModelProperty(value = "亲属关系")
    private String kinship;

    @ApiModelProperty(value = "亲属工作单位")
    private String relativesWork;

    @ApiModelProperty(value = "亲属职位")
    private String relativesPosition;

    /**
     * Age is kept as a String, so nothing enforces a numeric value or a range.
     */
    @ApiModelProperty(value = "年龄")
    private String relativesAge;

    /**
     * The phone number is stored as given, with no format check.
     */
    @ApiModelProperty(value = "联系电话")
    private String relativesPhone;

    /**
     * Political status is the only enum-typed field in this class; its getter returns null until
     * it is set.
     */
    @ApiModelProperty(value = "政治面貌")
    private PoliticsStatusEnum relativesPolitics;

    public String getRelativesName() {
        return relativesName;
    }

    public void setRelativesName(String relativesName) {
        this.relativesName = relativesName;
    }

    public String getKinship() {
        return kinship;
    }

    public void setKinship(String kinship) {
        this.kinship = kinship;
    }

    public String getRelativesWork() {
        return relativesWork;
    }

    public void setRelativesWork(String relativesWork) {
        this.relativesWork = relativesWork;
    }

    public String getRelativesPosition() {
        return relativesPosition;
    }

    public void setRelativesPosition(String relativesPosition) {
        this.relativesPosition = relativesPosition;
    }

    public String getRelativesAge() {
        return relativesAge;
    }

    public void setRelativesAge(String relativesAge) {
        this.relativesAge = relativesAge;
    }

    public String getRelativesPhone() {
        return relativesPhone;
    }

    public void setRelativesPhone(String relativesPhone) {
        this.relativesPhone = relativesPhone;
    }

    public PoliticsStatusEnum getRelativesPolitics() {
        return relativesPolitics;
    }

    public void setRelativesPolitics(PoliticsStatusEnum relativesPolitics) {
        this.relativesPolitics = relativesPolitics;
    }
}
