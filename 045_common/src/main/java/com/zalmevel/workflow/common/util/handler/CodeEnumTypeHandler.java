package com.zalmevel.workflow.common.util.handler;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores an enum column by the enum's code: getCode(), else getValue(), else getType(), else getExcludeType() when it gives a number
 * or text (written as that number or text); an enum without such a getter is stored by its name. Reads the
 * value back by that code, else by the constant's name (case ignored). Used by the mapper XML of the core
 * (mapper/core/*.xml) and path definition tables for enum columns that have no handler of their own.
 */
public class CodeEnumTypeHandler<E extends Enum<E>> extends BaseTypeHandler<E> {

    private final Class<E> type;
    private final Method codeGetter;

    public CodeEnumTypeHandler(Class<E> type) {
        if (type == null) {
            throw new IllegalArgumentException("enum type is required");
        }
        this.type = type;
        this.codeGetter = findCodeGetter(type);
    }

    private static Method findCodeGetter(Class<?> type) {
        for (String name : new String[]{"getCode", "getValue", "getType", "getExcludeType"}) {
            try {
                Method method = type.getMethod(name);
                Class<?> r = method.getReturnType();
                if (r == int.class || r == Integer.class || r == long.class || r == Long.class || r == String.class) {
                    return method;
                }
            } catch (NoSuchMethodException e) {
                // not this getter
            }
        }
        return null;
    }

    private Object codeOf(E value) {
        if (codeGetter == null) {
            return value.name();
        }
        try {
            return codeGetter.invoke(value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private E fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (E constant : type.getEnumConstants()) {
            Object c = codeOf(constant);
            if (c != null && String.valueOf(c).equals(code)) {
                return constant;
            }
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(code)) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        ps.setObject(i, codeOf(parameter));
    }

    @Override
    public E getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return fromCode(rs.getString(columnName));
    }

    @Override
    public E getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return fromCode(rs.getString(columnIndex));
    }

    @Override
    public E getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return fromCode(cs.getString(columnIndex));
    }
}
