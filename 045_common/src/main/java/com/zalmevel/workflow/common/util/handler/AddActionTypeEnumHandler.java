/*
 * Converts between AddActionTypeEnum and an integer column for MyBatis. On write, the enum's type
 * code is bound as an int. On read, the stored int from a result set or callable statement goes
 * through getAddActionTypeEnum to get the constant back.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 加签操作模式处理器
 *
 **/
public class AddActionTypeEnumHandler extends BaseTypeHandler<AddActionTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, AddActionTypeEnum addActionTypeEnum, JdbcType jdbcType) throws SQLException {
        // MyBatis calls this only for a non-null parameter, so getType() can be read directly and
        // bound as an int at placeholder index i.
        preparedStatement.setInt(i, addActionTypeEnum.getType());
    }

    @Override
    public AddActionTypeEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        // JDBC getInt returns 0 for a SQL NULL, and there is no wasNull check here, so a NULL
        // column reaches getAddActionTypeEnum as code 0.
        return AddActionTypeEnum.getAddActionTypeEnum(resultSet.getInt(s));
    }

    @Override
    public AddActionTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        return AddActionTypeEnum.getAddActionTypeEnum(resultSet.getInt(i));
    }

    @Override
    public AddActionTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        // The callable form reads an OUT parameter, which JDBC requires to be registered before
        // the statement runs.
        return AddActionTypeEnum.getAddActionTypeEnum(callableStatement.getInt(i));
    }
}
