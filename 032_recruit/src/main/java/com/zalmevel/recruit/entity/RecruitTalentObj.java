/*
 * Holds one candidate's resume as a flat data carrier. Scalar fields cover contact, identity,
 * health, education, preferences and current job, and seven lists hold detail records such as
 * work, education, internship, project and award history. Lombok generates a getter and setter for
 * every field, and the class declares no constructor, so instances are filled field by field
 * through setters. Nothing here validates or defaults a value, so every field, each list included,
 * stays null until set. First degree and highest degree are kept as two parallel groups of five
 * fields with their own enum types, and nothing links them.
 */
package com.zalmevel.recruit.entity;

import com.zalmevel.recruit.enums.BooleanEnum;
import com.zalmevel.recruit.enums.CertificateTypeEnum;
import com.zalmevel.recruit.enums.EnglishLevelEnum;
import com.zalmevel.recruit.enums.FdDegreeEnum;
import com.zalmevel.recruit.enums.HdDegreeEnum;
import com.zalmevel.recruit.enums.HealthEnum;
import com.zalmevel.recruit.enums.MaritalStatusEnum;
import com.zalmevel.recruit.enums.PoliticsStatusEnum;
import com.zalmevel.recruit.enums.ResumeTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks the whole object graph, so every element type placed in the seven
 * detail lists must itself implement Serializable for an instance to be written. Enum fields are
 * written by constant name, so renaming a constant in any referenced enum breaks reading objects
 * stored earlier. Birthday, graduation and work dates, height, weight, expected salary and English
 * score are plain strings. Their units (cm, kg, thousands) appear only in the Swagger labels, so
 * callers must parse and check them. The top-level mainPerformance is separate from the one on
 * each work record.
 */
@Getter
@Setter
public class RecruitTalentObj implements Serializable {

    /**
     * Pinned so that compatible changes, such as adding a field, do not alter the stream
     * identifier. Changing this value makes previously serialized instances fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -2549512332086297351L;


    /**
     * 姓名
     */
    @ApiModelProperty("姓名")
    private String candidateName;


    /**
     * 手机号码
     */
    @ApiModelProperty("手机号码")
    private String telephone;


    /**
     * 邮箱
     */
    @ApiModelProperty("邮箱")
    private String email;


    /**
     * 性别
     */
    @ApiModelProperty("性别")
    private String gender;


    /**
     * 证件号码类型
     */
    @ApiModelProperty("证件号码类型")
    private CertificateTypeEnum certificateType;


    /**
     * 证件号码
     */
    @ApiModelProperty("证件号码")
    private String certificateNum;


    /**
     * 出生日期
     */
    @ApiModelProperty("出生日期")
    private String birthday;


    /**
     * 健康状况
     */
    @ApiModelProperty("健康状况")
    private HealthEnum health;


    /**
     * 婚姻状况
     */
    @ApiModelProperty("婚姻状况")
    private MaritalStatusEnum maritalStatus;


    /**
     * 政治面貌
     */
    @ApiModelProperty("政治面貌")
    private PoliticsStatusEnum politicsStatus;


    /**
     * 籍贯
     */
    @ApiModelProperty("籍贯")
    private String nativePlace;


    /**
     * 毕业时间
     */
    @ApiModelProperty("毕业时间")
    private String graduateDate;


    /**
     * 身高(cm)
     */
    @ApiModelProperty("身高(cm)")
    private String sgcm;


    /**
     * 体重(kg)
     */
    @ApiModelProperty("体重(kg)")
    private String weight;


    /**
     * 通信地址
     */
    @ApiModelProperty("通信地址")
    private String communicationAdr;


    /**
     * 紧急联系电话
     */
    @ApiModelProperty("紧急联系电话")
    private String emergencyTelephone;


    /**
     * 意向工作地点
     */
    @ApiModelProperty("意向工作地点")
    private String intendedWorkplace;


    /**
     * 期望薪资(千)
     */
    @ApiModelProperty("期望薪资(千)")
    private String expectSalary;


    /**
     * 自我评价
     */
    @ApiModelProperty("自我评价")
    private String selfDesc;


    /**
     * 英语等级
     */
    @ApiModelProperty("英语等级")
    private EnglishLevelEnum englishLevel;


    /**
     * 英语分数
     */
    @ApiModelProperty("英语分数")
    private String englishScore;


    /**
     * 其他技能
     */
    @ApiModelProperty("其他技能")
    private String otherSkills;


    /**
     * 个人爱好
     */
    @ApiModelProperty("个人爱好")
    private String personalHobby;


    /**
     * 意向职位
     */
    @ApiModelProperty("意向职位")
    private String intendPosition;


    /**
     * 简历类型
     */
    @ApiModelProperty("简历类型")
    private ResumeTypeEnum resumeType;


    /**
     * 应聘职位
     */
    @ApiModelProperty("应聘职位")
    private String positionId;


    /**
     * 第一学历
     */
    @ApiModelProperty("第一学历")
    private FdDegreeEnum firstDegree;


    /**
     * 第一学历毕业时间
     */
    @ApiModelProperty("第一学历毕业时间")
    private String fdGraduationTime;


    /**
     * 第一学历是否全日制
     */
    @ApiModelProperty("第一学历是否全日制")
    private BooleanEnum fdFullTime;


    /**
     * 第一学历毕业院校
     */
    @ApiModelProperty("第一学历毕业院校")
    private String fdCollege;


    /**
     * 第一学历专业
     */
    @ApiModelProperty("第一学历专业")
    private String fdMajor;


    /**
     * 最高学历
     */
    @ApiModelProperty("最高学历")
    private HdDegreeEnum highestDegreeNew;


    /**
     * 最高学历毕业时间
     */
    @ApiModelProperty("最高学历毕业时间")
    private String hdGraduationTime;


    /**
     * 最高学历是否全日制
     */
    @ApiModelProperty("最高学历是否全日制")
    private BooleanEnum hdFullTime;


    /**
     * 最高学历毕业院校
     */
    @ApiModelProperty("最高学历毕业院校")
    private String hdCollege;


    /**
     * 最高学历专业
     */
    @ApiModelProperty("最高学历专业")
    private String hdMajor;


    //========主表明细表附加字段=======================

    /**
     * 工作经历
     */
    @ApiModelProperty("工作经历")
    private List<RecruitWorkExpObj> recruitWorkExpObjList;


    /**
     * 教育背景
     */
    @ApiModelProperty("教育背景")
    private List<RecruitEduExpObj> recruitEduExpObjList;


    /**
     * 实习经历
     */
    @ApiModelProperty("实习经历")
    private List<RecruitSxjlObj> recruitSxjlObjList;


    /**
     * 项目经验
     */
    @ApiModelProperty("项目经验")
    private List<RecruitProjectExpObj> recruitProjectExpObjList;


    /**
     * 获奖经历
     */
    @ApiModelProperty("获奖经历")
    private List<RecruitAwardExpObj> recruitAwardExpObjList;


    /**
     * 语言能力
     */
    @ApiModelProperty("语言能力")
    private List<RecruitLanguageSkillObj> recruitLanguageSkillObjList;


    /**
     * 家庭关系
     */
    @ApiModelProperty("家庭关系")
    private List<RecruitJtgxObj> recruitJtgxObjList;

    /**
     * 头像
     */
    @ApiModelProperty("头像")
    private String avatar;

    /**
     * 原始简历附件
     */
    @ApiModelProperty("原始简历附件")
    private String originalResume;


    /**
     * 参加工作日期
     */
    @ApiModelProperty("参加工作日期")
    private String joinworkdate;


    /**
     * 现工作单位
     */
    @ApiModelProperty("现工作单位")
    private String currentUnit;


    /**
     * 当前职位
     */
    @ApiModelProperty("当前职位")
    private String currentPosition;


    /**
     * 职称
     */
    @ApiModelProperty("职称")
    private String jobTitle;


    /**
     * 职称专业
     */
    @ApiModelProperty("职称专业")
    private String jobMajor;


    /**
     * 职业资格
     */
    @ApiModelProperty("职业资格")
    private String jobQualifications;


    /**
     * 出生地
     */
    @ApiModelProperty("出生地")
    private String csaddress;


    /**
     * 主要工作业绩
     */
    @ApiModelProperty("主要工作业绩")
    private String mainPerformance;


    /**
     * 民族
     */
    @ApiModelProperty("民族")
    private String nation;


    /**
     * 批次ID
     */
    @ApiModelProperty("批次ID")
    private String batchId;


}
