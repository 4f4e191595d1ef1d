/*
 * Reads ReceiverForwardRightEnum values for MyBatis from integer columns. Each read path keeps SQL
 * NULL as null via wasNull and resolves any other int through getRecieverForwardRight. The write
 * method has an empty body and sets nothing on the statement.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.ReceiverForwardRightEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 收文转发权限的实体处理器
 *
 **/
public class ReceiverForwardRightEnumHandler extends BaseTypeHandler<ReceiverForwardRightEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ReceiverForwardRightEnum receiverForwardRightEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public ReceiverForwardRightEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        int key = resultSet.getInt(s);
        // wasNull applies to the getInt just before it. Because getInt returns 0 for NULL, this
        // check separates a NULL cell from a stored 0, which still reaches the lookup.
        if (resultSet.wasNull()) {
            return null;
        }

        return ReceiverForwardRightEnum.getRecieverForwardRight(key);
    }

    @Override
    public ReceiverForwardRightEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int key = resultSet.getInt(i);
        // Same NULL-to-null rule when the column is addressed by index instead of label.
        if (resultSet.wasNull()) {
            return null;
        }

        return ReceiverForwardRightEnum.getRecieverForwardRight(key);
    }

    @Override
    public ReceiverForwardRightEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int key = callableStatement.getInt(i);
        // Checks the CallableStatement's own wasNull for the OUT parameter read just above, then
        // resolves non-null codes like the other overloads.
        if (callableStatement.wasNull()) {
            return null;
        }
        return ReceiverForwardRightEnum.getRecieverForwardRight(key);
    }
}
