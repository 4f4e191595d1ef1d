package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

/** 规则引擎提供接口
*/
public interface ConditionForETService {

    /**
     * 条件匹配，提供给ET使用，提供源类型、源共享对象主键，以及条件匹配对象主键（可以是流程主键/工作计划ID等），返回true/false
     *
     * @param ruleId        规则统一ID
     * @param source        规则来源
     * @param sourceId      上下文数据对象主键
     * @param user          当前用户信息
     * @return  true / false
     */
    boolean conditionCheck(long ruleId, ConditionSource source, long sourceId, WeaUser user);

    /**
     * 条件匹配，提供给ET使用，提供源类型、源共享对象主键，以及条件匹配对象主键（可以是流程主键/工作计划ID等），返回一个可用的权限ID
     *
     * @param ruleId        规则统一ID
     * @param source        规则来源
     * @param sourceId      上下文数据对象主键
     * @param linkType      链接对象类型
     * @param user          当前用户信息
     * @return  可用的权限ID
     */
    long conditionCheck4Link(long ruleId, ConditionSource source, long sourceId, int linkType, WeaUser user);
}
