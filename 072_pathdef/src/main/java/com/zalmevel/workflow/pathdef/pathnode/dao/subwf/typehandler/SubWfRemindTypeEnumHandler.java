/*
 * Maps WfpSubWfRemindTypeEnum constants to an integer column for MyBatis and back. Writes bind the
 * constant's getCode() with setInt. Reads take the column as an int and resolve it through
 * WfpSubWfRemindTypeEnum.getEnumByCode. The handler holds no fields, so one instance can serve any
 * mapped statement.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.subwf.typehandler;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfRemindTypeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 子流程提醒类型 TypeHandler
 */
public class SubWfRemindTypeEnumHandler extends BaseTypeHandler<WfpSubWfRemindTypeEnum> {

    /**
     * A non-null value is bound directly as INT, so a constant whose getCode() is 3 binds 3. A
     * null value falls through to BaseTypeHandler, which sets SQL NULL using the supplied
     * jdbcType.
     */
    @Override
    public void setParameter(PreparedStatement ps, int i, WfpSubWfRemindTypeEnum parameter, JdbcType jdbcType)
            throws SQLException {
        if (parameter != null) {
            ps.setInt(i, parameter.getCode());
        } else {
            super.setParameter(ps, i, parameter, jdbcType);
        }
    }

    /**
     * Reads the column itself instead of delegating to getNullableResult as the base class would.
     * getInt yields 0 for SQL NULL, so a NULL column is looked up as code 0.
     */
    @Override
    public WfpSubWfRemindTypeEnum getResult(ResultSet rs, String columnName) throws SQLException {
        int code = rs.getInt(columnName);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfRemindTypeEnum getResult(ResultSet rs, int columnIndex) throws SQLException {
        int code = rs.getInt(columnIndex);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfRemindTypeEnum getResult(CallableStatement cs, int columnIndex) throws SQLException {
        int code = cs.getInt(columnIndex);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }

    /**
     * Binds the same INT code as setParameter. A null argument leaves parameter i unset.
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, WfpSubWfRemindTypeEnum parameter, JdbcType jdbcType) throws SQLException {
        if (null != parameter) {
            preparedStatement.setInt(i, parameter.getCode());
        }
    }

    @Override
    public WfpSubWfRemindTypeEnum getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        int code = resultSet.getInt(columnName);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }

    @Override
    public WfpSubWfRemindTypeEnum getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }

    /**
     * Reads an OUT parameter of a stored-procedure call and resolves it with the same code lookup
     * as the ResultSet variants.
     */
    @Override
    public WfpSubWfRemindTypeEnum getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return WfpSubWfRemindTypeEnum.getEnumByCode(code);
    }


}
