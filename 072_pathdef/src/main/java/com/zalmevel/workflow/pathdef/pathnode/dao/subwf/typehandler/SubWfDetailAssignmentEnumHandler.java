/*
 * Maps WfpSubWfDetailAssignmentEnum constants to integer codes for MyBatis and back. The getCode
 * value is what gets stored, and WfpSubWfDetailAssignmentEnum.getEnumByCode turns a stored code
 * back into a constant. setParameter handles non-null writes directly and delegates only null to
 * BaseTypeHandler. All six read methods share one pattern: getInt on the column, then
 * getEnumByCode. The overridden getResult bypasses the base class's null handling.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfDetailAssignmentEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class SubWfDetailAssignmentEnumHandler extends BaseTypeHandler<WfpSubWfDetailAssignmentEnum> {
    @Override
    public void setParameter(PreparedStatement ps, int parameterIndex, WfpSubWfDetailAssignmentEnum parameter, JdbcType jdbcType) throws SQLException {
        // Non-null constants are bound here as getCode integers without calling
        // setNonNullParameter. Null is left to the base class, which binds SQL NULL with jdbcType.
        if (parameter != null) {
            ps.setInt(parameterIndex, parameter.getCode());
        } else {
            super.setParameter(ps, parameterIndex, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfDetailAssignmentEnum getResult(ResultSet rs, String columnName) throws SQLException {
        // A SQL NULL comes back from getInt as 0 and is looked up like a stored 0. The result for
        // a code with no match depends on getEnumByCode.
        int code = rs.getInt(columnName);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfDetailAssignmentEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfDetailAssignmentEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, WfpSubWfDetailAssignmentEnum parameter, JdbcType jdbcType) throws SQLException {
        if(parameter != null) {
            preparedStatement.setInt(parameterIndex, parameter.getCode());
        }

    }

    @Override
    public WfpSubWfDetailAssignmentEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // Same conversion as getResult with a column name, so a NULL column again arrives at
        // getEnumByCode as 0.
        int code = resultSet.getInt(columnName);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfDetailAssignmentEnum getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int code = resultSet.getInt(columnIndex);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfDetailAssignmentEnum getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        int code = callableStatement.getInt(columnIndex);
        return WfpSubWfDetailAssignmentEnum.getEnumByCode(code);
    }
}
