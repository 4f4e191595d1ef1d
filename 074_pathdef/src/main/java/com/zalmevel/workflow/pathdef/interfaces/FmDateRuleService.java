package com.zalmevel.workflow.pathdef.interfaces;

import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;

import java.util.List;

/**
 * Dates go in and come out as formatted strings, and every method takes a userId. Per the docs,
 * diffType is 1 for days, h for hours and m for minutes. The two employeeShare2UserIds overloads
 * differ only by the RelateFormTypeCondition; the shorter one serves custom forms.
 */
public interface FmDateRuleService {

    /**
     * 日期相减
     *
     * @param date1    格式化后的日期
     * @param date2    格式化后的日期
     * @param diffType 1天 小时h 分钟m
     * @param userId   用户id
     * @return 字符串天/小时/分钟
     */
    String dateAndDateDiff(String date1, String date2, String diffType, long userId);

    /**
     * 日期加减天
     *
     * @param date     格式化后的日期(yyyy-MM-dd HH:mm)
     * @param days     天数
     * @param isAdd    加还是减
     * @param dateType 格式化的类型
     * @param userId   用户id
     * @return 返回格式化后的日期
     */
    String dateAndDaysOperation(String date, int days, boolean isAdd, String dateType, long userId);

    /**
     * 共享人字段转职员集合
     *
     * @param buildForm 关联表单类型条件
     * @param shareStr  操作的共享人字符串
     * @param userId    userId
     * @return 职员集合
     */
    List<Long> employeeShare2UserIds(RelateFormTypeCondition buildForm, String shareStr, long userId);

    /**
     * 共享人字段转职员集合 自定义表单
     *
     * @param shareStr 操作的共享人字符串
     * @param userId   userId
     * @return 职员集合
     */
    List<Long> employeeShare2UserIds(String shareStr, long userId);

    /**
     * 共享范围字符串转成职员集合
     *
     * @param scopeStr 共享范围字符串
     * @param userId   userId
     * @return 职员集合
     */
    List<Long> employeeScope2UserIds(String scopeStr, long userId);

    /**
     * 附件字段转文档id ofs实体
     *
     * @param annexStr 附件字符串
     * @param userId   userId
     * @return 文档id
     */
    String annex2DocId(String annexStr, long userId);

}
