/*
 * Lets MyBatis store WfpSubWfSumTypeEnum as an integer column. Each write binds the constant's
 * getCode() with setInt. Each read pulls an int, whether by name, by index or from a callable
 * statement, and turns it back into a constant with WfpSubWfSumTypeEnum.getEnumByCode. The class
 * has no fields, so calls share no state.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程汇总类型 TypeHandler
 */
public class SubWfSumTypeEnumHandler extends BaseTypeHandler<WfpSubWfSumTypeEnum> {

    /**
     * Bound as INT when present; for example, getCode() returning 1 binds 1. For null,
     * BaseTypeHandler takes over and sets SQL NULL according to jdbcType.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfSumTypeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    /**
     * Overrides the base getResult, so the column is read here rather than through
     * getNullableResult. Because getInt returns 0 for SQL NULL, a NULL column is looked up as code
     * 0.
     */
    @Override
    public WfpSubWfSumTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfSumTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfSumTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }

    /**
     * Mirrors setParameter's INT binding. A null argument binds nothing.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfSumTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfSumTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfSumTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }

    /**
     * Output parameter of a stored-procedure call, decoded with the same getEnumByCode lookup.
     */
    @Override
    public WfpSubWfSumTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfSumTypeEnum.getEnumByCode(code);
    }


}
