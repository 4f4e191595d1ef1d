/*
 * Reads OperateSmallTypeEnum values for MyBatis from integer columns and returns null for a SQL
 * NULL cell instead of resolving code 0. OperateTypeEnumHandler maps the same enum without this
 * NULL check. The write method has an empty body and binds nothing.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 流程操作小类Handler
 *
 **/
public class OperateSmallTypeHandler extends BaseTypeHandler<OperateSmallTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, OperateSmallTypeEnum operateSmallTypeEnum, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateSmallTypeEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        int key = resultSet.getInt(s);
        // wasNull must follow the getInt it refers to. Since getInt returns 0 for NULL, this check
        // is what stops a NULL cell from becoming getOperateType(0).
        if (resultSet.wasNull()) {
            return null;
        }

        return OperateSmallTypeEnum.getOperateType(key);
    }

    @Override
    public OperateSmallTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int key = resultSet.getInt(i);
        // Same NULL guard by column index: a stored 0 is looked up, and a NULL returns null.
        if (resultSet.wasNull()) {
            return null;
        }

        return OperateSmallTypeEnum.getOperateType(key);
    }

    @Override
    public OperateSmallTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int key = callableStatement.getInt(i);
        // Uses the CallableStatement's own wasNull for the OUT parameter just fetched, with the
        // same null-versus-0 rule.
        if (callableStatement.wasNull()) {
            return null;
        }

        return OperateSmallTypeEnum.getOperateType(key);
    }
}
