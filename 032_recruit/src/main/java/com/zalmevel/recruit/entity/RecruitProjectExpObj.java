/*
 * Describes one project an applicant took part in as a Swagger-documented serializable bean: name,
 * start and end time, description, role and responsibilities. Its accessors store values
 * unchecked.
 */
package com.zalmevel.recruit.entity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitProjectExpObj implements Serializable {

    private static final long serialVersionUID = 5189605766194953108L;

    @ApiModelProperty(value = "项目名称")
    private String pjName;

    /**
     * pjDate0 is described as the start and pjDate1 as the end; both are unparsed strings, and no
     * order between them is enforced.
     */
    @ApiModelProperty(value = "开始时间")
    private String pjDate0;

    @ApiModelProperty(value = "结束时间")
    private String pjDate1;

    @ApiModelProperty(value = "项目描述")
    private String pjIntroduction;

    /**
     * Go by the descriptions rather than the names: pjDuty is described as the role held, and
     * pjRole as the project responsibilities.
     */
    @ApiModelProperty(value = "担任角色")
    private String pjDuty;

    @ApiModelProperty(value = "项目职责")
    private String pjRole;

    public String getPjName() {
        return pjName;
    }

    public void setPjName(String pjName) {
        this.pjName = pjName;
    }

    public String getPjDate0() {
        return pjDate0;
    }

    public void setPjDate0(String pjDate0) {
        this.pjDate0 = pjDate0;
    }

    public String getPjDate1() {
        return pjDate1;
    }

    public void setPjDate1(String pjDate1) {
        this.pjDate1 = pjDate1;
    }

    public String getPjIntroduction() {
        return pjIntroduction;
    }

    public void setPjIntroduction(String pjIntroduction) {
        this.pjIntroduction = pjIntroduction;
    }

    public String getPjDuty() {
        return pjDuty;
    }

    public void setPjDuty(String pjDuty) {
        this.pjDuty = pjDuty;
    }

    public String getPjRole() {
        return pjRole;
    }

    public void setPjRole(String pjRole) {
        this.pjRole = pjRole;
    }
}
