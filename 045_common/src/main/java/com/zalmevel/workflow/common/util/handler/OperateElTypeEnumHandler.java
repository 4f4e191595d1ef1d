/*
 * Reads OperateElTypeEnum values for MyBatis from integer columns. Unlike the plain int handlers,
 * it keeps SQL NULL distinct from a stored 0 by checking wasNull. The write method has an empty
 * body and binds nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateElTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class OperateElTypeEnumHandler extends BaseTypeHandler<OperateElTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, OperateElTypeEnum operateElTypeEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateElTypeEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        int key = resultSet.getInt(s);
        // wasNull refers to the most recent getInt, so it must come right after it. getInt gives 0
        // for NULL, so without this check a NULL cell would be looked up as getType(0) instead of
        // becoming null.
        if (resultSet.wasNull()) {
            return null;
        }

        return OperateElTypeEnum.getType(key);
    }

    @Override
    public OperateElTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int key = resultSet.getInt(i);
        // Same NULL guard for reads by column index. A stored 0 still reaches getType, and only a
        // true NULL returns null.
        if (resultSet.wasNull()) {
            return null;
        }

        return OperateElTypeEnum.getType(key);
    }

    @Override
    public OperateElTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int key = callableStatement.getInt(i);
        // CallableStatement has its own wasNull, which refers to the OUT parameter just read by
        // getInt.
        if (callableStatement.wasNull()) {
            return null;
        }

        return OperateElTypeEnum.getType(key);
    }
}
