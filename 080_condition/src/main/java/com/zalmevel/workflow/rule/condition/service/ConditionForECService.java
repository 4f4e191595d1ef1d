package com.zalmevel.workflow.rule.condition.service;

import java.util.Map;

/**
 * Checks whether a SQL where condition, evaluated with the given parameters, is met.
 */
public interface ConditionForECService {

    /**
     * 根据条件判断sql结果是否符合条件
     *
     * @param sql    sql
     * @param params 参数
     * @return 是否符合条件
     */
    boolean compareBySqlWhere(String sql, Map<String, Object> params);
}
