package com.zalmevel.workflow.common.constant.formdef;

import java.io.Serializable;

/**
 *  流程表单获取工具关键字
 */
public class WfFormToolConstant implements Serializable {

    //是否显示内容
    public static final String ISSHOWCONTENT = "isShowContent";
    //是否需要加密
    public static final String NEEDENCRYPT = "needEncrypt";
    //是否需要脱敏
    public static final String NEEDDESENSITIZATION = "needDesensitization";
    //是否需要星号脱敏
    public static final String NEEDDESENSITIZATIONASTERISK = "needDesensitizationAsterisk";
    //显示字段的原值，用于查询和主细表关联
    public static final String SHOWORIGINVALUEFIELDIDS = "showOriginValueFieldIds";
    //是否显示首位大写
    public static final String NEEDSHOWCAPITAL = "needShowCapital";
    //显示何种数字类型
    public static final String NEEDSHOWNUMBERTYPE = "needShowNumberType";
    //是否显示分隔符
    public static final String NEEDSHOWDELIMITER = "needShowDelimiter";
    //显示完整组织路径
    public static final String NEEDSHOWALLDEPARTMENTPATH = "needShowAllDepartmentPath";
    //是否单一字段
    public static final String ISSINGLEFIELD = "isSingleField";
    //是否初始化布局值
    public static final String ISINITLAYOUTFIELDVALUE = "isInitLayoutFieldValue";
    //工作流树布局加载场景
    public static final String CREATEFORMDATASCENE = "createFormDataScene";
    //字段组件key
    public static final String FIELDCOMPONENTKEY = "fieldcomponentkey";
    //自定义布局加载场景
    public static final String ISCUSTOMBROWSER = "isCustomBrowser";
    //自定义布局id
    public static final String CREATEFORMDATALAYOUTID = "createFormDataLayoutId";
    //是否需要必填校验、字段必填与后端提交校验时校验字段加是否必填属性值两种场景
    public static final String REQUIREDVERIFYSCENE = "requiredVerifyScene";//true 为必填校验，false 为字段/提交不应存在此场合
    //需要校验的字段id
    public static final String REQUIREDVERIFYDETAIL = "requiredVerifyDetail";//此字段校验时需要的字段键值对，key 为 分布类型_字段id ；value 可调整的入参
    //校验错误后显示的信息，后端根据客户配置的信息为前端提供报错提示
    public static final String REQUIERDVERIFYMSG = "requierdVerifyMsg";
    //是否需要组件
    public static final String NEEDFORMCOMPONENT = "needFormComponent";
    //是否通过原生类型进行过滤字段
    public static final String ISFILTERFIELDBYNATIVETYPE = "isFilterFieldByNativeType";
    //是否允许多语言字段
    public static final String ALLOWMULTIPLELANGFIELD = "allowMultipleLangField";
    //是否需要添加员工authkey
    public static final String ALLOWEMPLOYEEAUTHSHARE = "allowEmployeeAuthShare";
    //添加明细级别
    public static final String DETAILLEVEL = "detailLevel";
    //字段合计值需要加密
    public static final String FIELDVALUETOTALNEEDENCRYPT = "fieldValueTotalNeedEncrypt";
    //字段合计值需要脱敏
    public static final String FIELDVALUETOTALNEEDDESENSITIZATION = "fieldValueTotalNeedDesensitization";
    //查询明细表代码顺序
    public static final String ORDERBYSUBFORMIDANDSHOWORDER = "orderBySubFormIdAndShowOrder";
    //需要其他信息
    public static final String NEEDOTHERPROPERTIES = "needOtherProperties";
    //忽略I18n
    public static final String FIELDNAMEIGNOREI18N = "fieldNameIgnoreI18n";
    //标题语言id
    public static final String TITLE_LANGUAGE_ID = "titleLanguageId";
    //明细字段过滤语法
    public static final String FILTERDETAIL = "filterDetail";
    //明细字段布局id
    public static final String FILTERDETAILLAYOUTID = "filterDetailLayoutId";
}
