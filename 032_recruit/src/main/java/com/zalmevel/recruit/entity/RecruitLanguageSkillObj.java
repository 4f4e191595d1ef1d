/*
 * Holds one language-skill entry: the language as free text, plus separate listening/speaking and
 * reading/writing levels from AbilityEnum, with getters and setters that do no checks.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.AbilityEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitLanguageSkillObj implements Serializable {

    private static final long serialVersionUID = -400072739456492098L;

    @ApiModelProperty(value = "语言类型")
    private String languageType;

    /**
     * lsAbility is described as listening and speaking ability and literacy as reading and writing
     * ability; both are enum levels and may be null.
     */
    @ApiModelProperty(value = "听说能力")
    private AbilityEnum lsAbility;

    @ApiModelProperty(value = "读写能力")
    private AbilityEnum literacy;

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public AbilityEnum getLsAbility() {
        return lsAbility;
    }

    public void setLsAbility(AbilityEnum lsAbility) {
        this.lsAbility = lsAbility;
    }

    public AbilityEnum getLiteracy() {
        return literacy;
    }

    public void setLiteracy(AbilityEnum literacy) {
        this.literacy = literacy;
    }
}
