/*
 * MyBatis type handler that stores ErrorReminderTypeEnum as its integer type code and maps codes
 * back through the enum's lookup.
 */
package com.zalmevel.workflow.pathdef.applyset.util.base;

import com.zalmevel.workflow.common.constant.pathdef.applyset.ErrorReminderTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ErrorReminderTypeEnumHandler extends BaseTypeHandler<ErrorReminderTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, ErrorReminderTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        // Only non-null values reach this method, because MyBatis's `BaseTypeHandler` writes SQL
        // NULL itself.
        ps.setInt(i, parameter.getType());
    }

    @Override
    public ErrorReminderTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // `getInt` returns 0 for SQL NULL, so `wasNull` is needed to tell NULL apart from a real
        // code 0.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        // The enum's lookup decides what an unknown code maps to.
        return ErrorReminderTypeEnum.getErrorReminderType(type);
    }

    @Override
    public ErrorReminderTypeEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int type = resultSet.getInt(columnIndex);
        if (resultSet.wasNull()) {
            return null;
        }
        return ErrorReminderTypeEnum.getErrorReminderType(type);
    }

    @Override
    public ErrorReminderTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Applies the same NULL check to stored-procedure output parameters.
        int type = cs.getInt(columnIndex);
        if (cs.wasNull()) {
            return null;
        }
        return ErrorReminderTypeEnum.getErrorReminderType(type);
    }
}
