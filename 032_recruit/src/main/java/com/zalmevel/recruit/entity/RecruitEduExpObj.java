/*
 * Describes one education entry of an applicant as a serializable bean exposed in Swagger docs:
 * school, enrolment and graduation dates, education type, degree, research direction, faculty,
 * major and courses. Each field has a plain getter and setter that stores the value unchecked, so
 * all fields are null until assigned.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.BooleanEnum;
import com.zalmevel.recruit.enums.DegreeEnum;
import com.zalmevel.recruit.enums.EducationTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class RecruitEduExpObj implements Serializable {

    /**
     * A pinned serialVersionUID keeps serialized instances readable after recompilation; altering
     * it breaks deserialization of existing data.
     */
    private static final long serialVersionUID = 3777759458061614452L;

    @ApiModelProperty(value = "学校名称")
    private String school;

    /**
     * studyDate0 is described as enrolment time and studyDate1 as graduation time; both are
     * unparsed strings with no ordering check between them.
     */
    @ApiModelProperty(value = "入学时间")
    private String studyDate0;

    @ApiModelProperty(value = "毕业时间")
    private String studyDate1;

    /**
     * Education type and degree use enums, so only their declared constants or null are accepted,
     * while the education level in eduEducation is a free String.
     */
    @ApiModelProperty(value = "受教育类型")
    private EducationTypeEnum educationType;

    @ApiModelProperty(value = "学历")
    private String eduEducation;

    @ApiModelProperty(value = "学位")
    private DegreeEnum degree;

    @ApiModelProperty(value = "研究方向")
    private String researchDirection;

    @ApiModelProperty(value = "院系")
    private String faculty;

    @ApiModelProperty(value = "专业名称")
    private String eduMajor;

    /**
     * All major courses are held in one String, not a collection.
     */
    @ApiModelProperty(value = "专业课程")
    private String majorCourses;

    /**
     * Described as overseas work or study experience; as a BooleanEnum it may also be null when
     * not set.
     */
    @ApiModelProperty(value = "海外工作/学历经历")
    private BooleanEnum overseasExperience;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getStudyDate0() {
        return studyDate0;
    }

    public void setStudyDate0(String studyDate0) {
        this.studyDate0 = studyDate0;
    }

    public String getStudyDate1() {
        return studyDate1;
    }

    public void setStudyDate1(String studyDate1) {
        this.studyDate1 = studyDate1;
    }

    public EducationTypeEnum getEducationType() {
        return educationType;
    }

    public void setEducationType(EducationTypeEnum educationType) {
        this.educationType = educationType;
    }

    public String getEduEducation() {
        return eduEducation;
    }

    public void setEduEducation(String eduEducation) {
        this.eduEducation = eduEducation;
    }

    public DegreeEnum getDegree() {
        return degree;
    }

    public void setDegree(DegreeEnum degree) {
        this.degree = degree;
    }

    public String getResearchDirection() {
        return researchDirection;
    }

    public void setResearchDirection(String researchDirection) {
        this.researchDirection = researchDirection;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public String getEduMajor() {
        return eduMajor;
    }

    public void setEduMajor(String eduMajor) {
        this.eduMajor = eduMajor;
    }

    public String getMajorCourses() {
        return majorCourses;
    }

    public void setMajorCourses(String majorCourses) {
        this.majorCourses = majorCourses;
    }

    public BooleanEnum getOverseasExperience() {
        return overseasExperience;
    }

    public void setOverseasExperience(BooleanEnum overseasExperience) {
        this.overseasExperience = overseasExperience;
    }
}
