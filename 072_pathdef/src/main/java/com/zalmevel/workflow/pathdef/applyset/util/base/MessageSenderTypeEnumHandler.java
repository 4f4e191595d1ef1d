/*
 * MyBatis type handler that persists MessageSenderTypeEnum as its integer type code and converts
 * codes back through the enum's lookup.
 */
package com.zalmevel.workflow.pathdef.applyset.util.base;

import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class MessageSenderTypeEnumHandler extends BaseTypeHandler<MessageSenderTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, MessageSenderTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        // Only non-null values arrive here, since MyBatis's `BaseTypeHandler` writes SQL NULL
        // itself.
        ps.setInt(i, parameter.getType());
    }

    @Override
    public MessageSenderTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // A SQL NULL reads as 0 from `getInt`, so `wasNull` is what separates NULL from an actual
        // code 0.
        int type = resultSet.getInt(columnName);
        if (resultSet.wasNull()) {
            return null;
        }
        // Whatever the enum lookup returns for an unknown code is passed straight back to the
        // caller.
        return MessageSenderTypeEnum.getMessageSenderType(type);
    }

    @Override
    public MessageSenderTypeEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int type = resultSet.getInt(columnIndex);
        if (resultSet.wasNull()) {
            return null;
        }
        return MessageSenderTypeEnum.getMessageSenderType(type);
    }

    @Override
    public MessageSenderTypeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Stored-procedure output parameters get the same NULL handling as result-set columns.
        int type = cs.getInt(columnIndex);
        if (cs.wasNull()) {
            return null;
        }
        return MessageSenderTypeEnum.getMessageSenderType(type);
    }
}
