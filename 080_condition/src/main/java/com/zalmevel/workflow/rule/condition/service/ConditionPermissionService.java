package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;

import java.util.Map;

/**
 * Permission checks for rule conditions, each taking the current user. The general-settings rights
 * are split into four separate checks (set, add, edit and delete), so an implementation can grant
 * them independently. hasRuleRight can be asked from a parameter map, which selects the kind of
 * right wanted, or from a condition source alone. getNoRightInfo supplies the message text for a
 * failed check.
 */
public interface ConditionPermissionService {

    /**
     * 校验权限和数据正确性
     *
     * @param params 条件参数
     * @param user   当前用户
     * @return
     */
    boolean verifyCondition(Map<String, Object> params, WeaUser user);

    /**
     * 当校验无权限时返回的权限信息
     *
     * @param user
     * @return
     */
    String getNoRightInfo(WeaUser user);

    /**
     * 校验通用设置权限
     *
     * @param user
     * @return
     */
    boolean verifyPubSet(WeaUser user);

    /**
     * 校验通用设置新增权限
     *
     * @param user
     * @return
     */
    boolean verifyPubAdd(WeaUser user);

    /**
     * 校验通用设置编辑权限
     *
     * @param user
     * @return
     */
    boolean verifyPubEdit(WeaUser user);

    /**
     * 校验通用设置删除权限
     *
     * @param user
     * @return
     */
    boolean verifyPubDelete(WeaUser user);

    /**
     * 校验是否有规则查看权限，以及是否有某个特殊操作的权限
     *
     * @param params 条件参数，根据该参数判断想要的权限类型
     * @param user   当前用户
     * @return 权限信息实体
     */
    ConditionRightEntity hasRuleRight(Map<String, Object> params, WeaUser user);

    /**
     * 校验指定条件来源下是否有规则权限
     *
     * @param source 条件来源
     * @param user   当前用户
     * @return 权限信息实体
     */
    ConditionRightEntity hasRuleRight(ConditionSource source, WeaUser user);

    /**
     * 校验条件是否支持某个功能
     *
     * @param source       条件来源
     * @param functionName 功能名称
     * @return true-支持， false-不支持
     */
    boolean isSupportFunction(ConditionSource source, String functionName);

    /**
     * 当前安全级别下是否支持当前条件来源
     *
     * @param source 条件来源
     * @return true-支持， false-不支持
     */
    boolean isSupportSecLevel(String source);

    /**
     * 用于校验一个条件项是否有某个功能的操作权限
     * @param functionSet 条件项的功能集
     * @param functionName 具体的功能
     * @return true 有权限；false 无权限
     */
    boolean haveFunctionRight(FunctionSetEntity functionSet, String functionName);
}
