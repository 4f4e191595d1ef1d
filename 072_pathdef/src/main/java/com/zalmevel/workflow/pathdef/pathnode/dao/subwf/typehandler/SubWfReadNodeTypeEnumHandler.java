/*
 * Translates WfpSubWfReadNodeTypeEnum constants into integer column values for MyBatis and back.
 * Writes store getCode, and reads resolve the integer through
 * WfpSubWfReadNodeTypeEnum.getEnumByCode. setParameter writes non-null values directly and passes
 * null to the base class. The getResult and getNullableResult overloads each call getInt and then
 * getEnumByCode, with no wasNull check.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SubWfReadNodeTypeEnumHandler extends BaseTypeHandler<WfpSubWfReadNodeTypeEnum> {
    @Override
    public void setParameter(PreparedStatement ps, int parameterIndex, WfpSubWfReadNodeTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        // A non-null constant becomes its integer code. A null is passed to BaseTypeHandler, which
        // writes SQL NULL using the supplied jdbcType.
        if (parameter != null) {
            ps.setInt(parameterIndex, parameter.getCode());
        } else {
            super.setParameter(ps, parameterIndex, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfReadNodeTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        // getInt reports a SQL NULL column as 0, so NULL is looked up as code 0. Whatever
        // getEnumByCode returns for that code is what the mapped field receives.
        int code = rs.getInt(columnName);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfReadNodeTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfReadNodeTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, WfpSubWfReadNodeTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if(parameter != null) {
            preparedStatement.setInt(parameterIndex, parameter.getCode());
        }

    }

    @Override
    public WfpSubWfReadNodeTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // Identical to the matching getResult overload, so reads agree whichever method MyBatis
        // invokes.
        int code = resultSet.getInt(columnName);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfReadNodeTypeEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int code = resultSet.getInt(columnIndex);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfReadNodeTypeEnum getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        int code = callableStatement.getInt(columnIndex);
        return WfpSubWfReadNodeTypeEnum.getEnumByCode(code);
    }
}
