/*
 * Maps integer source-code columns to OperateLogSourceEnum when MyBatis reads results. Each of the
 * three read overloads fetches the int and resolves it with getEnumByCode. The write method has an
 * empty body, so nothing is bound on insert or update.
 */
package com.zalmevel.workflow.common.util.handler;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogSourceEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 日志操作源类型处理器
 *
 **/
public class OperateSourceCodeHandler extends BaseTypeHandler<OperateLogSourceEnum> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, OperateLogSourceEnum parameter, JdbcType jdbcType) throws SQLException {

    }

    @Override
    public OperateLogSourceEnum getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // getInt returns 0 for a SQL NULL, and with no wasNull check a NULL source column is
        // resolved as getEnumByCode(0).
        int logType = rs.getInt(columnName);
        return OperateLogSourceEnum.getEnumByCode(logType);
    }

    @Override
    public OperateLogSourceEnum getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        int logType = rs.getInt(columnIndex);
        return OperateLogSourceEnum.getEnumByCode(logType);
    }

    @Override
    public OperateLogSourceEnum getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        // Reads the OUT parameter at columnIndex, which must be registered before execution, then
        // resolves it like the result-set overloads.
        int logType = cs.getInt(columnIndex);
        return OperateLogSourceEnum.getEnumByCode(logType);
    }
}
