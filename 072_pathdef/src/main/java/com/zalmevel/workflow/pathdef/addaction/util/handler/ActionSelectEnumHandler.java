/*
 * Maps ActionSelectEnum to and from an integer column for MyBatis: writes store the enum's type
 * code, and all three read paths turn the column's int back into an enum through
 * ActionSelectEnum.getActionSelectEnum.
 */
package com.zalmevel.workflow.pathdef.addaction.util.handler;

import com.zalmevel.workflow.common.constant.addaction.ActionSelectEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * @description 枚举类型的mybatis映射
 */
public class ActionSelectEnumHandler extends BaseTypeHandler<ActionSelectEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ActionSelectEnum addActionTypeEnum, JdbcType jdbcType) throws SQLException {
        // Only non-null values reach this method, because BaseTypeHandler handles null parameters
        // itself, so getType() can be written as a plain int.
        preparedStatement.setInt(i,addActionTypeEnum.getType());
    }

    @Override
    public ActionSelectEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        // ResultSet.getInt returns 0 for SQL NULL, so a null column is looked up as code 0 and
        // getActionSelectEnum decides the result.
        return ActionSelectEnum.getActionSelectEnum(resultSet.getInt(s));
    }

    @Override
    public ActionSelectEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        return ActionSelectEnum.getActionSelectEnum(resultSet.getInt(i));
    }

    @Override
    public ActionSelectEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        return ActionSelectEnum.getActionSelectEnum(callableStatement.getInt(i));
    }
}
