/*
 * Converts between WfpSubWfSumTimeEnum and the integer code stored for it, for use as a MyBatis
 * type handler. Writing stores getCode() through setInt. Reading fetches an int by column name,
 * column index or callable-statement index and passes it to WfpSubWfSumTimeEnum.getEnumByCode. No
 * state is kept between calls.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTimeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程汇总时间 TypeHandler
 */
public class SubWfSumTimeEnumHandler extends BaseTypeHandler<WfpSubWfSumTimeEnum> {

    /**
     * Only null goes to the base class, which binds SQL NULL with the given jdbcType. Any constant
     * is written as its integer code, e.g. getCode() of 2 binds INT 2.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfSumTimeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfSumTimeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }

    /**
     * Index-based read. A SQL NULL comes back from getInt as 0, so it is resolved as code 0; what
     * that maps to is decided by getEnumByCode.
     */
    @Override
    public WfpSubWfSumTimeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfSumTimeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }

    /**
     * Writes the integer code just as setParameter does. Nothing is bound when the argument is
     * null.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfSumTimeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfSumTimeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfSumTimeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }

    /**
     * Same conversion as the ResultSet reads, applied to an output parameter of a
     * CallableStatement.
     */
    @Override
    public WfpSubWfSumTimeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfSumTimeEnum.getEnumByCode(code);
    }


}
