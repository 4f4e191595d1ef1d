/*
 * Converts SignOrder to and from an integer column for MyBatis. getValue() is written as an int,
 * and stored ints are turned back into constants through getSignOrder, the reverse of that
 * mapping.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 预测 按类型处理器
 *
 **/
public class ForecastSignOrderEnumHandler extends BaseTypeHandler<SignOrder> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, SignOrder signOrder, JdbcType jdbcType) throws SQLException {
        // Only non-null values reach this method, because BaseTypeHandler binds SQL NULL itself,
        // so getValue() needs no null guard.
        preparedStatement.setInt(i, signOrder.getValue());
    }

    @Override
    public SignOrder getNullableResult(ResultSet resultSet, String s) throws SQLException {
        // getInt yields 0 for a SQL NULL, so without a wasNull check a NULL column is resolved as
        // getSignOrder(0).
        return SignOrder.getSignOrder(resultSet.getInt(s));
    }

    @Override
    public SignOrder getNullableResult(ResultSet resultSet, int i) throws SQLException {
        return SignOrder.getSignOrder(resultSet.getInt(i));
    }

    @Override
    public SignOrder getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        return SignOrder.getSignOrder(callableStatement.getInt(i));
    }
}
