/*
 * Acts as the MyBatis mapping between WfpSubWfTriTimeEnum and an integer column. A value is
 * written as its getCode() through setInt. A stored int, read by column name, index or
 * callable-statement index, is turned back into a constant by WfpSubWfTriTimeEnum.getEnumByCode.
 * Nothing is cached or shared between calls.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程触发时机类型 TypeHandler
 */
public class SubWfTriTimeEnumHandler extends BaseTypeHandler<WfpSubWfTriTimeEnum> {

    /**
     * Writes the code for any constant, e.g. getCode() of 2 binds INT 2. For null, BaseTypeHandler
     * binds SQL NULL according to jdbcType.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfTriTimeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfTriTimeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }

    /**
     * Reads the indexed column directly rather than via getNullableResult. getInt gives 0 for SQL
     * NULL, so such a row resolves as code 0.
     */
    @Override
    public WfpSubWfTriTimeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriTimeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }

    /**
     * Same INT binding as setParameter. A null argument leaves the slot unset.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfTriTimeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfTriTimeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriTimeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }

    /**
     * Reads a callable statement's output parameter and applies the same code lookup.
     */
    @Override
    public WfpSubWfTriTimeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfTriTimeEnum.getEnumByCode(code);
    }


}
