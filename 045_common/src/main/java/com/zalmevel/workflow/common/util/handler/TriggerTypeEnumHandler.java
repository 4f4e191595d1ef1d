/*
 * Maps TriggerTypeEnum to and from a string column for MyBatis: writing stores the constant's
 * getType() text and reading turns that text back into a constant through getTriggerTypeEnum, so
 * the two directions must stay consistent.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class TriggerTypeEnumHandler extends BaseTypeHandler<TriggerTypeEnum> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, TriggerTypeEnum triggerTypeEnum, JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler calls this only for non-null parameters, so triggerTypeEnum can be
        // dereferenced directly.
        preparedStatement.setString(i,triggerTypeEnum.getType());
    }

    @Override
    public TriggerTypeEnum getNullableResult(ResultSet resultSet, String s) throws SQLException {
        // A SQL NULL arrives here as a null string and is passed unchanged to getTriggerTypeEnum.
        return TriggerTypeEnum.getTriggerTypeEnum(resultSet.getString(s));
    }

    @Override
    public TriggerTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        return TriggerTypeEnum.getTriggerTypeEnum(resultSet.getString(i));
    }

    @Override
    public TriggerTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        return TriggerTypeEnum.getTriggerTypeEnum(callableStatement.getString(i));
    }
}
