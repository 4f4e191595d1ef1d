/*
 * Maps integer log-type columns to OperateLogCodeEnum when MyBatis reads rows. Every read overload
 * fetches the int and resolves it with getRequestLogEnum. setNonNullParameter has an empty body,
 * so no value is written.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 日志操作类型处理器
 *
 **/
public class OperateLogCodeHandler extends BaseTypeHandler<OperateLogCodeEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, OperateLogCodeEnum parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateLogCodeEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getInt returns 0 for a SQL NULL, and with no wasNull check getRequestLogEnum is called
        // with 0 in that case.
        int logType = rs.getInt(columnName);
        return OperateLogCodeEnum.getRequestLogEnum(logType);
    }

    @Override
    public OperateLogCodeEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int logType = rs.getInt(columnIndex);
        return  OperateLogCodeEnum.getRequestLogEnum(logType);
    }

    @Override
    public OperateLogCodeEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the registered OUT parameter at columnIndex and resolves it exactly as the
        // result-set overloads do.
        int logType = cs.getInt(columnIndex);
        return  OperateLogCodeEnum.getRequestLogEnum(logType);
    }
}
