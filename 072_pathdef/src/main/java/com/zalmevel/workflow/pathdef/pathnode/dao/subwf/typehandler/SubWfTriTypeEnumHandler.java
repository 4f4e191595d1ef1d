/*
 * Persists WfpSubWfTriTypeEnum as an integer code through MyBatis. Binding writes getCode() with
 * setInt. Every read, whether by column name, column index or callable-statement index, gets an
 * int and passes it to WfpSubWfTriTypeEnum.getEnumByCode to recover the constant. With no fields,
 * the handler can be reused across statements.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程触发类型 TypeHandler
 */
public class SubWfTriTypeEnumHandler extends BaseTypeHandler<WfpSubWfTriTypeEnum> {

    /**
     * Non-null constants bind their code as INT, e.g. getCode() of 3 binds 3. Null is passed to
     * BaseTypeHandler, which sets SQL NULL using jdbcType.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfTriTypeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    /**
     * The base getResult is replaced, so this reads the column directly. SQL NULL arrives from
     * getInt as 0 and is looked up as code 0.
     */
    @Override
    public WfpSubWfTriTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }

    /**
     * Binds the INT code like setParameter. Nothing is bound for a null argument.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfTriTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfTriTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfTriTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }

    /**
     * Handles output parameters of a CallableStatement, with the same int-to-constant lookup as
     * the ResultSet reads.
     */
    @Override
    public WfpSubWfTriTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfTriTypeEnum.getEnumByCode(code);
    }


}
