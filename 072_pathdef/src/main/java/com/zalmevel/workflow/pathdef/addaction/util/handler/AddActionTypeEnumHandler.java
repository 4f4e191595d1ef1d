/*
 * Maps AddActionTypeEnum to an integer column for MyBatis. Writes store the enum's getType() code.
 * Reads by column name, by index or from a stored-procedure result turn the integer back into a
 * constant through AddActionTypeEnum.getAddActionTypeEnum.
 */
package com.zalmevel.workflow.pathdef.addaction.util.handler;

import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class AddActionTypeEnumHandler extends BaseTypeHandler<AddActionTypeEnum> {

	/**
	 * we need override setNonNullParameter methond to customize the jdbc operation
	 */
	@Override
	public void setNonNullParameter(PreparedStatement preparedStatement, int index,
			AddActionTypeEnum addActionTypeEnum, JdbcType jdbcType) throws SQLException {

		// BaseTypeHandler calls this only for non-null values and binds null parameters itself, so
		// addActionTypeEnum is never null here.
		preparedStatement.setInt(index, addActionTypeEnum.getType());
	}

	@Override
	public AddActionTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
		// JDBC getInt returns 0 for a SQL NULL, so a null column reaches the lookup as code 0; the
		// two overloads below behave the same way.
		return AddActionTypeEnum.getAddActionTypeEnum(resultSet.getInt(columnName));
	}

	@Override
	public AddActionTypeEnum getNullableResult(ResultSet resultSet, int index) throws SQLException {
		return AddActionTypeEnum.getAddActionTypeEnum(resultSet.getInt(index));
	}

	@Override
	public AddActionTypeEnum getNullableResult(CallableStatement callableStatement, int index) throws SQLException {
		return AddActionTypeEnum.getAddActionTypeEnum(callableStatement.getInt(index));
	}
}
