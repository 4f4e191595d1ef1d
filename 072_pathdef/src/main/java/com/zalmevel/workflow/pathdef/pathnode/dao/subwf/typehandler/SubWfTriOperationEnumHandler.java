/*
 * Stores WfpSubWfTriOperationEnum values as integer codes and rebuilds them on read, as a MyBatis
 * type handler. setParameter and setNonNullParameter bind getCode() via setInt. Every read method
 * fetches an int and maps it back through WfpSubWfTriOperationEnum.getEnumByCode. Because the
 * handler is stateless, a single instance can back many mapped statements.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程触发操作类型 TypeHandler
 */
public class SubWfTriOperationEnumHandler extends BaseTypeHandler<WfpSubWfTriOperationEnum> {

    /**
     * A present constant is written as its code, e.g. getCode() of 4 becomes INT 4. A null value
     * is handed to BaseTypeHandler, which binds SQL NULL using jdbcType.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfTriOperationEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    @Override
    public WfpSubWfTriOperationEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }

    /**
     * Reads by position without going through getNullableResult. JDBC getInt turns SQL NULL into
     * 0, so such a column is looked up as code 0.
     */
    @Override
    public WfpSubWfTriOperationEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriOperationEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }

    /**
     * Same INT binding as setParameter. When the argument is null, parameter i is left unbound.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfTriOperationEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfTriOperationEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriOperationEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }

    /**
     * Decodes a CallableStatement output parameter by the same code lookup used for result sets.
     */
    @Override
    public WfpSubWfTriOperationEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfTriOperationEnum.getEnumByCode(code);
    }


}
