/*
 * Converts WfpSubWfCreatorTypeEnum values to and from integer columns for MyBatis. Writes use the
 * constant's getCode value, and reads pass the stored integer to
 * WfpSubWfCreatorTypeEnum.getEnumByCode. setParameter writes non-null constants itself and hands
 * null to the base class. Each read overload fetches the column with getInt and passes the code
 * straight on. Because getResult is overridden, the base class's null checks are skipped on reads.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SubWfCreatorTypeEnumHandler extends BaseTypeHandler<WfpSubWfCreatorTypeEnum> {
    @Override
    public void setParameter(PreparedStatement ps, int parameterIndex, WfpSubWfCreatorTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        // A non-null constant is stored as its getCode value. A null falls to BaseTypeHandler,
        // which sets SQL NULL using the given jdbcType.
        if (parameter != null) {
            ps.setInt(parameterIndex, parameter.getCode());
        } else {
            super.setParameter(ps, parameterIndex, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfCreatorTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        // getInt yields 0 for a SQL NULL column, so a NULL value reaches getEnumByCode as code 0,
        // like any stored code. getEnumByCode decides what an unmatched code becomes.
        int code = rs.getInt(columnName);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfCreatorTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfCreatorTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, WfpSubWfCreatorTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if(parameter != null) {
            preparedStatement.setInt(parameterIndex, parameter.getCode());
        }

    }

    @Override
    public WfpSubWfCreatorTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // Repeats the getResult conversion exactly, so both entry points give the same constant
        // for the same column.
        int code = resultSet.getInt(columnName);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfCreatorTypeEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int code = resultSet.getInt(columnIndex);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfCreatorTypeEnum getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        int code = callableStatement.getInt(columnIndex);
        return WfpSubWfCreatorTypeEnum.getEnumByCode(code);
    }
}
