/*
 * MyBatis type handler that stores a MarkTriggerType as the integer from getType and turns an
 * integer column back into the enum through MarkTriggerType.getMarkTriggerType.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

@SuppressWarnings("ALL")
public class MarkTriggerTypeEnumHandler extends BaseTypeHandler<MarkTriggerType> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, MarkTriggerType parameter, JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler routes only non-null values here, so parameter can be dereferenced
        // directly.
        ps.setInt(i, parameter.getType());
    }

    @Override
    public MarkTriggerType getNullableResult(ResultSet rs, String columnName) throws SQLException {
        int i = rs.getInt(columnName);
        // getInt yields 0 for SQL NULL, so wasNull is checked to return null instead of mapping 0
        // to a trigger type.
        if (rs.wasNull()) {
            return null;
        } else {
            return MarkTriggerType.getMarkTriggerType(i);
        }
    }

    @Override
    public MarkTriggerType getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int i = rs.getInt(columnIndex);
        if (rs.wasNull()) {
            return null;
        } else {
            return MarkTriggerType.getMarkTriggerType(i);
        }
    }

    @Override
    public MarkTriggerType getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        // This applies the same null check as the ResultSet readers, for values read from a stored
        // procedure call.
        int i = cs.getInt(columnIndex);
        if (cs.wasNull()) {
            return null;
        } else {
            return MarkTriggerType.getMarkTriggerType(i);
        }
    }
}
