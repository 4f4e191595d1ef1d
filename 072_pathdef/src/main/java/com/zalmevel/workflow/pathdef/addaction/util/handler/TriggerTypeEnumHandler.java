/*
 * Maps TriggerTypeEnum to a string column for MyBatis. The enum's getType() string is written, and
 * values read by column name, by index or from a stored-procedure result are turned back through
 * TriggerTypeEnum.getTriggerTypeEnum.
 */
package com.zalmevel.workflow.pathdef.addaction.util.handler;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class TriggerTypeEnumHandler extends BaseTypeHandler<TriggerTypeEnum> {

	@Override
	public void setNonNullParameter(PreparedStatement preparedStatement, int index, TriggerTypeEnum triggerTypeEnum, JdbcType jdbcType) throws SQLException {
		// Unlike AddActionTypeEnumHandler, which binds an int, this enum's code is bound as a
		// string.
		preparedStatement.setString(index, triggerTypeEnum.getType());
	}

	@Override
	public TriggerTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
		// getString returns null for a SQL NULL column, and that null is handed to the lookup
		// unchanged.
		return TriggerTypeEnum.getTriggerTypeEnum(resultSet.getString(columnName));
	}

	@Override
	public TriggerTypeEnum getNullableResult(ResultSet resultSet, int index) throws SQLException {
		return TriggerTypeEnum.getTriggerTypeEnum(resultSet.getString(index));
	}

	@Override
	public TriggerTypeEnum getNullableResult(CallableStatement callableStatement, int index) throws SQLException {
		return TriggerTypeEnum.getTriggerTypeEnum(callableStatement.getString(index));
	}
}
