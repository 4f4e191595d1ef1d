package com.zalmevel.workflow.rule.condition.dao;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores a rule enum (ConditionSource, CompareType, ConditionValueOption ...) by its int code, as
 * the rule queries compare it (e.g. source = ConditionSource.PUBLIC.getType()); the code is the
 * enum's getType() (getKey() for those that name it so).
 */
public class RuleEnumTypeHandler<E extends Enum<E>> extends BaseTypeHandler<E> {

    private final Map<Integer, E> byCode = new HashMap<>();
    private final Map<E, Integer> codes = new HashMap<>();

    public RuleEnumTypeHandler(Class<E> type) {
        Method codeMethod;
        try {
            codeMethod = type.getMethod("getType");
        } catch (NoSuchMethodException e) {
            try {
                codeMethod = type.getMethod("getKey");
            } catch (NoSuchMethodException e2) {
                throw new IllegalArgumentException(type + " has no int code", e2);
            }
        }
        for (E constant : type.getEnumConstants()) {
            try {
                int code = ((Number) codeMethod.invoke(constant)).intValue();
                byCode.putIfAbsent(code, constant);
                codes.put(constant, code);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type + " code of " + constant, e);
            }
        }
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, codes.get(parameter));
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return rs.wasNull() ? null : byCode.get(code);
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return rs.wasNull() ? null : byCode.get(code);
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return cs.wasNull() ? null : byCode.get(code);
    }
}
